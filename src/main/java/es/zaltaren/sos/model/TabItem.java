package es.zaltaren.sos.model;

import androidx.fragment.app.Fragment;

/**
 * A tab of the main screen: its label and the fragment it shows.
 */
public class TabItem {
    private final String label;
    private final Fragment fragment;

    public TabItem(String label, Fragment fragment) {
        this.label = label;
        this.fragment = fragment;
    }

    public String getLabel() {
        return label;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
