package app.feedback

import android.app.PendingIntent
import android.os.Build

/** The flags with FLAG_IMMUTABLE added where Android has it (required from Android 12). */
fun Int.adjustFlags(): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this or PendingIntent.FLAG_IMMUTABLE else this

/** The same for Java callers. */
object PendingIntentFlags {
    @JvmStatic
    fun of(flags: Int): Int = flags.adjustFlags()
}
