/*
 * Supplies the two gift tabs to the pager: getItem builds a new GiftFragment for each position,
 * tags it with the position as its tab type, and gives it the caller's gift list for position 0 or
 * the picked-up code list for any other position.
 */
package com.game.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.fragment.GiftFragment;

import java.util.List;

/**
 * The two gift tabs: page 0 the gifts, page 1 the codes already picked up.
 */
public class GiftPagerAdapter extends FragmentPagerAdapter {
	private final List<GiftInfo> giftInfos;
	private final List<LogList> logLists;

	public GiftPagerAdapter(FragmentManager fm, List<GiftInfo> giftInfos, List<LogList> logLists) {
		super(fm);
		this.giftInfos = giftInfos;
		this.logLists = logLists;
	}

	@Override
	public Fragment getItem(int position) {
		GiftFragment fragment = new GiftFragment();
		fragment.setTabType(position);
		if (position == 0) {
			fragment.setGiftList(giftInfos);
		} else {
			fragment.setLogList(logLists);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at two, so getItem only ever sees position 0 or 1.
		return 2;
	}
}
