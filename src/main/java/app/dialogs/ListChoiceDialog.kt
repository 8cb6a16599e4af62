/*
 * Shows a single-choice list dialog and reports the highlighted entry through a callback when OK
 * is pressed. The neutral and cancel buttons only notify the callback. The current choice is kept
 * in selectedIndex, which tapping a row updates.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes

class ListChoiceDialog(
    private val context: Context,
    @StringRes private val dialogTitle: Int,
    private val items: List<String>,
    private var selectedIndex: Int,
    private val callback: ListDialogCallback
) {

    interface ListDialogCallback {
        fun onConfirm() {}
        fun onItemChosen(item: String)
        fun onCancel() {}
    }

    fun show() {
        dialog.show()
    }
    /**
     * The dialog is built once, on the first show(). Later shows reuse it, and the last chosen
     * index carries over. When OK is pressed, selectedIndex must be a valid index into items.
     */
    private val dialog by lazy {
        AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { _, which ->
                selectedIndex = which
            }
            .setPositiveButton(R.string.all_ok_uppercase) { _, _ ->
                callback.onItemChosen(items[selectedIndex])
            }
            .setNeutralButton(R.string.all_default) { _, _ ->
                callback.onConfirm()
            }
            .setNegativeButton(R.string.all_cancel) { _, _ ->
                callback.onCancel()
            }
            .create()
    }
}
