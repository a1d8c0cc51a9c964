/*
 * Fragment pager adapter over a list of BaseFragment tabs, titled by each tab's extraTag.
 * destroyItem does nothing, so pages stay attached once created. When a page becomes primary, a
 * visible fragment with pendingInit set is asked to reinitialize.
 */
package com.common.view;

import android.app.Fragment;
import android.view.ViewGroup;

import com.common.base.BaseFragment;

import java.util.List;

/**
 * A pager adapter backed by a list of {@link BaseFragment} tabs.
 * 
 */
public class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

	private List<BaseFragment> tabs;

	/**
	 * Leaves tabs null; setTabs must be called before the pager asks for a count.
	 */
	public TabPagerAdapter(android.support.v7.app.AppCompatActivity activity) {
		super(activity.getFragmentManager());
	}

	public TabPagerAdapter(android.support.v7.app.AppCompatActivity activity, List<BaseFragment> tabs) {
		this(activity);
		setTabs(tabs);
	}

	public void setTabs(List<BaseFragment> tabs) {
		this.tabs = tabs;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getTab(position);
	}

	public BaseFragment getTab(int position) {
		return tabs.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getTab(position).extraTag;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are kept, nothing is destroyed
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
		super.setPrimaryItem(container, position, object);
		// The object is the fragment that instantiateItem returned, so every tab must be a
		// BaseFragment.
		BaseFragment fragment = (BaseFragment) object;

		// Runs on each setPrimaryItem call for as long as the fragment is visible and pendingInit
		// stays set.
		if (fragment.isVisible() && fragment.pendingInit) {
			fragment.reinitialize();
		}
	}

}
