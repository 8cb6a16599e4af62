/*
 * Supplies the main screen's pager with one fragment per tab from a map keyed by page position.
 * Lookups by position and by label both go to that map, so its keys must run from 0 to size-1 for
 * createFragment and getItemCount to agree.
 */
package es.zaltaren.sos.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import es.zaltaren.sos.model.TabItem;

import java.util.Collection;
import java.util.Map;

/**
 * The main screen's pages, one per tab, in the order of their keys.
 */
public class TabsPagerAdapter extends FragmentStateAdapter {
    private final Map<Integer, TabItem> tabs;

    public TabsPagerAdapter(FragmentActivity activity, Map<Integer, TabItem> tabs) {
        super(activity);
        this.tabs = tabs;
    }

    /** The position of the tab with this label, or -1. */
    public int getPageIndex(String label) {
        // A linear scan in which the first tab whose label equals the argument wins, and its key
        // is returned as the page position.
        for (Map.Entry<Integer, TabItem> tab : tabs.entrySet()) {
            if (tab.getValue().getLabel().equals(label)) {
                return tab.getKey();
            }
        }
        return -1;
    }

    public Collection<TabItem> getPages() {
        return tabs.values();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Assumes a tab exists at every position below getItemCount. A missing key gives a
        // NullPointerException.
        return tabs.get(position).getFragment();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
