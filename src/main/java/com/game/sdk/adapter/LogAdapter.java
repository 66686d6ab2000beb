/*
 * Binds each picked-up gift code to a yxf_item_log row through the BaseListAdapter helpers, and
 * makes a tap on the row copy that row's code to the system clipboard, confirmed by a short toast.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.game.sdk.domain.LogList;

import java.util.List;

/**
 * The gift codes the user has picked up: title, code and validity. A tap copies the code.
 */
public class LogAdapter extends BaseListAdapter<LogList> {

	public LogAdapter(Activity activity, List<LogList> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(convertView, "yxf_item_log");
		// Declared final so the click listener below reads this row's code; the listener is set
		// again on every bind, so a recycled row never copies an older row's code.
		final LogList log = list.get(position);
		text(view, "tv_log_title", log.title);
		text(view, "tv_log_code", "激活码：" + log.code);
		// Both ends go through date, so a number of seconds becomes a yyyy-MM-dd day while
		// non-numeric text is kept and null shows as empty.
		text(view, "tv_log_time", date(log.starttime) + " 至 " + date(log.endtime));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText(null, log.code));
				Toast.makeText(activity, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
