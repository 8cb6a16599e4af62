/*
 * Opens an email app with a prefilled message to the support address. sendSupportEmail reads that
 * address from a string resource and hands off to sendEmail.
 */
@file:JvmName("MailSenderKt")

package app.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import resourceids.R

private val sender = MailSender

fun sendSupportEmail(
    context: Context,
    subject: String?,
    body: String?
) = sender.sendSupportEmail(context, subject, body)

object MailSender {
    fun sendSupportEmail(
        context: Context,
        subject: String?,
        body: String?
    ) {
        sendEmail(
            context = context,
            address = arrayOf(context.resources.getString(R.string.support_email)),
            subject = subject,
            body = body
        )
    }

    fun sendEmail(
        context: Context,
        address: Array<String>,
        subject: String?,
        body: String?
    ) {
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            // EXTRA_EMAIL expects a string array of recipients.
            putExtra(Intent.EXTRA_EMAIL, address)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }.run {
            // When no installed app can handle the mailto intent, nothing happens and the caller
            // is not told.
            if (resolveActivity(context.packageManager) != null) {
                context.startActivity(this)
            }
        }
    }
}
