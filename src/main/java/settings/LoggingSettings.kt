package settings

import app.sos.AppSettings
import appcontext.AppContextHolder

/**
 * Whether the logs of round executions are kept and sent (a fixed flag of the app's settings).
 */
class LoggingSettings private constructor() {
    fun isEnabled(): Boolean = AppSettings(AppContextHolder.instance.context).sendsRoundLogs()

    companion object {
        private val instance = LoggingSettings()

        @JvmStatic
        fun getInstance() = instance
    }
}
