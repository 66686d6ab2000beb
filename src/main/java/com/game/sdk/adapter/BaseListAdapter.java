package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A list of rows that shows the caller's list, so pages appended to it show after
 * notifyDataSetChanged.
 */
abstract class BaseListAdapter<T> extends BaseAdapter {
	final Activity activity;
	final List<T> list;

	BaseListAdapter(Activity activity, List<T> list) {
		this.activity = activity;
		this.list = list;
	}

	/** Epoch seconds as yyyy-MM-dd; other text as it is. */
	static String date(String seconds) {
		try {
			// Seconds times 1000 gives the milliseconds Date takes, e.g. 1500000000 becomes
			// 1500000000000. SimpleDateFormat uses the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			// Long.parseLong throws NumberFormatException on null too, so null ends here as "".
			return seconds == null ? "" : seconds;
		}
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

	/** convertView, or a new row of that layout. */
	View row(View convertView, String layout) {
		// A recycled row keeps its old texts and listener until getView sets them again.
		return convertView != null ? convertView
				: View.inflate(activity, ResourceUtil.getResourceId(activity, "layout", layout), null);
	}

	void text(View row, String id, String value) {
		((TextView) row.findViewById(ResourceUtil.getResourceId(activity, "id", id))).setText(value);
	}
}
