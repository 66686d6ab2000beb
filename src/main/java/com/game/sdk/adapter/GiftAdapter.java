package com.game.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.ui.floatwindowUI.GiftItemActivity;

import java.util.List;

/**
 * The gift list. A tap on a gift opens its detail (extra giftInfoId) in place of the list; the
 * detail screen opens the list again when it closes.
 */
public class GiftAdapter extends BaseListAdapter<GiftInfo> {

	public GiftAdapter(Activity activity, List<GiftInfo> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(convertView, "yxf_item_gift");
		final GiftInfo gift = list.get(position);
		text(view, "tv_gift_title", gift.title);
		// Shows remaining over total, e.g. 剩余：12/50.
		text(view, "tv_gift_remain", "剩余：" + gift.remainGif + "/" + gift.total);
		// A new listener on each bind, so a recycled row opens the gift it shows now, not the one
		// it showed before.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GiftItemActivity.class);
				intent.putExtra("giftInfoId", gift.id);
				activity.startActivity(intent);
				// The list is finished, not kept below the detail.
				activity.finish();
			}
		});
		return view;
	}
}
