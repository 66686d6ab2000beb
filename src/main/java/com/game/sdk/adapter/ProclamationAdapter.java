package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.domain.Proclamation;

import java.util.List;

/**
 * The notice list: title, date and an unread mark. The row leaves clicks to the list.
 */
public class ProclamationAdapter extends BaseListAdapter<Proclamation> {

	public ProclamationAdapter(Activity activity, List<Proclamation> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(convertView, "yxf_item_notice");
		Proclamation notice = list.get(position);
		text(view, "tv_notice_title", notice.title);
		text(view, "tv_notice_date", date(notice.createtime));
		// Only "1" counts as read; null or any other value shows the unread mark.
		text(view, "tv_notice_unread", "1".equals(notice.read) ? "" : "未读");
		return view;
	}
}
