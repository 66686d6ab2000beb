/*
 * Binds each charge or consume record to a yxf_item_order row: game, amount in yuan, a readable
 * status, and the order id, pay type and creation day.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.domain.Order;

import java.util.List;

/**
 * The charge and consume records.
 */
public class OrderAdapter extends BaseListAdapter<Order> {

	public OrderAdapter(Activity activity, List<Order> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(convertView, "yxf_item_order");
		Order order = list.get(position);
		// Maps "0" to 未支付, "1" to 成功 and "2" to 失败; any other value is shown as it is.
		String status = "0".equals(order.status) ? "未支付" : "1".equals(order.status) ? "成功"
				: "2".equals(order.status) ? "失败" : order.status;
		text(view, "tv_order_game", order.game);
		text(view, "tv_order_amount", order.amount + "元");
		text(view, "tv_order_status", status);
		text(view, "tv_order_detail", "订单号：" + order.orderid + "  " + order.paytype + "  "
				+ date(order.create_time));
		return view;
	}
}
