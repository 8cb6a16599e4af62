/*
 * Non-cancelable dialog for reporting a round incident with a required description. Submitting
 * blank text marks the input with an error; otherwise the dialog shows a spinner and passes the
 * text and itself to the listener. The listener then calls showSuccess or showError, each of which
 * replaces the form with an outcome panel. From the error panel the back button returns to the
 * form, and every close button reports dismissal and closes.
 */
package es.zaltaren.rounds.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import resources.R

class RoundIncidentDialogFragment : BaseDialogFragment<RoundIncidentDialogFragment.Listener>() {

    companion object {
        @JvmStatic
        fun newInstance(): RoundIncidentDialogFragment {
            return RoundIncidentDialogFragment()
        }
    }

    /**
     * Lookup cache keyed by view id for findViewCached, emptied after the view is destroyed.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_add_incidence, container, false)
        // Back press and outside touch cannot close it, so closing always goes through a close
        // button that notifies the listener.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The top, bottom and error-panel close buttons share one handler, so dismissing from the
        // failure screen also reports onIncidentDismissed.
        val cancelButtons = mutableListOf<Button>().apply {
            add(findViewCached<Button>(R.id.dialog_add_incidence_top_close_button))
            add(findViewCached<Button>(R.id.dialog_add_incidence_bottom_close_button))
            add(findViewCached<Button>(R.id.dialog_add_incidence_error_close_button))
        }
        cancelButtons.forEach {
            it.setOnClickListener {
                listener.onIncidentDismissed()
                dismiss()
            }
        }
        // Lets the user retry after a failure; the description typed earlier is still in the
        // input.
        findViewCached<Button>(R.id.dialog_add_incidence_error_back_button).apply {
            setOnClickListener {
                showForm()
            }
        }

        findViewCached<Button>(R.id.dialog_add_incidence_submit_button).apply {
            setOnClickListener {
                // Empty or whitespace-only text, such as "  ", only sets an error on the input;
                // nothing is sent and the form stays.
                if (findViewCached<EditText>(R.id.dialog_add_incidence_description_input).text.isNullOrBlank()) {
                    findViewCached<EditText>(R.id.dialog_add_incidence_description_input).error = getString(R.string.error_add_incidence_no_incidence)
                } else {
                    // The spinner is shown before the listener runs, so a showSuccess or showError
                    // call made synchronously inside onIncidentReported is not overwritten.
                    showProgress()
                    // The text is sent untrimmed, and the dialog is passed so the listener can
                    // show the outcome.
                    listener.onIncidentReported(findViewCached<EditText>(R.id.dialog_add_incidence_description_input).text.toString(), this@RoundIncidentDialogFragment)
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the form's space so the dialog size does not jump while waiting.
     */
    private fun showProgress() {
        hideKeyboard()
        findViewCached<ProgressBar>(R.id.dialog_add_incidence_progress_bar).apply {
            visibility = View.VISIBLE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_content).apply {
            visibility = View.INVISIBLE
        }
        hideStatusViews()
    }

    /**
     * Reached from the error back button; it hides both outcome panels and restores the form.
     */
    private fun showForm() {
        findViewCached<ProgressBar>(R.id.dialog_add_incidence_progress_bar).apply {
            visibility = View.GONE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_content).apply {
            visibility = View.VISIBLE
        }
        hideStatusViews()
    }

    /**
     * Called by the listener once the report succeeds; the success panel replaces both form and
     * spinner.
     */
    fun showSuccess() {
        findViewCached<ProgressBar>(R.id.dialog_add_incidence_progress_bar).apply {
            visibility = View.GONE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_content).apply {
            visibility = View.GONE
        }
        findViewCached<View>(R.id.dialog_add_incidence_success).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Called by the listener when reporting fails; the failure panel then offers the back and
     * close buttons.
     */
    fun showError() {
        findViewCached<ProgressBar>(R.id.dialog_add_incidence_progress_bar).apply {
            visibility = View.GONE
        }
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_content).apply {
            visibility = View.GONE
        }
        findViewCached<View>(R.id.dialog_add_incidence_failed).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Hides both outcome panels so only the form or spinner stays visible.
     */
    private fun hideStatusViews() {
        findViewCached<View>(R.id.dialog_add_incidence_success).apply {
            visibility = View.GONE
        }
        findViewCached<View>(R.id.dialog_add_incidence_failed).apply {
            visibility = View.GONE
        }
    }

    override fun clearCachedViews() {
        cachedViews.clear()
    }

    // Looks up a view of the current layout, caching it once found
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> DialogFragment.findViewCached(id: Int): T {
        // Misses are not stored, so an id not found now is searched again; the unchecked cast
        // means a wrong type argument fails only where the result is used.
        return (cachedViews[id] ?: this.view?.findViewById<View>(id)?.also { cachedViews[id] = it }) as T
    }

    /**
     * onIncidentReported gets the non-blank description and the dialog to update;
     * onIncidentDismissed is called by any close button.
     */
    interface Listener {
        fun onIncidentDismissed()
        fun onIncidentReported(description: String, dialogFragment: RoundIncidentDialogFragment)
    }
}
