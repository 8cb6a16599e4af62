/*
 * Shows the rounds list for one organization and user, acting as the view that a RoundsPresenter
 * drives. The ids come from the argument bundle in onCreate, and the host activity is taken as the
 * listener in onAttach. The presenter is built in onActivityCreated only when both ids are
 * present; otherwise the host is asked to go back. Each show method switches between the loading,
 * list and error layouts, and selections go to the host listener. Lifecycle calls reach the
 * presenter only once it exists.
 */
package es.zaltaren.rounds.presentation

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import network.NetworkClient
import app.rounds.list.RoundNotifier
import app.rounds.list.RoundsAdapter
import app.rounds.list.RoundsPresenter

import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution

import resourceids.R

class RoundsManagerFragment : Fragment(), RoundsPresenter.RoundsView {

    private lateinit var mPresenter: RoundsPresenter
    /**
     * Assigned in onAttach, which throws if the host is not a listener, so it is set before any
     * other callback runs.
     */
    lateinit var mListener: RoundsManagerListener
    /**
     * Both ids stay null when there are no arguments or a key is missing, and onActivityCreated
     * then sends the host back.
     */
    private var organizationId: String? = null
    private var userId: String? = null
    /**
     * Keeps the exact-alarm dialog so that a second request while it shows adds nothing, and so
     * that onDestroy can cancel it.
     */
    private var dialog : AlertDialog? = null


    /**
     * The start button calls onRoundSelected with null, so hosts must handle a selection with no
     * round.
     */
    interface RoundsManagerListener {
        fun onExecutionSelected(execution: RoundExecution, round: Round)
        fun onBackRequested()
        fun onRoundSelected(round: Round?)
    }

    companion object {
        private const val ORGANIZATION_ID = "RoundsManagerFragment.ORGANIZATION_ID"
        private const val USER_ID = "RoundsManagerFragment.USER_ID"

        @JvmStatic
        fun newInstance(organizationId: String, userId: String): RoundsManagerFragment {
            val fragment = RoundsManagerFragment()
            val args = Bundle()
            args.apply {
                putString(ORGANIZATION_ID, organizationId)
                putString(USER_ID, userId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_rounds_manager, container, false);
    }

    /**
     * Bound to the start button; it reports a selection with no round.
     */
    private fun onRetryClick(view: View) {
        mListener.onRoundSelected(null)
    }

    private fun setupClickListeners() {
        // requireView needs the view from onCreateView, so this must only run after it, as it does
        // from onActivityCreated.
        requireView().findViewById<Button>(R.id.start_button).setOnClickListener(::onRetryClick)
        requireView().findViewById<Button>(R.id.refresh_button).setOnClickListener(::onRefreshClick)
    }

    private fun onRefreshClick(view: View) {
        mPresenter.loadRounds()
    }

    /**
     * Only one of loading, list and error is visible at a time, and the start button is hidden
     * only while loading; view?.… makes each call a no-op once the view is gone.
     */
    override fun showLoading() {
        view?.findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.start_button)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rounds_list)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE
    }

    override fun showRounds(rounds: List<Round>) {
        view?.findViewById<RecyclerView>(R.id.rounds_list)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.start_button)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE

        // Connectivity is checked at click time: offline, the error layout replaces the list and
        // the host hears nothing; without an activity the click is ignored.
        val adapter = RoundsAdapter(rounds, object : RoundsAdapter.OnRoundClickListener {
            override fun onRoundClick(round: Round) {
                activity?.let {
                    if(!NetworkClient().isConnected(it)){
                         showError(getString(R.string.error_no_connection))
                    }
                    else{
                         mListener.onRoundSelected(round)
                    }
                }
            }
        })

        // A fresh adapter and layout manager replace the old ones on every call.
        view?.findViewById<RecyclerView>(R.id.rounds_list)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.rounds_list)?.layoutManager =
            LinearLayoutManager(context)
        // One divider, however often the rounds are shown again.
        if (view?.findViewById<RecyclerView>(R.id.rounds_list)?.itemDecorationCount == 0) {
            view?.findViewById<RecyclerView>(R.id.rounds_list)?.addItemDecoration(
                DividerItemDecoration(
                    view?.findViewById<RecyclerView>(R.id.rounds_list)?.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    override fun showError(message: String) {
        view?.findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.start_button)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rounds_list)?.visibility = View.GONE
        // An empty message falls back to the generic error text; showError("") shows
        // error_generic.
        view?.findViewById<TextView>(R.id.error_text)?.text = message.ifEmpty { getString(R.string.error_generic) }
    }

    override fun showEmpty() {
        // An empty list is not shown; the host is asked to go back.
        mListener.onBackRequested()
    }

    override fun showActiveRound(execution: RoundExecution, round: Round) {
        // A round already running goes straight to the host with its execution.
        mListener.onExecutionSelected(execution, round)
    }

    override fun showExactAlarmPermissionRequest() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_exact_alarm_permission, null)
        // A new dialog is built only when none exists or the last one is no longer showing;
        // otherwise the freshly inflated view goes unused.
        if(dialog==null||dialog?.isShowing==false) {
            dialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .create()
            dialogView.findViewById<Button>(R.id.settings_button).setOnClickListener(::onSettingsClick)
            dialog?.show()
        }
    }

     private fun onSettingsClick(view: View) {
        // The package: URI makes this settings action open the exact-alarm page of this app; the
        // dialog is dismissed after the activity is started.
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
        intent.setData(Uri.parse("package:${context?.packageName}"))
        context?.startActivity(intent)
         dialog?.dismiss()
    }

    // Without its ids the fragment has no presenter; the host has been asked to go back.
    override fun onResume() {
        super.onResume()
        if (::mPresenter.isInitialized) mPresenter.onResume(requireContext())
    }

    override fun onStop() {
        super.onStop()
        if (::mPresenter.isInitialized) mPresenter.onStop(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a dialog still on screen so it does not outlive the fragment.
        if(dialog!=null&&dialog?.isShowing==true) {
            dialog?.cancel()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Blank ids such as "" or " " count as missing.
        if (organizationId.isNullOrBlank() || userId.isNullOrBlank()) {
            mListener.onBackRequested()
        } else {
            val notificationManager = RoundNotifier(requireContext())

            // The !! operators hold because the check above excludes null.
            mPresenter = RoundsPresenter(this, organizationId!!, userId!!, notificationManager)
            // On first display the presenter gets onResume here and again from the fragment's
            // onResume.
            mPresenter.onResume(requireContext())
            mPresenter.loadRounds()
            // Listeners are wired only after mPresenter is set, so the refresh button never
            // reaches an uninitialized presenter.
            setupClickListeners()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            organizationId = it.getString(ORGANIZATION_ID)
            userId = it.getString(USER_ID)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is accepted as listener; any other host fails to attach with an
        // exception.
        if (context is RoundsManagerListener) {
            mListener = context
        } else {
            throw Exception("Activity must implement RoundsManagerListener")
        }
    }

}
