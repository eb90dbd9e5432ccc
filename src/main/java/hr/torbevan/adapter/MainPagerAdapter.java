/*
 * Feeds a ViewPager from the static AppState.fragments list, with a title and an icon resource per
 * position.
 */
package hr.torbevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hr.torbevan.state.AppState;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter implements
        com.viewpagerindicator.IconPagerAdapter {

	private ArrayList<String> titles;
	private FragmentManager fragmentManager;
	private int[] iconResIds;

    public MainPagerAdapter(final FragmentManager fm,
    		ArrayList<Fragment> fragments, ArrayList<String> titles, int[] iconResIds) {
        super(fm);
        // Kept in a static field, so a later MainPagerAdapter replaces the list that every
        // existing instance reads.
        AppState.fragments = fragments;
        this.titles = titles;
        this.fragmentManager = fm;
        this.iconResIds = iconResIds;
    }

    @Override
    public final Fragment getItem(final int position) {
        return AppState.fragments.get(position);
    }

    @Override
    public final int getCount() {
        // With no list set, reports 6 pages.
        return AppState.fragments != null ? AppState.fragments.size() : 6;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Returns the literal "NULL" when no titles were given.
        return titles != null ? titles.get(position) : "NULL";
    }

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
		// rebuild them all.
		return POSITION_NONE;
	}
	
	@Override
	public int getIconResId(int position){
		// iconResIds must have an entry for every position.
		return iconResIds[position];
	}
}
