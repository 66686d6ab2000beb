/*
 * Gives channel plugins shared defaults for pay, exit, and the toolbar and platform hooks, and
 * leaves startPay to each subclass. pay first builds a signed order from GlobalConfig and the pay
 * info and sends it to the sign URL through BaseTask. Only on a success code does it hand the
 * returned order id and extension to startPay. Every failure before that point ends in one
 * PAY_FAILURE callback. exit reports the user's choice through the exit callback, and the toolbar
 * and platform hooks only log unless a subclass overrides them.
 */
package com.sy.nsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sy.nsdk.GlobalConfig;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.plugin.ExtComponent;
import com.sy.nsdk.plugin.PlatformComponent;
import com.sy.nsdk.util.BaseTask;
import com.sy.nsdk.util.Logger;
import com.sy.nsdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件的基类：下单、退出确认和浮标的默认实现。
 */
public abstract class NSdkBase implements PlatformComponent {

	protected NSdk nsdk;
	/**
	 * Starts as SDKState.Default; nothing in this class changes it.
	 */
	protected SDKState state = SDKState.Default;
	protected Logger log;
	/**
	 * Stays null unless a subclass assigns it, and getNSExtComponent returns it as is.
	 */
	protected ExtComponent extComponent = null;

	public NSdkBase() {
		nsdk = NSdk.getInstance();
		log = Logger.getInstance();
	}

	/**
	 * 向渠道发起支付
	 * 
	 * @param cpOrderId NSdk 支付服务生成的订单号
	 * @param extension 支付服务随订单返回的扩展信息
	 */
	protected abstract void startPay(Activity activity, NSPayInfo payInfo, String cpOrderId, String extension);

	@Override
	public ExtComponent getNSExtComponent() {
		return extComponent;
	}

	/**
	 * 先向 NSdk 支付服务下单，拿到订单号后交给渠道支付；下单失败时回调 31。
	 */
	@Override
	public void pay(final Activity activity, final NSPayInfo payInfo) {
		JSONObject order = new JSONObject();
		try {
			String appId = GlobalConfig.appInfo.appId;
			String channel = nsdk.getChannel();
			// The sign covers appId|channel|uid|productId|price|appKey.
			StringBuilder signContent = new StringBuilder(256);
			signContent.append(appId).append("|");
			signContent.append(channel).append("|");
			signContent.append(payInfo.uid).append("|");
			signContent.append(payInfo.productId).append("|");
			// The price is appended as an integer. For example, appId A, channel C, uid u1,
			// productId p1 and price 600 give "A|C|u1|p1|600|" followed by the key, and a null
			// field appends "null".
			signContent.append(payInfo.price).append("|");
			// The key is part of the signed text only; it is not put into the order.
			signContent.append(GlobalConfig.appInfo.appKey);
			// The app id is sent under "gameId".
			order.put("gameId", appId);
			order.put("channel", channel);
			order.put("uid", payInfo.uid);
			order.put("roleId", payInfo.roleId);
			order.put("serverId", payInfo.serverId);
			order.put("productId", payInfo.productId);
			order.put("productName", payInfo.productName);
			order.put("price", payInfo.price);
			order.put("privateField", payInfo.privateField);
			order.put("ext", nsdk.getExt(activity));
			// getBytes uses the platform default charset, so any non-ASCII field is signed in that
			// encoding.
			order.put("sign", SignUtil.sign(signContent.toString().getBytes()));
		} catch (JSONException e) {
			log.error("pay-->转换签名Json异常：", e);
			nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "下单失败");
			return;
		}
		// The order JSON text is passed to BaseTask together with the sign URL, and the two hooks
		// below decide the outcome.
		new BaseTask(activity, GlobalConfig.getSignUrl()) {
			@Override
			protected void onHandleResult(JSONObject result) throws JSONException {
				// Only code "SYQM_000" counts as success. getString throws when cpOrderId is
				// absent, and onHandleResult passes that exception on; the extension defaults to
				// "" when absent.
				if ("SYQM_000".equals(result.optString("code"))) {
					startPay(activity, payInfo, result.getString("cpOrderId"), result.optString("extension"));
				} else {
					// The server's msg, or its code when msg is missing, goes to onHandleError and
					// from there into the log.
					onHandleError(result.optString("msg", result.optString("code")));
				}
			}

			@Override
			protected void onHandleError(String message) {
				log.warn("pay-->下单失败：" + message);
				// The game always gets the same failure text, and the reason appears only in the
				// log.
				nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "下单失败");
			}
		}.execute(order.toString());
	}

	/**
	 * 弹出退出确认框：确定回调 50，取消回调 51。
	 */
	@Override
	public void exit(Activity activity) {
		// The dialog is not cancelable, so it closes only through a button, and one of the two
		// callbacks fires.
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nsdk.onExitCallBack(NSdkStatusCode.EXIT_COMFIRM, null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nsdk.onExitCallBack(NSdkStatusCode.EXIT_CANCLE, null);
					}
				})
				.show();
	}

	/**
	 * A default no-op for channels without a floating toolbar; a subclass that has a toolbar
	 * overrides this method and showToolBar.
	 */
	@Override
	public void hideToolBar(Activity activity) {
		log.debug("hideToolBar: 该渠道没有浮标");
	}

	@Override
	public void showToolBar(Activity activity) {
		log.debug("showToolBar: 该渠道没有浮标");
	}

	@Override
	public void platform(Activity activity) {
		log.debug("platform: 该渠道没有用户中心");
	}
}
