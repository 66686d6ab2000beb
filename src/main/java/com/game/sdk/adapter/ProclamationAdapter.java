package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Proclamation;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The notice list: title, date and an unread mark. It shows the caller's list, so pages appended
 * to it show after notifyDataSetChanged. The row leaves clicks to the list.
 */
public class ProclamationAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Proclamation> list;

	public ProclamationAdapter(Activity activity, List<Proclamation> list) {
		this.activity = activity;
		this.list = list;
	}

	/** Epoch seconds as yyyy-MM-dd; other text as it is. */
	static String date(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(activity,
				ResourceUtil.getResourceId(activity, "layout", "yxf_item_notice"), null);
		Proclamation notice = list.get(position);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_notice_title")))
				.setText(notice.title);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_notice_date")))
				.setText(date(notice.createtime));
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_notice_unread")))
				.setText("1".equals(notice.read) ? "" : "未读");
		return view;
	}
}
