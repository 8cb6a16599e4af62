package app.dialogs

import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar

/**
 * Every setter builds on getConfigBuilder() and ends with b(). Number arguments are converted to
 * Float.
 */
class SeekBarConfigurer(private val seekBar: BubbleSeekBar) {

    fun reset() {
        seekBar.getConfigBuilder().a().b()
    }

    fun setValue(value: Number) {
        seekBar.getConfigBuilder().e(value.toFloat()).b()
    }

    fun setRange(min: Number, max: Number) {
        seekBar.getConfigBuilder().d(min.toFloat()).c(max.toFloat()).b()
    }

    fun setSections(sections: Int) {
        seekBar.getConfigBuilder().f(sections).b()
    }

    fun applyDefaults() {
        seekBar.getConfigBuilder().g().b()
    }

    fun getProgress(): Float = seekBar.progressFloat
}
