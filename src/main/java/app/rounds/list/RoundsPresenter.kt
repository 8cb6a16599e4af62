/*
 * Drives the rounds screen. loadRounds shows a spinner and fetches the organization's rounds; when
 * any come back, it keeps them and asks for the user's active round execution before telling the
 * view what to show. The stored rounds list is the state shared between the two callbacks, so
 * loadActiveRound runs only after that list is filled. Whether the active-round lookup succeeds or
 * fails, the synchronization service is then started; an empty or failed first fetch stops before
 * that point. The lifecycle hooks re-check the exact-alarm permission each time they run.
 */
package app.rounds.list

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.callback.RepositoryCallback
import appcontext.AppContextHolder
import es.zaltaren.rounds.communication.internal.SynchronizationService
import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution
import rounds.RoundsModule

class RoundsPresenter(
    private val view: RoundsView,
    private val organizationId: String,
    private val userId: String,
    private val notifier: RoundNotifier?
) {
    interface RoundsView {
        fun showRounds(rounds: List<Round>)
        fun showActiveRound(execution: RoundExecution, round: Round)
        fun showEmpty()
        fun showError(error: String)
        fun showLoading()
        fun showExactAlarmPermissionRequest()
    }

    private var rounds: List<Round> = ArrayList()

    fun loadRounds() {
        view.showLoading()
        RoundsModule.roundsService().getRounds(organizationId, object : RepositoryCallback<List<Round>?> {
            override fun onSuccess(r: List<Round>?) {
                // Null and empty results both end here, without the active-round lookup or
                // starting synchronization.
                if (r.isNullOrEmpty()) {
                    view.showEmpty()
                } else {
                    rounds = r

                    loadActiveRound()
                }
            }

            override fun onError(error: String?) {
                // A null or blank message is passed on as an empty string, so the view always
                // receives non-null text.
                if (error.isNullOrBlank()) {
                    view.showError("")
                } else {
                    view.showError(error)
                }
            }
        })
    }

    private fun loadActiveRound() {
        RoundsModule.roundsService().obtainUserActiveRound(organizationId, userId,
            object : RepositoryCallback<List<RoundExecution?>?> {
                override fun onSuccess(activeRoundExecutions: List<RoundExecution?>?) {
                    if (!activeRoundExecutions.isNullOrEmpty()) {
                        // Only the first execution is considered; if it or its roundId is null, or
                        // its roundId matches no loaded round, the plain list is shown instead.
                        val activeRoundExecution = activeRoundExecutions[0]
                        activeRoundExecution?.roundId?.let {
                            val activeRounds = rounds.filter { round -> round.id == it }
                            if (activeRounds.isNotEmpty()) {
                                val activeRound = activeRounds.first()
                                view.showActiveRound(activeRoundExecutions[0]!!, activeRound)
                            } else {
                                view.showRounds(rounds)
                            }
                        } ?: view.showRounds(rounds)
                    } else {
                        view.showRounds(rounds)
                    }

                    SynchronizationService.start(AppContextHolder.instance.context)
                }

                override fun onError(s: String?) {
                    Log.i("ERROR", "Error en ronda activa $s")
                    view.showRounds(rounds)

                    SynchronizationService.start(AppContextHolder.instance.context)
                }
            })
    }

    private fun checkExactAlarmPermission(context: Context) {
        // canScheduleExactAlarms exists from API level S; on earlier versions nothing is checked
        // and no prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            if (!alarmManager.canScheduleExactAlarms()) {
                view.showExactAlarmPermissionRequest()
            }
        }
    }

    fun onResume(context: Context) {
        checkExactAlarmPermission(context)
    }

    fun onStop(context: Context) {
        // Pending notifications are cancelled before the permission check runs again.
        notifier?.cancelNotifications()
        checkExactAlarmPermission(context)
    }

}
