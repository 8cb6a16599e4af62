package factories

import android.content.Context
import app.dialogs.SingleSeekBarDialog
import es.zaltaren.mrm.tracker.R

/**
 * Opens the tap sensibility dialog on the stored value, one section per step of the range.
 */
object SensibilityDialogFactory {
    fun build(
        context: Context,
        value: Int,
        min: Int,
        max: Int,
        callback: SingleSeekBarDialog.SingleSeekBarCallback
    ): SingleSeekBarDialog {
        val dialog = SingleSeekBarDialog.create(
            context,
            R.string.tap_detector_title,
            R.string.tap_sensibility_title,
            R.string.tap_sensibility_message,
            callback
        )
        // The value first: setting it also moves the range's start, which setRange puts back.
        dialog.setValue(value)
        dialog.setRange(min, max)
        dialog.setSections(max - min)
        dialog.show()
        return dialog
    }
}
