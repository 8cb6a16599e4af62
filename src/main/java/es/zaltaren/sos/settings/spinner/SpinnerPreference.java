/*
 * Preference whose row holds a Spinner. The adapter and the item-selected listener can be set
 * before or after the row is bound. Each setter stores its value and also applies it at once when
 * a spinner is already bound. onBindViewHolder looks the spinner up again in the newly bound row
 * and reapplies the stored listener and adapter, so the field always points at the latest bound
 * spinner.
 */
package es.zaltaren.sos.settings.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class SpinnerPreference extends Preference {

    private SpinnerAdapter adapter;
    private Spinner spinner;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public SpinnerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(es.zaltaren.mrm.tracker.R.layout.preference_spinner);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public SpinnerPreference setItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        if (spinner != null) {
            spinner.setOnItemSelectedListener(null);
            spinner.setOnItemSelectedListener(onItemSelectedListener);
        }
        return this;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout set in the constructor must contain a view with this id, or the calls below
        // fail on a null spinner.
        spinner = (Spinner) holder.findViewById(es.zaltaren.sdk.R.id.spinner);

        if (onItemSelectedListener != null) {
            spinner.setOnItemSelectedListener(null);
            spinner.setOnItemSelectedListener(onItemSelectedListener);
        }
        // The same adapter is not set again, which would move the spinner back to its first item.
        if (adapter != null && spinner.getAdapter() != adapter) {
            spinner.setAdapter(adapter);
        }
        // Unlike the check above, this one also runs when no adapter is stored, so a spinner still
        // holding some other adapter is given the stored null.
        if (spinner.getAdapter() != adapter) {
            spinner.setAdapter(adapter);
        }
    }
}
