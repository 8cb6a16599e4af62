/*
 * Defines a settings entry that, when tapped, opens a two-seek-bar dialog for a fall sensibility
 * and a wait time, and saves each value under its own key supplied by the caller. The sensibility
 * is kept as a float and the wait time as an integer. Each value has its own bounds and default
 * fields, and these are read only when the preference is clicked. Both key fields must be assigned
 * before the first click.
 */
package es.zaltaren.components.ui.settings.preferences.alarms

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.dialogs.DualSeekBarDialog
import factories.FallDialogFactory
import kotlin.math.roundToInt
import resources.ConfigResources
import storage.PreferenceStore

class FallDetectorConfigPreference : Preference {

    /**
     * This runs after the superclass constructor, so the inherited context is already available.
     */
    private val storage = PreferenceStore(context)

    lateinit var preferenceKeySensibility: String
    var sensibility: Float = 0.5f
    var minSensibility: Float = 0f
    var maxSensibility: Float = 1f

    /**
     * Like the sensibility key, this must be set before any click, because the listener reads both
     * keys when it builds the dialog.
     */
    lateinit var preferenceKeyWaitTime: String
    var waitTime: Int = 30
    var minWaitTime: Int = 10
    var maxWaitTime: Int = 60

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        setTitle(ConfigResources.FALL_TITLE)
        setSummary(ConfigResources.FALL_SUMMARY)
        onPreferenceClickListener = getFallListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setTitle(ConfigResources.FALL_TITLE)
        setSummary(ConfigResources.FALL_SUMMARY)
        onPreferenceClickListener = getFallListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setTitle(ConfigResources.FALL_TITLE)
        setSummary(ConfigResources.FALL_SUMMARY)
        onPreferenceClickListener = getFallListener()
    }

    constructor(context: Context) : super(context) {
        setTitle(ConfigResources.FALL_TITLE)
        setSummary(ConfigResources.FALL_SUMMARY)
        onPreferenceClickListener = getFallListener()
    }

    private fun getFallListener(): OnPreferenceClickListener =
        OnPreferenceClickListener {
            // Both stored values are read again on every click, so the dialog always starts from
            // what was last saved.
            val dialog = FallDialogFactory.build(
                context,
                readStoredSensibility(),
                minSensibility,
                maxSensibility,
                readStoredWaitTime(),
                minWaitTime,
                maxWaitTime,
                object : DualSeekBarDialog.DualSeekBarCallback {
                    // The sensibility is stored as it arrives, but the time is rounded, so 24.5
                    // becomes 25.
                    override fun onValuesSelected(sensibility: Float, time: Float) {
                        storeSensibility(sensibility)
                        storeWaitTime(time.roundToInt())
                    }

                    // Stores the default sensibility and wait time
                    override fun onConfirm() {
                        // In this callback, sensibility and waitTime refer to the outer class
                        // fields, because onConfirm has no parameters that hide them.
                        storeSensibility(sensibility)
                        storeWaitTime(waitTime)
                    }
                }
            )
            dialog.reset()
            true
        }

    /**
     * The default fields are passed as the second arguments to getFloat and getInt.
     */
    private fun readStoredSensibility() = storage.getFloat(preferenceKeySensibility, sensibility)
    private fun readStoredWaitTime() = storage.getInt(preferenceKeyWaitTime, waitTime)

    private fun storeSensibility(sensibility: Float) {
        storage.putFloat(preferenceKeySensibility, sensibility)
    }

    private fun storeWaitTime(waitTime: Int) {
        storage.putInt(preferenceKeyWaitTime, waitTime)
    }
}
