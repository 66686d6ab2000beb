package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Order;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The charge and consume records. It shows the caller's list, so pages appended to it show after
 * notifyDataSetChanged.
 */
public class OrderAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Order> list;

	public OrderAdapter(Activity activity, List<Order> list) {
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
				ResourceUtil.getResourceId(activity, "layout", "yxf_item_order"), null);
		Order order = list.get(position);
		String status = "0".equals(order.status) ? "未支付" : "1".equals(order.status) ? "成功"
				: "2".equals(order.status) ? "失败" : order.status;
		text(view, "tv_order_game", order.game);
		text(view, "tv_order_amount", order.amount + "元");
		text(view, "tv_order_status", status);
		text(view, "tv_order_detail", "订单号：" + order.orderid + "  " + order.paytype + "  "
				+ ProclamationAdapter.date(order.create_time));
		return view;
	}

	private void text(View row, String id, String value) {
		((TextView) row.findViewById(ResourceUtil.getResourceId(activity, "id", id))).setText(value);
	}
}
