package settingsdialogs

import android.content.Context
import app.dialogs.ListChoiceDialog
import es.zaltaren.sdk.location.OutdoorLocationOptions.BuildingDetector
import uiresources.R

/** The settings' choice dialogs. */
object DialogFactory {

    /** A choice among the building detectors, the current one selected. */
    fun create(
        context: Context,
        current: BuildingDetector,
        callback: ListChoiceDialog.ListDialogCallback
    ) = ListChoiceDialog(
        context,
        R.string.building_detector_title,
        BuildingDetector.values().map { it.name },
        current.ordinal,
        callback
    )
}
