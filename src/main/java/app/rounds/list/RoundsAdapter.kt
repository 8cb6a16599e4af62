/*
 * Binds a list of rounds to RecyclerView rows and forwards row taps to the listener given at
 * construction. onCreateViewHolder inflates item_round, and onBindViewHolder hands the round at
 * that position to bind. bind reads the clock and calls isRoundOver, which sets the name colour
 * and decides whether the row stays clickable. The list is only read, never changed.
 */
package app.rounds.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import es.zaltaren.rounds.model.Round
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime
import resourceids.R

class RoundsAdapter(
    private val mRounds: List<Round>,
    private val mListener: OnRoundClickListener
) : RecyclerView.Adapter<RoundsAdapter.RoundViewHolder>() {

    interface OnRoundClickListener {
        fun onRoundClick(round: Round)
    }

    inner class RoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(round: Round) {
            itemView.findViewById<TextView>(R.id.roundNameTV).run {
                text = round.name

                // Without a start, the dates line is hidden and the name colour is not set here,
                // but the row still gets the click listener below.
                if (round.start == null) {
                    itemView.findViewById<TextView>(R.id.dates).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.dates).visibility = View.VISIBLE
                    val done: Boolean = isRoundOver(round, Calendar.getInstance().time)

                    if (done) {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.expired_round_button
                            )
                        )

                        itemView.findViewById<TextView>(R.id.dates).text = "${formatTime(round.start!!.date)} / ${formatTime(round.end?.date)}"

                        // Expired rounds get no click listener, nor keep one from a recycled row
                        itemView.setOnClickListener(null)
                        return
                    } else {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.opened_round_button
                            )
                        )

                        // Here the end may be null, which prints as "--", giving for example
                        // "09:00 / --".
                        itemView.findViewById<TextView>(R.id.dates).text =
                            "${formatTime(round.start!!.date)} / ${formatTime(round.end?.date)}"
                    }
                }
            }

            itemView.setOnClickListener {
                mListener.onRoundClick(round)
            }
        }
    }

    private fun formatTime(date: Date?): String {
        // A new formatter is built on each call and uses the device's default time zone and
        // locale; it shows only hours and minutes, so times on different days look alike.
        val formatter: DateFormat = SimpleDateFormat("HH:mm")
        return if (date != null) formatter.format(date) else "--"
    }

    /**
     * Shifts the end by offsetEnd seconds, then compares only the time of day of now against it,
     * ignoring the date; a round with no end is never over. For example, an end of 10:30 with
     * offsetEnd 600 gives 10:40; at 10:41 the hour 10 >= 10 and minute-of-day 641 > 640, so the
     * result is true; at exactly 10:40 it is false.
     */
    fun isRoundOver(round: Round, currentDate: Date?): Boolean {
        val dateTime = DateTime(currentDate)
        return round.end?.let { roundEnd ->
            val thisTime = DateTime(roundEnd.date)
            val roundEndDateWithDuration: DateTime =
                thisTime.plus(round.offsetEnd * 1000L)
            dateTime.hourOfDay >= roundEndDateWithDuration.hourOfDay && dateTime.minuteOfDay > roundEndDateWithDuration.minuteOfDay
        } == true
    }


    override fun onBindViewHolder(viewHolder: RoundViewHolder, position: Int) {
        val round = mRounds[position]
        viewHolder.bind(round)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_round, parent, false)
        return RoundViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mRounds.size
    }

}
