/*
 * Saves the selected ViewPager page index to the private "prefsLista" preferences under
 * "prefsListaTab" whenever the selected page changes; the scroll callbacks do nothing.
 */
package hr.torbevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

final class TabSavingListener implements ViewPager.OnPageChangeListener {
    final Liste activity;

    TabSavingListener(Liste activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int index) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("prefsLista", Context.MODE_PRIVATE).edit();
        editor.putInt("prefsListaTab", index);
        // commit writes synchronously on the calling thread, so the saved tab is stored before the
        // method returns.
        editor.commit();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int value) {
    }
}
