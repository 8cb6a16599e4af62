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
 * Instances come only from create(), which builds the dialog and the configurer.
 */
class SingleSeekBarDialog private constructor(
    private val dialog: Dialog,
    private val seekBar: SeekBarConfigurer
) {
    /**
     * Resets the seekBar settings.
     */
    fun reset() {
        // The setters act on the same configurer that the OK handler reads, so they can be called
        // before or after show().
        seekBar.reset()
    }

    /**
     * Sets the seekBar's value to the provided value.
     *
     * @param value The value that the seekBar should represent.
     */
    fun setValue(value: Number) {
        seekBar.setValue(value)
    }

    /**
     * Configures the range for the seekBar, setting both the minimum and maximum allowed values.
     *
     * @param min The value representing the seekBar's minimum value.
     * @param max The value representing the seekBar's maximum value.
     */
    fun setRange(min: Number, max: Number) {
        seekBar.setRange(min, max)
    }

    /**
     * Configures the number of discrete sections that the seekBar is divided into.
     *
     * @param sections The number of sections for the seekBar.
     */
    fun setSections(sections: Int) {
        seekBar.setSections(sections)
    }

    /**
     * Displays the SingleSeekBarDialog to the user.
     */
    fun show() = dialog.show()

    companion object {
        private fun onPositiveClick(
            callback: SingleSeekBarCallback,
            seekBar1: SeekBarConfigurer,
            di: DialogInterface,
            i: Int
        ) {
            // Reads the progress when OK is tapped, so it reflects any setValue or setRange calls
            // made after create().
            callback.onValueSelected(seekBar1.getProgress())
        }

        private fun onNeutralClick(
            callback: SingleSeekBarCallback,
            di: DialogInterface,
            i: Int
        ) {
            // The default button reports no value. Like every builder button, it also dismisses
            // the dialog.
            callback.onConfirm()
        }

        private fun onNegativeClick(
            callback: SingleSeekBarCallback,
            di: DialogInterface,
            i: Int
        ) {
            callback.onCancel()
        }

        /**
         * Creates a single SeekBar dialog with customizable text properties.
         * @param context The context in which the dialog is created.
         * @param dialogTitle The text to be displayed as the dialog's title.
         * @param title The title text of the SeekBar.
         * @param description The description text of the SeekBar.
         * @param callback The callback triggered when interacting with the dialog elements.
         * @return A SingleSeekBarDialog instance.
         */
        fun create(
            context: Context,
            @StringRes dialogTitle: Int,
            @StringRes title: Int,
            @StringRes description: Int,
            callback: SingleSeekBarCallback
        ): SingleSeekBarDialog {
            // With a null root, the layout's own root layout params are ignored. AlertDialog hosts
            // the view through setView.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_single_seekbar, null)

            val titleTextView = view.findViewById<TextView>(R.id.tv_seekbar_title)
            titleTextView.text = context.getText(title)

            val messageTextView = view.findViewById<TextView>(R.id.tv_message)
            messageTextView.text = context.getText(description)

            val seekBar = view.findViewById<BubbleSeekBar>(R.id.seekBar)
            // This single configurer is shared by the OK handler and the returned instance, so
            // both see the same bar.
            val config = SeekBarConfigurer(seekBar)

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setTitle(dialogTitle)
                .setPositiveButton(
                    R.string.all_ok_uppercase,
                    { di, i ->
                        onPositiveClick(
                            callback, config, di, i
                        )
                    })
                .setNeutralButton(R.string.all_default, { di, i ->
                    onNeutralClick(callback, di, i)
                })
                .setNegativeButton(R.string.all_cancel, { di, i ->
                    onNegativeClick(callback, di, i)
                })
                .create()

            return SingleSeekBarDialog(dialog, config)
        }
    }

    interface SingleSeekBarCallback {
        /**
         * The empty default body lets implementers ignore the default button.
         */
        fun onConfirm() {}
        fun onValueSelected(value: Float)
        fun onCancel() {}
    }
}
