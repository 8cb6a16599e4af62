package app.settings

import app.sos.AppSettings
import appcontext.AppContextHolder

/**
 * The app's settings as the round trackers read them, on every read.
 */
object SettingsRepository {
    fun settings(): AppSettings = AppSettings(AppContextHolder.instance.context)
}
