/*
 * Defines a settings entry that, when tapped, opens a single-seek-bar dialog for an alert
 * sensibility and saves the chosen integer under a key supplied by the caller. Every constructor
 * sets the same title, summary and click listener, so the click path is the same however the
 * preference is created. The key must be assigned before the first click.
 */
package es.zaltaren.components.ui.settings.preferences.alarms

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.dialogs.SingleSeekBarDialog
import factories.SensibilityDialogFactory
import kotlin.math.roundToInt
import resources.ConfigResources
import storage.PreferenceStore

class AlertDetectorConfigPreference : Preference {

    /**
     * This runs after the superclass constructor, so the inherited context is already available.
     */
    private val storage = PreferenceStore(context)

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so set it
     * before any click.
     */
    lateinit var preferenceKeySensibility: String
    var sensibility = 5
    var minValue: Int = 0
    var maxValue = 10

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        setTitle(ConfigResources.ALERT_TITLE)
        setSummary(ConfigResources.ALERT_SUMMARY)
        onPreferenceClickListener = getSensibilityListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setTitle(ConfigResources.ALERT_TITLE)
        setSummary(ConfigResources.ALERT_SUMMARY)
        onPreferenceClickListener = getSensibilityListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setTitle(ConfigResources.ALERT_TITLE)
        setSummary(ConfigResources.ALERT_SUMMARY)
        onPreferenceClickListener = getSensibilityListener()
    }

    constructor(context: Context) : super(context) {
        setTitle(ConfigResources.ALERT_TITLE)
        setSummary(ConfigResources.ALERT_SUMMARY)
        onPreferenceClickListener = getSensibilityListener()
    }

    /**
     * Each click builds a new dialog from the current stored value and the current bounds, and
     * returning true marks the click as handled.
     */
    private fun getSensibilityListener(): OnPreferenceClickListener =
        OnPreferenceClickListener {
            val dialog = SensibilityDialogFactory.build(
                context,
                readStoredSensibility(),
                minValue,
                maxValue,
                object : SingleSeekBarDialog.SingleSeekBarCallback {
                    override fun onValueSelected(value: Float) {
                        // Seek bar values arrive as floats and are rounded to the nearest integer,
                        // so 6.6 is stored as 7.
                        storeSensibility(value.roundToInt())
                    }

                    // Stores the default sensibility
                    override fun onConfirm() {
                        storeSensibility(sensibility)
                    }
                }
            )
            dialog.reset()
            true
        }

    /**
     * The sensibility field is passed as the second argument to getInt.
     */
    private fun readStoredSensibility() = storage.getInt(preferenceKeySensibility, sensibility)

    private fun storeSensibility(sensibility: Int) {
        storage.putInt(preferenceKeySensibility, sensibility)
    }
}
