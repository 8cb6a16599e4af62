/*
 * RecyclerView adapter over a list of geofence steps that the caller supplies. Each row shows the
 * step's name, a done or pending label with its colour, and a check-in button. Completion and
 * expansion are kept on the step objects themselves, so every rebind reflects them; markCompleted
 * and row taps change those flags and notify the changed rows. The listener decides which steps
 * may be checked in and receives the taps on check-in.
 */
package tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.rounds.monitoring.GeofenceStep;

import es.zaltaren.mrm.tracker.R;

import java.util.List;

/**
 * The steps of a round, done or pending. When the list is editable, tapping a step that can be
 * checked in opens it to show its check-in button.
 */
public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepHolder> {

    public interface Listener {
        void onCheckIn(GeofenceStep step);

        boolean canCheckIn(GeofenceStep step);
    }

    /**
     * The list is kept, not copied, so changes the caller makes to it show after refresh.
     */
    private final List<GeofenceStep> steps;
    private final boolean editable;
    private Listener listener;

    public StepsAdapter(List<GeofenceStep> steps, boolean editable) {
        this.steps = steps;
        this.editable = editable;
    }

    public void setOnStepClickListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Matches by id, so another instance of the same step still marks the listed one; every match
     * is completed and collapsed, which hides its check-in button on rebind.
     */
    public void markCompleted(GeofenceStep step) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getId().equals(step.getId())) {
                steps.get(i).setComplete(true);
                steps.get(i).setExpanded(false);
                notifyItemChanged(i);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        GeofenceStep step = steps.get(position);
        // Computed at bind time: when the adapter is not editable or has no listener, no row can
        // expand or show its button, whatever its expanded flag says.
        boolean checkable = editable && listener != null && listener.canCheckIn(step);
        holder.name.setText(step.getGeofenceName());
        holder.state.setText(step.isComplete() ? R.string.step_done : R.string.step_pending);
        holder.state.setTextColor(holder.itemView.getContext().getColor(
                step.isComplete() ? R.color.opened_round_button : R.color.expired_round_button));
        holder.checkIn.setVisibility(checkable && step.isExpanded() ? View.VISIBLE : View.GONE);
        // The button is shown only when the step was checkable, which needed a listener at bind
        // time.
        holder.checkIn.setOnClickListener(v -> listener.onCheckIn(step));
        // A tap on a checkable row flips its expanded flag and rebinds that row alone;
        // getAdapterPosition gives the row's current place, which can differ from the position
        // this bind was given.
        holder.itemView.setOnClickListener(v -> {
            if (checkable) {
                step.setExpanded(!step.isExpanded());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final Button checkIn;

        StepHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvStepName);
            state = itemView.findViewById(R.id.tvStepState);
            checkIn = itemView.findViewById(R.id.btnCheckIn);
        }
    }
}
