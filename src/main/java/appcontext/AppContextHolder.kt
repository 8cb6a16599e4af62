package appcontext

import android.content.Context

/**
 * The application's context, for the parts that run outside any screen; set when the app starts.
 */
class AppContextHolder private constructor(val context: Context) {
    companion object {
        lateinit var instance: AppContextHolder
            private set

        @JvmStatic
        fun init(context: Context) {
            instance = AppContextHolder(context.applicationContext)
        }
    }
}
