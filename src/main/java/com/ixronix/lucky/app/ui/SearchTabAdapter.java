/*
 * Serves fixed lists of fragments and titles to a ViewPager, and the page at position i uses
 * fragments.get(i) and titles.get(i). Both lists are held by reference, so replacements made in
 * instantiateItem are also seen by the caller that owns the list.
 */
package com.ixronix.lucky.app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;

import java.util.List;

public class SearchTabAdapter extends FragmentPagerAdapter {
    private List<BaseLuckyFragment> fragments;
    private List<String> titles;

    public SearchTabAdapter(FragmentManager fm, List<BaseLuckyFragment> data, List<String> titles) {
        super(fm);
        this.fragments = data;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs titles to have at least as many entries as fragments, since getCount is based on
        // fragments.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the pager finds the restored page without getItem; the list then
        // holds that page, the one the user sees.
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (BaseLuckyFragment) item);
        return item;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports that pages never move, so notifyDataSetChanged does not recreate or reorder
        // them.
        return POSITION_UNCHANGED;
    }
}
