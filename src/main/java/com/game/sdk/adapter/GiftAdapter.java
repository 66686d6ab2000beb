package com.game.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.ui.floatwindowUI.GiftItemActivity;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The gift list. A tap on a gift opens its detail (extra giftInfoId) in place of the list; the
 * detail screen opens the list again when it closes.
 */
public class GiftAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<GiftInfo> list;

	public GiftAdapter(Activity activity, List<GiftInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(activity,
				ResourceUtil.getResourceId(activity, "layout", "yxf_item_gift"), null);
		final GiftInfo gift = list.get(position);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_gift_title")))
				.setText(gift.title);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_gift_remain")))
				.setText("剩余：" + gift.remainGif + "/" + gift.total);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GiftItemActivity.class);
				intent.putExtra("giftInfoId", gift.id);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		return view;
	}
}
