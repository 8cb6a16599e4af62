package es.zaltaren.sos.model;

import androidx.fragment.app.Fragment;

/**
 * Pairs a tab label with the fragment shown for that tab.
 */
public class TabItem {
    String label;
    Fragment fragment;

    public TabItem(String label, Fragment fragment){
        this.label = label;
        this.fragment = fragment;
    }

    public Fragment getFragment(){
        return fragment;
    }

    public String getLabel(){
        return label;
    }
}
