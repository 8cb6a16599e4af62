package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar

/**
 * The bars are exposed directly, so callers configure each one through its configurer. There are
 * no wrapper setters.
 */
class DualSeekBarDialog private constructor(
    private val dialog: Dialog,
    val seekBar1: SeekBarConfigurer,
    val seekBar2: SeekBarConfigurer
) {
    interface DualSeekBarCallback {
        /**
         * The empty default lets implementers ignore the default button.
         */
        fun onConfirm() {}
        fun onValuesSelected(value1: Float, value2: Float)
        fun onCancel() {}
    }

    fun show() = dialog.show()

    /**
     * Resets both seekBars' settings.
     */
    fun reset() {
        seekBar1.reset()
        seekBar2.reset()
    }

    companion object {

        private fun onPositiveClick(
            callback: DualSeekBarCallback,
            seekBar1: SeekBarConfigurer,
            seekBar2: SeekBarConfigurer,
            di: DialogInterface,
            i: Int
        ) {
            // Values arrive in layout order: seekBar1 first, then seekBar2. Both are read at tap
            // time.
            callback.onValuesSelected(seekBar1.getProgress(),seekBar2.getProgress())
        }

        private fun onNeutralClick(
            callback: DualSeekBarCallback,
            di: DialogInterface,
            i: Int
        ) {
            // The default button reports neither value. The dialog still dismisses, as it does for
            // all builder buttons.
            callback.onConfirm()
        }

        private fun onNegativeClick(
            callback: DualSeekBarCallback,
            di: DialogInterface,
            i: Int
        ) {
            callback.onCancel()
        }

        /**
         * Creates a dual SeekBar dialog with customizable text properties.
         *
         * @param context The context in which the dialog is created.
         * @param dialogTitle The text to be displayed as the dialog's title.
         * @param title1 The title text of the first SeekBar.
         * @param description1 The description text of the first SeekBar.
         * @param title2 The title text of the second SeekBar.
         * @param description2 The description text of the second SeekBar.
         * @param callback The callback triggered when interacting with the dialog elements.
         * @return A DualSeekBarDialog instance.
         */
        fun create(
            context: Context,
            @StringRes dialogTitle: Int,
            @StringRes title1: Int,
            @StringRes description1: Int,
            @StringRes title2: Int,
            @StringRes description2: Int,
            callback: DualSeekBarCallback,
        ): DualSeekBarDialog {
            // With a null root, the layout's own root params are ignored. The dialog supplies the
            // container through setView.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_dual_seekbar, null)

            val titleTextView1 = view.findViewById<TextView>(R.id.tv_seekbar1_title)
            titleTextView1.text = context.getText(title1)

            val messageTextView1 = view.findViewById<TextView>(R.id.tv_message1)
            messageTextView1.text = context.getText(description1)

            val seekBar1 = view.findViewById<BubbleSeekBar>(R.id.seekBar1)
            val config1 = SeekBarConfigurer(seekBar1)

            val titleTextView2 = view.findViewById<TextView>(R.id.tv_seekbar2_title)
            titleTextView2.text = context.getText(title2)

            val messageTextView2 = view.findViewById<TextView>(R.id.tv_message2)
            messageTextView2.text = context.getText(description2)

            val seekBar2 = view.findViewById<BubbleSeekBar>(R.id.seekBar2)
            // Each configurer wraps its own bar. The same instances go to the OK handler and to
            // the returned dialog, so later configuration is what OK reports.
            val config2 = SeekBarConfigurer(seekBar2)

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setTitle(dialogTitle)
                .setPositiveButton(
                    R.string.all_ok_uppercase,
                    { di, i ->
                        onPositiveClick(
                            callback, config1, config2, di, i
                        )
                    })
                .setNeutralButton(R.string.all_default, { di, i ->
                    onNeutralClick(callback, di, i)
                })
                .setNegativeButton(R.string.all_cancel, { di, i ->
                    onNegativeClick(callback, di, i)
                })
                .create()

            return DualSeekBarDialog(dialog, config1, config2)
        }
    }
}
