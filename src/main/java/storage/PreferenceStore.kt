/*
 * Typed wrapper over the default SharedPreferences of the given context, so it shares one store
 * with every other reader of the default preferences. Getters return the supplied default when the
 * key is absent. Putters write through apply, which updates memory at once and saves to disk in
 * the background.
 */
package storage

import android.content.Context
import android.preference.PreferenceManager

/**
 * Typed values in the default preferences, where AppSettings and SensorSettings read them.
 */
class PreferenceStore(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getFloat(key: String, defaultValue: Float): Float = prefs.getFloat(key, defaultValue)

    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
