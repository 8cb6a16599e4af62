/*
 * Wraps a BubbleSeekBar. Each setter opens the bar's config builder, changes one setting and
 * applies it immediately. getProgress reads the current value as a float for the dialog callbacks.
 */
package app.dialogs

import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar

class SeekBarConfigurer(private val seekBar: BubbleSeekBar) {

    fun reset() {
        seekBar.getConfigBuilder().alwaysShowBubble().apply()
    }

    fun setValue(value: Number) {
        seekBar.getConfigBuilder().setProgress(value.toFloat()).apply()
    }

    fun setRange(min: Number, max: Number) {
        seekBar.getConfigBuilder().setOffset(min.toFloat()).setMax(max.toFloat()).apply()
    }

    fun setSections(sections: Int) {
        seekBar.getConfigBuilder().setThumbRadius(sections).apply()
    }

    fun applyDefaults() {
        seekBar.getConfigBuilder().showLabelsAtEnds().apply()
    }

    fun getProgress(): Float = seekBar.progressFloat
}
