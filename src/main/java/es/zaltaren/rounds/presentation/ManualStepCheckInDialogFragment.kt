/*
 * Non-cancelable dialog that asks the user to check in manually at a GeofenceStep, titled with the
 * step's geofence name. Submitting switches to a spinner and hands the step, the entered text and
 * the dialog itself to the listener, which can then call showError. From the error panel the back
 * button returns to the form. Any close button reports onCheckInConfirmed and dismisses. Views are
 * found through findViewCached, whose map is cleared when the view is destroyed.
 */
package es.zaltaren.rounds.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.rounds.monitoring.GeofenceStep
import resources.R

class ManualStepCheckInDialogFragment() :
    BaseDialogFragment<ManualStepCheckInDialogFragment.Listener>() {

    /**
     * Set only by the one-argument constructor; an instance the system rebuilds through the
     * no-argument constructor leaves it uninitialized.
     */
    private lateinit var step: GeofenceStep

    constructor(step: GeofenceStep) : this() {
        this.step = step
    }

    companion object {
        @JvmStatic
        fun newInstance(step: GeofenceStep): ManualStepCheckInDialogFragment {
            return ManualStepCheckInDialogFragment(step)
        }
    }

    /**
     * Lookup cache keyed by view id, used by findViewCached and emptied by clearCachedViews after
     * onDestroyView.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_manual_step_check_in, container, false)
        // Back presses and outside touches do not close the dialog, so it is left only through its
        // buttons or code that calls dismiss.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system without its step (which cannot be saved), it closes.
        if (!::step.isInitialized) {
            dismiss()
            return
        }
        // The title string is formatted with the step's geofence name as its argument.
        findViewCached<TextView>(R.id.dialog_manual_step_check_in_title).text = getString(R.string.dialog_manual_step_check_in_title, step.geofenceName)

        clickListeners()
    }

    private fun clickListeners() {
        // All three close buttons, including the one on the error panel, share one handler:
        // confirm to the listener, then dismiss.
        val cancelButtons = mutableListOf<Button>().apply {
            add(findViewCached<Button>(R.id.dialog_add_incidence_top_close_button))
            add(findViewCached<Button>(R.id.dialog_add_incidence_bottom_close_button))
            add(findViewCached<Button>(R.id.dialog_add_incidence_error_close_button))
        }
        cancelButtons.forEach {
            it.setOnClickListener {
                listener.onCheckInConfirmed()
                dismiss()
            }
        }
        findViewCached<Button>(R.id.dialog_add_incidence_error_back_button).apply {
            setOnClickListener {
                showContent()
            }
        }

        // The spinner is shown before the listener runs, so a showError call made synchronously
        // inside onManualCheckIn is not overwritten afterwards.
        findViewCached<Button>(R.id.dialog_add_incidence_submit_button).apply {
            setOnClickListener {
                showProgress()
                // The text is passed as typed, possibly empty, and the dialog is passed along so
                // the listener can report failure through showError.
                listener.onManualCheckIn(
                    step,
                    findViewCached<EditText>(R.id.dialog_add_incidence_description_input).text?.toString(),
                    this@ManualStepCheckInDialogFragment
                )
            }

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the form's space, so the dialog keeps its size while the
     * spinner shows.
     */
    private fun showProgress() {
        hideKeyboard()
        findViewCached<ProgressBar>(R.id.dialog_manual_scan_check_in_progress_bar).apply {
            visibility = View.VISIBLE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_manual_scan_check_in_content).apply {
            visibility = View.INVISIBLE
        }
        hideStatusViews()
    }

    /**
     * Reached from the error panel's back button; the form comes back with its earlier input still
     * in place.
     */
    private fun showContent() {
        findViewCached<ProgressBar>(R.id.dialog_manual_scan_check_in_progress_bar).apply {
            visibility = View.GONE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_manual_scan_check_in_content).apply {
            visibility = View.VISIBLE
        }
        hideStatusViews()
    }

    /**
     * Called by the listener after a failed check-in; it swaps spinner and form for the failure
     * panel.
     */
    fun showError() {
        findViewCached<ProgressBar>(R.id.dialog_manual_scan_check_in_progress_bar).apply {
            visibility = View.GONE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_manual_scan_check_in_content).apply {
            visibility = View.GONE
        }
        findViewCached<View>(R.id.dialog_add_incidence_failed).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Clears both outcome panels so only the form or spinner remains visible.
     */
    private fun hideStatusViews() {
        findViewCached<View>(R.id.dialog_add_incidence_success).apply {
            visibility = View.GONE
        }
        findViewCached<View>(R.id.dialog_add_incidence_failed).apply {
            visibility = View.GONE
        }
    }

    /**
     * Clears this class's own map; the base class calls this from onDestroyView.
     */
    override fun clearCachedViews() {
        cachedViews.clear()
    }

    // Looks up a view of the current layout, caching it once found
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> DialogFragment.findViewCached(id: Int): T {
        // A null result from findViewById is not stored, so an id missing now is searched again on
        // the next call; the cast is unchecked, so a wrong type argument only fails where the
        // result is used.
        return (cachedViews[id] ?: this.view?.findViewById<View>(id)?.also { cachedViews[id] = it }) as T
    }

    /**
     * onManualCheckIn receives the step, the typed text and the dialog for reporting errors;
     * onCheckInConfirmed is called when any close button is pressed.
     */
    interface Listener {
        fun onManualCheckIn(step: GeofenceStep, signature: String?, receiver: ManualStepCheckInDialogFragment)
        fun onCheckInConfirmed()
    }
}
