/*
 * Builds a dialog whose message text contains a tappable email address, and passes its three
 * actions to a caller-supplied callback: the OK button calls onConfirm, the cancel text calls
 * onCancel and the address calls onLinkClick. The dialog is returned without being shown.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class ContactSalesDialog {
    interface ContactSalesCallback {
        fun onConfirm()
        fun onLinkClick()
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun create(context: Context, callback: ContactSalesCallback): Dialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_sales, null)

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()

            // Back presses and outside touches cannot dismiss the dialog, and neither click
            // listener below dismisses it either, so the callback must close it.
            dialog.setCancelable(false)

            val okButton: Button = view.findViewById(R.id.button_ok)
            val cancelButton: TextView = view.findViewById(R.id.tv_cancel)
            val messageTextView: TextView = view.findViewById(R.id.tv_contact_message)

            val fullText = context.getString(R.string.license_expired_contact_message)
            val emailAddress = "sales@shop.example"
            // The message resource must contain the address; otherwise indexOf gives -1 and
            // setSpan rejects the range. If the address starts at index 20, the span covers 20 up
            // to 20 plus its length, with the end exclusive.
            val startIndex = fullText.indexOf(emailAddress)
            val endIndex = startIndex + emailAddress.length

            val emailSpan = EmailLinkSpan(callback)

            val spannable = SpannableString(fullText)
            spannable.setSpan(emailSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            messageTextView.text = spannable
            // Without LinkMovementMethod the TextView never sends taps to ClickableSpan.onClick.
            // The transparent highlight hides the tap flash.
            messageTextView.movementMethod = LinkMovementMethod.getInstance()
            messageTextView.highlightColor = Color.TRANSPARENT

            okButton.setOnClickListener {
                onOkClick(callback,it)
            }

            cancelButton.setOnClickListener {
                onCancelClick(callback, it)
            }

            return dialog
        }


        private fun onOkClick(callback: ContactSalesCallback, view: View) {
            callback.onConfirm()
        }

        private fun onCancelClick(callback: ContactSalesCallback, view: View) {
            callback.onCancel()
        }

        /**
         * Only reports the tap and opens nothing itself. It keeps ClickableSpan's default link
         * styling because updateDrawState is not overridden.
         */
        private class EmailLinkSpan(private val callback: ContactSalesCallback) : ClickableSpan() {
            override fun onClick(widget: View) {
                callback.onLinkClick()
            }
        }
    }


}
