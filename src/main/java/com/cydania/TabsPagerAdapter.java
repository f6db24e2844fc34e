/*
 * Builds a fresh fragment for each of the day view's three pager pages when FragmentPagerAdapter
 * asks for it; the base class keeps a page's fragment once it is made and reuses it.
 */
package com.cydania;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The day view's three pages: 0 the illustration, 1 the day screen, 2 the journal.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new IllustrationScreen();
		case 1:
			return new MainScreen();
		default:
			// Every index other than 0 and 1 lands here, but getCount keeps the pager to 0..2, so
			// only index 2 reaches it.
			return new JournalScreenActivity();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}

	/**
	 * Page 0: the illustration.
	 */
	public static class IllustrationScreen extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the pager adds the returned view to the container
			// itself.
			return inflater.inflate(R.layout.activity_illustration_screen, container, false);
		}
	}
}
