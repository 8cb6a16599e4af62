package factories

import android.content.Context
import app.dialogs.DualSeekBarDialog
import es.zaltaren.mrm.tracker.R

/**
 * Opens the fall detector dialog: sensibility on the first bar, lie time in seconds on the second.
 */
object FallDialogFactory {
    fun build(
        context: Context,
        sensibility: Float,
        minSensibility: Float,
        maxSensibility: Float,
        waitTime: Int,
        minWaitTime: Int,
        maxWaitTime: Int,
        callback: DualSeekBarDialog.DualSeekBarCallback
    ): DualSeekBarDialog {
        val dialog = DualSeekBarDialog.create(
            context,
            R.string.fall_detector_title,
            R.string.fall_sensibility_title,
            R.string.fall_sensibility_message,
            R.string.fall_wait_time_title,
            R.string.fall_wait_time_message,
            callback
        )
        // The value first: setting it also moves the range's start, which setRange puts back.
        dialog.seekBar1.setValue(sensibility)
        dialog.seekBar1.setRange(minSensibility, maxSensibility)
        dialog.seekBar2.setValue(waitTime)
        dialog.seekBar2.setRange(minWaitTime, maxWaitTime)
        dialog.seekBar2.setSections(maxWaitTime - minWaitTime)
        dialog.show()
        return dialog
    }
}
