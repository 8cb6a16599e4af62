/*
 * Non-cancelable dialog that asks whether to cancel the current round, with an optional incidence
 * description. The confirm button's label follows the input: one label while it is blank and
 * another once text is typed. Confirming shows a spinner and reports a cancellation type name plus
 * the description, or null when blank. Closing reports that the round is kept and dismisses. The
 * listener call gets no reference to the dialog, and no method here leaves the spinner state.
 */
package es.zaltaren.rounds.presentation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.rounds.RoundCancellationType
import resources.R

class RoundCancellationDialogFragment : BaseDialogFragment<RoundCancellationDialogFragment.Listener>() {

    companion object {
        @JvmStatic
        fun newInstance(): RoundCancellationDialogFragment {
            return RoundCancellationDialogFragment()
        }
    }

    /**
     * Lookup cache keyed by view id for findViewCached, emptied after the view is destroyed.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_cancel_round, container, false)
        // Prevents back press or outside touch from closing the dialog, so the user must choose
        // keep or cancel.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets form visible and spinner gone up front, regardless of the layout's initial
        // visibilities.
        showForm()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Relabels the confirm button after every edit so it tells whether the cancellation will
        // carry an incidence.
        findViewCached<EditText>(R.id.dialog_cancel_round_description_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only text such as "   " counts as blank and keeps the no-incidence
                // label.
                if (editable.toString().isBlank()) {
                    findViewCached<Button>(R.id.dialog_cancel_confirm).text = getString(R.string.button_cancel_no_incidence)
                } else {
                    findViewCached<Button>(R.id.dialog_cancel_confirm).text = getString(R.string.button_cancel_incidence)
                }

            }
        })

        findViewCached<Button>(R.id.dialog_close_cancel).apply {
            setOnClickListener {
                listener.onRoundKept()
                dismiss()
            }
        }
        findViewCached<Button>(R.id.dialog_cancel_confirm).apply {
            setOnClickListener {
                showProgress()
                // Uses the same blank test as the label: "   " sends UNCOMPLETED_WITHOUT_INCIDENCE
                // with null, while " flat tyre " sends UNCOMPLETED_WITH_INCIDENCE with the text
                // untrimmed.
                if (findViewCached<EditText>(R.id.dialog_cancel_round_description_input).text.isNullOrBlank()) {
                    // The enum's name string is passed, not the enum value itself.
                    listener.onCancelRound(RoundCancellationType.UNCOMPLETED_WITHOUT_INCIDENCE.name, null)
                } else {
                    listener.onCancelRound(RoundCancellationType.UNCOMPLETED_WITH_INCIDENCE.name, findViewCached<EditText>(R.id.dialog_cancel_round_description_input).text.toString())
                }
            }
        }
    }

    /**
     * The form turns INVISIBLE rather than GONE so the dialog keeps its size while the spinner
     * runs.
     */
    private fun showProgress() {
        hideKeyboard()
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_form).apply {
            visibility = View.INVISIBLE
        }
        findViewCached<ProgressBar>(R.id.dialog_cancel_round_progress_bar).apply {
            visibility = View.VISIBLE
        }
    }

    private fun showForm() {
        findViewCached<ConstraintLayout>(R.id.dialog_add_incidence_form).apply {
            visibility = View.VISIBLE
        }
        findViewCached<ProgressBar>(R.id.dialog_cancel_round_progress_bar).apply {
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
        // Misses are not stored, so an id not found now is searched again; the unchecked cast
        // means a wrong type argument fails only where the result is used.
        return (cachedViews[id] ?: this.view?.findViewById<View>(id)?.also { cachedViews[id] = it }) as T
    }

    /**
     * onCancelRound receives the RoundCancellationType name and the description, or null;
     * onRoundKept is called when the close button is pressed.
     */
    interface Listener {
        fun onCancelRound(type: String, incidence: String?)
        fun onRoundKept()
    }
}
