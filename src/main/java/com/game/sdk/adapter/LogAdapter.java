package com.game.sdk.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.LogList;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The gift codes the user has picked up: title, code and validity. A tap copies the code.
 */
public class LogAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<LogList> list;

	public LogAdapter(Activity activity, List<LogList> list) {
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
				ResourceUtil.getResourceId(activity, "layout", "yxf_item_log"), null);
		final LogList log = list.get(position);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_log_title")))
				.setText(log.title);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_log_code")))
				.setText("激活码：" + log.code);
		((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_log_time")))
				.setText(ProclamationAdapter.date(log.starttime) + " 至 " + ProclamationAdapter.date(log.endtime));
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
