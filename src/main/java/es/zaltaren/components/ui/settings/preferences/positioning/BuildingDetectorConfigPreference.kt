/*
 * Lets the user pick a BuildingDetector from a settings row and stores the chosen enum name in
 * PreferenceStore under this preference's key. Clicking the row opens a list dialog that starts on
 * loadDetector(), and the dialog's callbacks write back through saveDetector, which also refreshes
 * the summary. currentDetector is a fallback held in memory and is never stored on its own.
 */
package es.zaltaren.components.ui.settings.preferences.positioning

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.dialogs.ListChoiceDialog
import es.zaltaren.sdk.location.OutdoorLocationOptions.BuildingDetector
import settingsdialogs.DialogFactory
import storage.PreferenceStore
import uiresources.R

class BuildingDetectorConfigPreference : Preference {

    private val storage: PreferenceStore
    /**
     * loadDetector returns this while nothing is stored yet, so a fresh install shows
     * GPS_PROXIMITY.
     */
    private var currentDetector: BuildingDetector = BuildingDetector.GPS_PROXIMITY

    /**
     * All four constructors repeat the same setup, and storage must be assigned before
     * loadDetector runs because loadDetector reads from it.
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        storage = PreferenceStore(context)
        setTitle(R.string.building_detector_title)
        updateSummary(loadDetector())
        onPreferenceClickListener = OnPreferenceClickListener { showSelectionDialog(it) }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        storage = PreferenceStore(context)
        setTitle(R.string.building_detector_title)
        updateSummary(loadDetector())
        onPreferenceClickListener = OnPreferenceClickListener { showSelectionDialog(it) }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        storage = PreferenceStore(context)
        setTitle(R.string.building_detector_title)
        updateSummary(loadDetector())
        onPreferenceClickListener = OnPreferenceClickListener { showSelectionDialog(it) }
    }

    constructor(context: Context) : super(context) {
        storage = PreferenceStore(context)
        setTitle(R.string.building_detector_title)
        updateSummary(loadDetector())
        onPreferenceClickListener = OnPreferenceClickListener { showSelectionDialog(it) }
    }

    private fun showSelectionDialog(preference: Preference): Boolean {
        val factory = DialogFactory
        // The dialog opens on the stored value, or on the fallback when nothing is stored.
        factory.create(context, loadDetector(), object : ListChoiceDialog.ListDialogCallback {
            override fun onItemChosen(value: String) {
                // value must match an enum constant name exactly, or valueOf throws
                // IllegalArgumentException.
                val detector = BuildingDetector.valueOf(value)
                saveDetector(detector)
            }

            // Confirming stores the in-memory currentDetector, not the last item passed to
            // onItemChosen.
            override fun onConfirm() {
                saveDetector(getCurrentDetector())
            }
        }).show()

        // Returning true tells the preference framework that the click was handled.
        return true
    }

    fun getCurrentDetector(): BuildingDetector {
        return currentDetector
    }

    /**
     * A stored name takes priority over currentDetector, and an unknown stored name makes valueOf
     * throw.
     */
    fun loadDetector(): BuildingDetector {
        return storage.getString(key, null)
            ?.let { BuildingDetector.valueOf(it) }
            ?: currentDetector
    }

    fun saveDetector(value: BuildingDetector) {
        storage.putString(key, value.name)
        updateSummary(value)
    }

    fun setCurrentDetector(value: BuildingDetector) {
        currentDetector = value
        // The summary shows the stored value when there is one, so a new fallback is only visible
        // while nothing is stored.
        updateSummary(loadDetector())
    }

    /**
     * Builds two lines, the description and then the label, a colon and the enum's toString, for
     * example "…: GPS_PROXIMITY".
     */
    fun updateSummary(value: BuildingDetector) {
        summary = "${context.resources.getString(R.string.building_detector_summary)}\n" +
                "${context.getString(R.string.components_current_value)}: " +
                "$value"
    }
}
