/*
 * Shows one of five user-center screens in a support-library Fragment: profile, charge records,
 * consume records, password change and phone/email binding. onCreateView reads the int
 * "layoutType" that setLayoutType stored in the arguments, inflates the matching layout by name
 * through ResourceUtil, and calls the matching init method to bind views and listeners. Server
 * calls run in raw AsyncTask subclasses; their onPostExecute filters the ResultCode and hands
 * successful results to messageHandler, which updates lists, labels and login state. The record
 * screens page their results: a tab click resets the page to 1 and clears the list, and stopping a
 * scroll on the last row asks for the next page and appends it. Several fields are static
 * (activity, avatarView, the page counters, popupWindow), so they are shared by all instances and
 * hold whatever the most recent onCreateView or popup set.
 */
package com.game.sdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.OrderAdapter;
import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.EmailBoundActivity;
import com.game.sdk.ui.floatwindowUI.EmailUnbundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneUnbundActivity;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.ImageLoaderHelper;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.AppUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragmentManager extends Fragment {

	/**
	 * Set each time showAvatarPopup runs; popupShowing is set to true there and this class never
	 * sets it back, so any reset must come from elsewhere.
	 */
	public static PopupWindow popupWindow;
	public static boolean popupShowing = false;
	/**
	 * Camera and album results come back to this fragment's onActivityResult. The crop request is
	 * started through the host activity, so its result goes to the activity's onActivityResult,
	 * not to this fragment's.
	 */
	public static int cameraRequestCode = 1001;
	public static int albumRequestCode = 1002;
	public static int cropRequestCode = 1003;
	/**
	 * Assigned in onCreateView and read by every callback and by the static uploadAvatar; it stays
	 * null until some instance has created its view.
	 */
	private static Activity activity;
	/**
	 * 1-based page counters. They are static, so a charge screen and a consume screen each keep
	 * their own counter, but two instances of the same screen share one.
	 */
	private static int chargePage = 1;
	private static int consumePage = 1;
	/**
	 * Message codes for messageHandler. They are final ints set from constants, which makes them
	 * compile-time constants that may be used as switch case labels.
	 */
	private final int passwordChangedMsg = 0x65;
	private final int chargeListMsg = 0x67;
	private final int consumeListMsg = 0x68;
	private final int identityResultMsg = 0x69;
	/**
	 * Static so the static uploadAvatar can swap the image after an upload succeeds or fails.
	 */
	private static ImageView avatarView;
	/**
	 * 0 profile, 1 charge records, 2 consume records, 3 password, 4 security; read from the
	 * arguments in onCreateView.
	 */
	private int layoutType;
	private View rootView;
	/**
	 * The three tabs are bound by both initChargeView and initConsumeView, and each instance runs
	 * only one of them, so they always refer to the current record screen.
	 */
	private TextView successTab, failTab, waitTab, consumeEmptyView,
			chargeEmptyView, identityStatusView;
	private ListView chargeList, consumeList;
	private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Dialog identityDialog;
	/**
	 * Filter sent to the server, judging by the empty-list texts: 0 unpaid, 1 paid successfully, 2
	 * payment failed. consumeType is sent as "type" and chargeStatus as "status".
	 */
	private int consumeType, chargeStatus;
	/**
	 * Created empty by the init method. A first-page result replaces the list with the server's
	 * own list object; later pages are appended to it.
	 */
	private List<Order> consumeOrders, chargeOrders;
	private OrderAdapter consumeAdapter, chargeAdapter;
	/**
	 * Created with the no-arg Handler constructor, so it runs on the Looper of the thread that
	 * builds the fragment. The tasks send to it from onPostExecute, and the message is handled on
	 * a later pass of that loop.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a password change the stored login is replaced, the float view is removed, the
			// SDK listener is told through onSwitchResult, and the host activity closes so the
			// user has to log in again.
			case passwordChangedMsg:
				Toast.makeText(activity, "修改密码成功，请重新登录", Toast.LENGTH_SHORT)
						.show();
				activity.setVisible(false);
				// Deleting the user and then saving the same username with "" leaves a stored
				// entry that has no password.
				UserLoginInfoDao.getInstance(activity).deleteUser(
						YXFAppService.userinfo.username);
				UserLoginInfoDao.getInstance(activity).saveUser(
						YXFAppService.userinfo.username, "");
				YXFSDKManager.getInstance(activity).removeFloatView();
				YXFSDKManager.getInstance(activity).mListener.onSwitchResult();
				activity.finish();
				break;
			// Reached only for a non-null code that passed handleIdentityResult's filter. code 1
			// with isok true sets the global YXFSDKManager.isIdentity flag and the verified label.
			// code 1 with isok false shows the failure tip and the unverified label. Any other
			// code (possible only when LoadingDialog.loadingEnabled is false) shows only the
			// failure tip.
			case identityResultMsg:
				// Any exception thrown while dismissing the loading dialog is printed, and the
				// result below is still handled.
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode result = (ResultCode) msg.obj;
				if (result.code == 1) {
					if (result.isok) {
						YXFSDKManager.isIdentity = result.isok;
						Toast.makeText(activity,
								PromptStrings.accountAuthSuccessTip,
								Toast.LENGTH_SHORT).show();
						identityStatusView.setText("已认证");
					} else {
						Toast.makeText(activity,
								PromptStrings.accountAuthFailedTip,
								Toast.LENGTH_SHORT).show();
						identityStatusView.setText("未认证");
					}
				} else {
					Toast.makeText(activity,
							PromptStrings.accountAuthFailedTip,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case chargeListMsg:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode chargeResult = (ResultCode) msg.obj;
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"充值记录-----charge_orders.size = "
								+ chargeOrders.size());
				// An empty list means first page or new tab, because each tab click clears it. In
				// that case the server list itself becomes the backing list and gets a fresh
				// adapter. Otherwise the result is a later page. For example, page 1 with 10
				// orders builds an adapter over those 10, and page 2 with 10 more appends them to
				// make 20 and notifies that adapter.
				if (chargeOrders.size() == 0 || chargeOrders == null) {
					chargeOrders = chargeResult.orders;
					// 空记录显示
					if (chargeOrders.size() == 0) {
						chargeEmptyView.setVisibility(View.VISIBLE);
						chargeList.setVisibility(View.INVISIBLE);
						if (chargeStatus == 0) {
							chargeEmptyView.setText("亲,您还没有充值未支付的相关订单信息");
						}
						if (chargeStatus == 1) {
							chargeEmptyView.setText("亲,您还没有充值支付成功的相关订单信息");
						}
						if (chargeStatus == 2) {
							chargeEmptyView.setText("亲,您还没有充值支付失败的相关订单信息");
						}
					} else {
						chargeEmptyView.setVisibility(View.INVISIBLE);
						chargeList.setVisibility(View.VISIBLE);
						chargeAdapter = new OrderAdapter(
								activity, chargeOrders);
						chargeList.setAdapter(chargeAdapter);
					}
				} else {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----添加数据");
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----添加数据-----1-----charge_orders.size = "
									+ chargeOrders.size());
					// Appends in server order, so rows from page N+1 follow those of page N.
					for (int i = 0; i < chargeResult.orders.size(); i++) {
						chargeOrders.add(chargeResult.orders.get(i));
					}
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----添加数据-----2-----charge_orders.size = "
									+ chargeOrders.size());
					// The adapter exists here: a non-empty list only arises after the first-page
					// branch has built one over that same list.
					chargeAdapter.notifyDataSetChanged();
				}
				break;
			case consumeListMsg:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode consumeResult = (ResultCode) msg.obj;
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"消费记录-----consume_orders.size = "
								+ consumeOrders.size());
				// Same first-page-versus-append rule as the charge branch, using consumeOrders,
				// consumeAdapter and consumeType.
				if (consumeOrders.size() == 0 || consumeOrders == null) {
					consumeOrders = consumeResult.orders;
					// 空记录显示
					if (consumeOrders.size() == 0) {
						consumeEmptyView.setVisibility(View.VISIBLE);
						consumeList.setVisibility(View.INVISIBLE);
						// Empty text chosen by consumeType 0, 1 or 2; any other value keeps the
						// layout's text.
						if (consumeType == 0)
							consumeEmptyView.setText("亲,您还没有消费未支付的相关订单信息");
						if (consumeType == 1)
							consumeEmptyView.setText("亲,您还没有消费支付成功的相关订单信息");
						if (consumeType == 2)
							consumeEmptyView.setText("亲,您还没有消费支付失败的相关订单信息");
					} else {
						consumeEmptyView.setVisibility(View.INVISIBLE);
						consumeList.setVisibility(View.VISIBLE);
						consumeAdapter = new OrderAdapter(
								activity, consumeOrders);
						consumeList.setAdapter(consumeAdapter);
					}
				} else {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----添加数据");
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----添加数据-----1-----consume_orders.size = "
									+ consumeOrders.size());
					// Adds this page's orders to the shared list and then notifies the adapter
					// built on the first page.
					for (int i = 0; i < consumeResult.orders.size(); i++) {
						consumeOrders.add(consumeResult.orders.get(i));
					}
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----添加数据-----2-----consume_orders.size = "
									+ consumeOrders.size());
					consumeAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Gives every instance an arguments Bundle up front, so setLayoutType can write into
	 * getArguments() without a null check. The arguments can only be set before the fragment is
	 * attached.
	 */
	public UserCenterFragmentManager() {
		setArguments(new Bundle());
	}

	/**
	 * 用户信息
	 */
	private void initUserCenterView(View userCenterPage) {
		// Views are looked up by resource name through ResourceUtil rather than by generated R
		// ids.
		avatarView = (ImageView) userCenterPage.findViewById(ResourceUtil.getResourceId(
				activity, "id", "circle_img"));
		LinearLayout imgLayout = (LinearLayout) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"img_ll"));
		LinearLayout phoneBounded = (LinearLayout) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxf_phone_ll"));
		LinearLayout emailBounded = (LinearLayout) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxf_email_ll"));
		LinearLayout identity = (LinearLayout) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxf_identity_ll"));
		TextView userCenter = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"user_center"));
		TextView ttbBalance = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"ttb_balance"));
		TextView yxbBalance = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxb_balance"));
		TextView yxbPhone = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxb_phone"));
		TextView yxbEmail = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"yxb_email"));
		identityStatusView = (TextView) userCenterPage
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"isidentity_tx"));

		// String.valueOf turns a null username into the text "null" instead of failing.
		userCenter.setText(String.valueOf(YXFAppService.userinfo.username));
		// Names longer than 11 characters scroll as a marquee. The marquee only runs while the
		// view has focus, which is why the view is made focusable.
		if (String.valueOf(YXFAppService.userinfo.username).length() > 11) {
			userCenter.setHorizontallyScrolling(true);
			userCenter.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			userCenter.setFocusable(true);
			userCenter.setFocusableInTouchMode(true);
		}
		// Balances are copied once from the static YXFAppService values; the labels are not
		// refreshed later.
		ttbBalance.setText(String.valueOf(YXFAppService.ttb));
		yxbBalance.setText(String.valueOf(YXFAppService.yxb));
		if (YXFSDKManager.isIdentity) {
			identityStatusView.setText("已认证");
		} else {
			identityStatusView.setText("未认证");
		}

		// The phone row appears only for a non-empty phone, shown masked by AppUtil.maskPhone; the
		// marquee check uses the unmasked length.
		if (YXFAppService.userinfo.phone != null
				&& !"".equals(YXFAppService.userinfo.phone)) {
			yxbPhone.setText(AppUtil.maskPhone(YXFAppService.userinfo.phone));
			phoneBounded.setVisibility(View.VISIBLE);
			if (String.valueOf(YXFAppService.userinfo.phone).length() > 11) {
				yxbPhone.setHorizontallyScrolling(true);
				yxbPhone.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				yxbPhone.setFocusable(true);
				yxbPhone.setFocusableInTouchMode(true);
			}
		} else {
			phoneBounded.setVisibility(View.GONE);
		}
		// Same rule for email: the row appears only when an email is bound, the text is masked,
		// and the marquee threshold is the raw length of 11.
		if (YXFAppService.userinfo.email != null
				&& !"".equals(YXFAppService.userinfo.email)) {
			yxbEmail.setText(AppUtil.maskEmail(YXFAppService.userinfo.email));
			emailBounded.setVisibility(View.VISIBLE);
			if (String.valueOf(YXFAppService.userinfo.email).length() > 11) {
				yxbEmail.setHorizontallyScrolling(true);
				yxbEmail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				yxbEmail.setFocusable(true);
				yxbEmail.setFocusableInTouchMode(true);
			}
		} else {
			emailBounded.setVisibility(View.GONE);
		}
		// With no icon URL the default drawable is shown and no image load starts.
		if (YXFAppService.userinfo.userIcon != null
				&& !"".equals(YXFAppService.userinfo.userIcon)) {
			ImageLoaderHelper.createImageLoader(activity).displayImage(
					YXFAppService.userinfo.userIcon, avatarView,
					ImageLoaderHelper.createDisplayOptions(activity));
		} else {
			avatarView.setImageResource(ResourceUtil.getResourceId(activity,
					"drawable", "yxf_touxiang_default"));
		}

		// 修改头像
		avatarView.setOnClickListener(new ProfileClickListener());
		// A separate ProfileClickListener is created for each view; it tells the clicks apart by
		// view id, so the avatar and its row open the same popup.
		imgLayout.setOnClickListener(new ProfileClickListener());
		// 实名认证
		identity.setOnClickListener(new ProfileClickListener());
	}

	/**
	 * 绘制消费记录界面
	 * 
	 * @param consumeRecord
	 */
	private void initConsumeView(View consumeRecord) {
		// The tabs and the list are looked up by the same ids that initChargeView uses, but inside
		// the consume layout.
		successTab = (TextView) consumeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_success"));
		failTab = (TextView) consumeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_fail"));
		waitTab = (TextView) consumeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_wait"));
		consumeEmptyView = (TextView) consumeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "no_record"));
		consumeList = (ListView) consumeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "consume_list"));
		// Opens on the paid tab (type 1), page 1, and loads at once without showing the loading
		// dialog that a tab click shows.
		consumeOrders = new ArrayList<Order>();
		consumePage = 1;
		consumeType = 1;
		loadConsumeRecords(consumePage);

		// Each tab sets its type, clears the list so the handler takes the first-page branch,
		// shows the loading dialog, reloads page 1, then highlights itself after greying all tabs.
		successTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeType = 1;
				if (consumeOrders.size() != 0) {
					consumeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				// The assignment resets the static counter to 1 and passes 1 in the same step.
				loadConsumeRecords(consumePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				successTab.setTextColor(Color.WHITE);
				successTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});
		failTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeType = 2;
				if (consumeOrders.size() != 0) {
					consumeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				loadConsumeRecords(consumePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				failTab.setTextColor(Color.WHITE);
				failTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});
		waitTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeType = 0;
				if (consumeOrders.size() != 0) {
					consumeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				loadConsumeRecords(consumePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				waitTab.setTextColor(Color.WHITE);
				waitTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});

		// onScroll only logs. Paging is decided in onScrollStateChanged, so a new page is asked
		// for once per stop, not on every scroll frame.
		consumeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"consume_orders.size = " + consumeOrders.size());
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"LastVisiblePosition = "
								+ consumeList.getLastVisiblePosition());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// When the list comes to rest with its last row visible, the next page is
				// requested. For example, with 10 orders the last index is 9; if
				// getLastVisiblePosition() returns 9, consumePage goes from 1 to 2 and page 2 is
				// fetched.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (consumeList.getLastVisiblePosition() == (consumeOrders
							.size() - 1)) {
						consumePage += 1;
						LogUtil.getInstance(
								"-----UserCenterFragmentManager-----").log(
								"查询page = " + consumePage);
						LoadingDialog.showLoadingCancelable(activity, true,
								"正在查询...");
						loadConsumeRecords(consumePage);
					}
				}
			}
		});
	}

	/**
	 * 消费记录核对账号内是否有此订单信息
	 * 
	 * @param page
	 */
	private void loadConsumeRecords(int page) {
		// Without network only a toast is shown and no task is created.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, PromptStrings.networkErrorTip,
					Toast.LENGTH_SHORT).show();
		} else {
			// The task keeps page as a field; the empty Void array only satisfies the execute
			// signature.
			new ConsumeRecordTask(page).execute(new Void[0]);
		}
	}

	/**
	 * 绘制充值记录界面
	 * 
	 * @param chargeRecord
	 */
	private void initChargeView(View chargeRecord) {
		// Same setup as the consume screen, but for the charge layout; it opens on status 1 and
		// loads page 1 straight away.
		successTab = (TextView) chargeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_success"));
		failTab = (TextView) chargeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_fail"));
		waitTab = (TextView) chargeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_wait"));
		chargeEmptyView = (TextView) chargeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "no_record"));
		chargeList = (ListView) chargeRecord.findViewById(ResourceUtil
				.getResourceId(activity, "id", "charge_list"));
		chargeOrders = new ArrayList<Order>();
		chargePage = 1;
		chargeStatus = 1;
		loadChargeRecords(chargePage);

		successTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each charge tab sets chargeStatus, empties the list so the next result is
				// treated as a first page, and reloads page 1 before restyling the tabs.
				chargeStatus = 1;
				if (chargeOrders.size() > 0) {
					chargeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				if (chargeOrders.size() != 0) {
					chargeOrders.clear();
				}
				loadChargeRecords(chargePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				successTab.setTextColor(Color.WHITE);
				successTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});
		failTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chargeStatus = 2;
				if (chargeOrders.size() > 0) {
					chargeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				if (chargeOrders.size() != 0) {
					chargeOrders.clear();
				}
				loadChargeRecords(chargePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				failTab.setTextColor(Color.WHITE);
				failTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});
		waitTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chargeStatus = 0;
				if (chargeOrders.size() > 0) {
					chargeOrders.clear();
				}
				LoadingDialog.showLoading(activity, "正在查询...");
				if (chargeOrders.size() != 0) {
					chargeOrders.clear();
				}
				loadChargeRecords(chargePage = 1);
				resetTabColors();
				resetTabBackgrounds();
				waitTab.setTextColor(Color.WHITE);
				waitTab.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "record_bg_light"));
			}
		});

		// Paging works as on the consume screen: a stop with the last row visible increments
		// chargePage and loads that page.
		chargeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"charge_orders.size = " + chargeOrders.size());
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"LastVisiblePosition = "
								+ chargeList.getLastVisiblePosition());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The comparison is against the last index. For example, 20 orders and a last
					// visible position of 19 request the next page.
					if (chargeList.getLastVisiblePosition() == (chargeOrders
							.size() - 1)) {
						chargePage += 1;
						LogUtil.getInstance(
								"-----UserCenterFragmentManager-----").log(
								"查询page = " + chargePage);
						LoadingDialog.showLoadingCancelable(activity, true,
								"正在查询...");
						loadChargeRecords(chargePage);
					}
				}
			}
		});
	}

	/**
	 * 充值记录核对账号内是否有此订单信息
	 * 
	 * @param page
	 */
	private void loadChargeRecords(int page) {
		// Without network only a toast is shown and no task is started.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, PromptStrings.networkErrorTip,
					Toast.LENGTH_SHORT).show();
		} else {
			new ChargeRecordTask(page).execute(new Void[0]);
		}
	}

	/**
	 * 绘制修改密码界面
	 * 
	 * @param editPassword
	 */
	private void initPasswordView(View editPassword) {
		// All three fields stay as instance fields because PasswordChangeTask reads and clears
		// them later.
		oldPasswordEdit = (EditText) editPassword.findViewById(ResourceUtil
				.getResourceId(activity, "id", "pas_old"));
		newPasswordEdit = (EditText) editPassword.findViewById(ResourceUtil
				.getResourceId(activity, "id", "pas_new"));
		confirmPasswordEdit = (EditText) editPassword.findViewById(ResourceUtil
				.getResourceId(activity, "id", "pas_new_again"));
		TextView submit = (TextView) editPassword.findViewById(ResourceUtil
				.getResourceId(activity, "id", "submit"));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and the first one that fails shows a toast and stops.
				// The old password is compared locally with YXFAppService.userinfo.password before
				// any request is made. On a wrong old password only the old field is cleared;
				// later failures clear the two new fields.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(oldPasswordEdit.getText().toString()
							.trim())) {
						Toast.makeText(activity, "请输入原密码", Toast.LENGTH_SHORT)
								.show();
					} else if (!oldPasswordEdit.getText().toString().trim()
							.equals(YXFAppService.userinfo.password)) {
						LogUtil.getInstance(
								"-----UserCenterFragmentManager-----").log(
								"修改密码-----原密码输入不正确");
						Toast.makeText(activity, "原密码输入不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
						oldPasswordEdit.setText("");
					} else if (TextUtils.isEmpty(newPasswordEdit.getText()
							.toString().trim())) {
						Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.isEmpty(confirmPasswordEdit.getText()
							.toString().trim())) {
						Toast.makeText(activity, "请再次输入新密码",
								Toast.LENGTH_SHORT).show();
					} else if (confirmPasswordEdit.getText().toString().trim()
							.equals(oldPasswordEdit.getText().toString().trim())) {
						Toast.makeText(activity, "新密码不能与原密码相同，请重新输入",
								Toast.LENGTH_SHORT).show();
						newPasswordEdit.setText("");
						confirmPasswordEdit.setText("");
					} else if (newPasswordEdit.getText().toString().trim()
							.length() > 16
							|| newPasswordEdit.getText().toString().trim()
									.length() < 6
							|| AppUtil.isInvalidAccount(newPasswordEdit
									.getText().toString().trim())) {
						Toast.makeText(activity, "密码只能由6到16位英文或数字组成，请重新输入",
								Toast.LENGTH_SHORT).show();
						newPasswordEdit.setText("");
						confirmPasswordEdit.setText("");
					} else if (confirmPasswordEdit.getText().toString().trim()
							.length() > 16
							|| confirmPasswordEdit.getText().toString().trim()
									.length() < 6
							|| AppUtil.isInvalidAccount(confirmPasswordEdit
									.getText().toString().trim())) {
						Toast.makeText(activity, "密码只能由6到16位英文或数字组成，请重新输入",
								Toast.LENGTH_SHORT).show();
						newPasswordEdit.setText("");
						confirmPasswordEdit.setText("");
					} else if (!confirmPasswordEdit.getText().toString().trim()
							.equals(newPasswordEdit.getText().toString().trim())) {
						Toast.makeText(activity, "两次输入的密码不一致，请重新输入",
								Toast.LENGTH_SHORT).show();
						newPasswordEdit.setText("");
						confirmPasswordEdit.setText("");
					} else {
						// No loading dialog is shown here; the task reads the field texts when it
						// runs, not at the time of the click.
						new PasswordChangeTask().execute(new Void[0]);
					}
				}
			}
		});
	}

	/**
	 * 绘制安全中心界面
	 * 
	 * @param securityBound
	 */
	private void initSecurityView(View securityBound) {
		// Labels, colours and the action text are set once from the phone and email in
		// YXFAppService.userinfo at the time the view is created.
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"initSecurity-----phone = " + YXFAppService.userinfo.phone);
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"initSecurity-----email = " + YXFAppService.userinfo.email);
		// 获取布局资源
		LinearLayout phoneBounded = (LinearLayout) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"phone_bound"));
		LinearLayout emailBounded = (LinearLayout) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"email_bound"));
		TextView emailText = (TextView) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"is_email_bound"));
		TextView phoneText = (TextView) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"is_phone_bound"));
		TextView phoneAction = (TextView) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"phone"));
		TextView emailAction = (TextView) securityBound
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"email"));
		// Bound means non-null and non-empty; a bound item shows the unbind action in grey, an
		// unbound one shows the bind action in red.
		if (YXFAppService.userinfo.phone != null
				&& !"".equals(YXFAppService.userinfo.phone)) {
			phoneText.setText("手机已绑定");
			phoneAction.setText("解绑");
			phoneText.setTextColor(Color.parseColor("#767575"));
		} else {
			phoneText.setText("手机未绑定");
			phoneAction.setText("绑定");
			phoneText.setTextColor(Color.parseColor("#F62727"));
		}

		if (YXFAppService.userinfo.email != null
				&& !"".equals(YXFAppService.userinfo.email)) {
			emailText.setText("邮箱已绑定");
			emailAction.setText("解绑");
			emailText.setTextColor(Color.parseColor("#767575"));
		} else {
			emailText.setText("邮箱未绑定");
			emailAction.setText("绑定");
			emailText.setTextColor(Color.parseColor("#F62727"));
		}

		// 绑定手机
		phoneBounded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A bound phone opens the unbind screen and an unbound phone opens the bind
				// screen. The host activity is then finished, so returning does not land on this
				// fragment.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = null;
					if (YXFAppService.userinfo.phone != null
							&& !"".equals(YXFAppService.userinfo.phone)) {
						intent = new Intent(activity, PhoneUnbundActivity.class);
					} else {
						intent = new Intent(activity, PhoneBoundActivity.class);
					}
					startActivity(intent);
					activity.finish();
				}
			}
		});

		// 绑定邮箱
		emailBounded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same routing for email: a bound email goes to EmailUnbundActivity, otherwise to
				// EmailBoundActivity, and the host activity is then finished.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = null;
					if (YXFAppService.userinfo.email != null
							&& !"".equals(YXFAppService.userinfo.email)) {
						intent = new Intent(activity, EmailUnbundActivity.class);
					} else {
						intent = new Intent(activity, EmailBoundActivity.class);
					}
					startActivity(intent);
					activity.finish();
				}
			}
		});
	}

	/**
	 * 恢复tab状态
	 */
	private void resetTabColors() {
		// Acts on whichever tab views the charge or consume init bound last. On the profile,
		// password or security screens they are null.
		successTab.setTextColor(Color.GRAY);
		failTab.setTextColor(Color.GRAY);
		waitTab.setTextColor(Color.GRAY);
	}

	/**
	 * 恢复tab背景
	 */
	private void resetTabBackgrounds() {
		successTab.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "record_bg_dark"));
		failTab.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "record_bg_dark"));
		waitTab.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "record_bg_dark"));
	}

	/**
	 * 实名弹窗
	 */
	private void showIdentityDialog() {
		// The dialog cannot be cancelled by touching outside or by Back, so only the submit and
		// cancel buttons close it. Both make the host activity visible again after
		// ProfileClickListener hid it.
		identityDialog = new Dialog(activity, ResourceUtil.getResourceId(
				activity, "style", "YXFcustomDialog"));
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getResourceId(activity, "layout",
						"yxf_dialog_identity"), null);
		TextView submitButton = (TextView) view.findViewById(ResourceUtil
				.getResourceId(activity, "id", "submit_text"));
		final EditText nameEdit = (EditText) view.findViewById(ResourceUtil
				.getResourceId(activity, "id", "username_edt"));
		final EditText identityEdit = (EditText) view.findViewById(ResourceUtil
				.getResourceId(activity, "id", "identity_edt"));
		ImageView cancelButton = (ImageView) view.findViewById(ResourceUtil
				.getResourceId(activity, "id", "cancel_img"));

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String identity = identityEdit.getText().toString().trim();
				// Validation only rejects blank fields or an ID shorter than 18 characters; longer
				// IDs are passed through as entered.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identity)) {
					Toast.makeText(activity, "姓名和身份证号码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (identity.length() < 18) {
					Toast.makeText(activity, "身份证号码长度有误",
							Toast.LENGTH_SHORT).show();
				} else {
					// The loading dialog is left showing; it is dismissed either in
					// handleIdentityResult's failure path or in the identityResultMsg case.
					LoadingDialog.showLoading(activity, "正在认证，请稍候...");
					new IdentityVerifyTask(name, identity).execute(new Void[0]);
					identityDialog.dismiss();
					activity.setVisible(true);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				identityDialog.dismiss();
				activity.setVisible(true);
			}
		});
		identityDialog.setCanceledOnTouchOutside(false);
		identityDialog.setCancelable(false);
		identityDialog.setContentView(view);
		identityDialog.show();
	}

	/**
	 * 显示PopupWindow
	 */
	private void showAvatarPopup() {
		// Width depends on orientation: the screen width minus 240dp in landscape or minus 20dp in
		// portrait; the height is fixed at 300dp. For example, a landscape screen 1920 px wide
		// where 240dp converts to 720 px gives a popup 1200 px wide.
		View contentView = LayoutInflater.from(activity).inflate(
				ResourceUtil.getResourceId(activity, "layout",
						"yxf_float_edit_portrait"), null);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		if (YXFSDKManager.getInstance(activity).isLandscape()) {
			layoutParams.width = DimenUtil.getScreenWidth(activity)
					- DimenUtil.dip2px(activity, 240);
		} else {
			layoutParams.width = DimenUtil.getScreenWidth(activity)
					- DimenUtil.dip2px(activity, 20);
		}
		layoutParams.height = DimenUtil.dip2px(activity, 300);
		// The constructor's last argument asks for focus, but setFocusable(false) below overrides
		// it, and outside touches do not dismiss the popup.
		popupWindow = new PopupWindow(contentView, layoutParams.width,
				layoutParams.height, true);
		popupWindow.setContentView(contentView);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView album = (TextView) contentView.findViewById(ResourceUtil
				.getResourceId(activity, "id", "album"));
		TextView camera = (TextView) contentView.findViewById(ResourceUtil
				.getResourceId(activity, "id", "carmer"));
		TextView cancel = (TextView) contentView.findViewById(ResourceUtil
				.getResourceId(activity, "id", "cancel"));

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an output extra the camera app returns a small bitmap in the "data"
				// extra, which onActivityResult reads.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, cameraRequestCode);
				popupWindow.dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK on the external images URI lets the user choose a gallery image; its
				// URI comes back through getData().
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, albumRequestCode);
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Centred on the screen and moved 20dp down; contentView serves only as the token anchor
		// for showAtLocation.
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0,
				DimenUtil.dip2px(activity, 20));
		popupShowing = true;
	}

	/**
	 * Has to be called before onCreateView runs. If it is never called, getInt returns 0 and the
	 * profile screen is shown.
	 */
	public void setLayoutType(int type) {
		getArguments().putInt("layoutType", type);
	}

	/**
	 * Static, so it works through the static activity and avatarView fields of whichever instance
	 * created its view last. It sends a multipart POST with username, userid, appid and the file.
	 * If the file cannot be opened, RequestParams.put throws FileNotFoundException, which is only
	 * printed, and no request is sent.
	 */
	public static void uploadAvatar(final File img) {
		try {
			RequestParams param = new RequestParams();
			param.put("username", YXFAppService.userinfo.username);
			param.put("userid", YXFAppService.userinfo.userid);
			param.put("appid", YXFAppService.appid);
			param.put("uploadfile", img);
			LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
					"头像上传-----params = " + param);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(YXFAppService.apiUrl + "cyfloatapi/user_upload_file.php",
							param, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// A failed request, of any status, resets the avatar to the
									// default image and shows the generic network tip.
									LogUtil.getInstance(
											"-----UserCenterFragmentManager-----")
											.log("onFailure-----statusCode = "
													+ statusCode);
									LogUtil.getInstance(
											"-----UserCenterFragmentManager-----")
											.log("onFailure-----error = "
													+ error);
									try {
										LoadingDialog.dismissLoading();
									} catch (Exception e) {
										e.printStackTrace();
									}
									avatarView
											.setImageResource(ResourceUtil
													.getResourceId(
															activity,
															"drawable",
															"yxf_touxiang_default"));
									Toast.makeText(activity,
											PromptStrings.networkErrorTip,
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									LogUtil.getInstance(
											"-----UserCenterFragmentManager-----")
											.log("onSuccess-----statusCode = "
													+ statusCode);
									// The raw response bytes are read into a string and parsed as
									// JSON; ResultCode.uploadfile fills code, msg and userIcon
									// from that JSON.
									String str = ApiClient
											.readStream(new ByteArrayInputStream(
													response));
									LogUtil.getInstance(
											"-----UserCenterFragmentManager-----")
											.log("onSuccess-----str = " + str);
									try {
										JSONObject res = new JSONObject(str);
										ResultCode resultCode = new ResultCode();
										resultCode.uploadfile(res);
										LogUtil.getInstance(
														"-----UserCenterFragmentManager-----")
														.log("头像上传-----resultCode = "
																+ resultCode.code);
										LogUtil.getInstance(
														"-----UserCenterFragmentManager-----")
														.log("头像上传-----resultCode = "
																+ resultCode.userIcon);
										LogUtil.getInstance(
														"-----UserCenterFragmentManager-----")
														.log("头像上传-----resultCode = "
																+ resultCode.msg);
										try {
											LoadingDialog.dismissLoading();
										} catch (Exception e) {
											e.printStackTrace();
										}
										// resultCode has just been constructed, so the null test
										// never matches. With the loading flag on, any code other
										// than 1 shows the generic tip. With it off, a code other
										// than 1 falls to the else branch and shows the server's
										// message.
										if (resultCode == null
												|| (LoadingDialog.loadingEnabled && resultCode.code != 1)) {
											Toast.makeText(
													activity,
													PromptStrings.networkErrorTip,
													Toast.LENGTH_SHORT).show();
										} else {
											// On success the image shown comes from
											// YXFAppService.userinfo.userIcon, not from the
											// resultCode.userIcon read here.
											if (resultCode.code == 1) {
												ImageLoaderHelper
														.createImageLoader(activity)
														.displayImage(
																YXFAppService.userinfo.userIcon,
																avatarView,
																ImageLoaderHelper
																		.createDisplayOptions(activity));
												Toast.makeText(activity,
														"头像上传成功。",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												avatarView
														.setImageResource(ResourceUtil
																.getResourceId(
																		activity,
																		"drawable",
																		"yxf_touxiang_default"));
												// A null or empty server message is replaced by the
												// generic network tip so the toast never shows
												// blank.
												if (resultCode.msg == null
														|| resultCode.msg
																.equals("")) {
													resultCode.msg = PromptStrings.networkErrorTip;
												}
												Toast.makeText(activity,
														resultCode.msg,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									} catch (JSONException e) {
										// Malformed JSON dismisses the loading dialog and shows
										// the generic tip. Other exceptions are only printed,
										// leaving any dialog as it is.
										e.printStackTrace();
										LoadingDialog.dismissLoading();
										Toast.makeText(activity, PromptStrings.networkErrorTip,
												Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static activity is overwritten here, so every callback and static method now uses
		// this instance's host.
		activity = getActivity();
		layoutType = getArguments().getInt("layoutType");
		// Any type outside 0..4 leaves rootView unchanged (null on a new instance), and returning
		// null leaves the fragment with no view.
		switch (layoutType) {
		case 0:
			rootView = inflater.inflate(ResourceUtil.getResourceId(activity,
					"layout", "yxf_fragment_user_center"), null);
			initUserCenterView(rootView);
			break;
		case 1:
			rootView = inflater.inflate(ResourceUtil.getResourceId(activity,
					"layout", "yxf_fragment_charge_recode"), null);
			initChargeView(rootView);
			break;
		case 2:
			rootView = inflater.inflate(ResourceUtil.getResourceId(activity,
					"layout", "yxf_fragment_consume_recode"), null);
			initConsumeView(rootView);
			break;
		case 3:
			rootView = inflater.inflate(ResourceUtil.getResourceId(activity,
					"layout", "yxf_fragment_edit_pas"), null);
			initPasswordView(rootView);
			break;
		case 4:
			rootView = inflater.inflate(ResourceUtil.getResourceId(activity,
					"layout", "yxf_fragment_security_bound"), null);
			initSecurityView(rootView);
			break;
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"requestCode = " + requestCode);
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"resultCode = " + resultCode);
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"data = " + data);
		// The camera path saves the returned thumbnail to a file and crops it. The album path
		// crops the chosen image, after first copying content URIs to a file URI. Other request
		// codes go to the superclass.
		if (requestCode == cameraRequestCode) {
			if (data == null) {
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"相机data数据返回报错，为空值");
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The thumbnail comes from the "data" extra. If saveBitmap fails it returns
					// null, and startCrop is then called with a null URI.
					Bitmap bm = (Bitmap) extras.getParcelable("data");
					Uri uri = saveBitmap(bm);
					startCrop(uri);
				} else {
					// No extras means no image, so only the loading dialog is closed.
					try {
						LoadingDialog.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == albumRequestCode) {
			if (data == null) {
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"图库data数据返回报错，为空值");
			} else {
				Uri uri = data.getData();
				// getScheme() is called directly, so a URI without a scheme would throw here.
				// Content URIs are decoded and saved to a file first; other schemes are cropped as
				// given.
				if (uri.getScheme().equals("content")) {
					startCrop(loadBitmapFromUri(uri));
				} else
					startCrop(uri);
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	private Uri saveBitmap(Bitmap bitmap) {
		// Makes a yxf_portrait directory under external storage. The image path is that directory
		// path plus ".JPEG" (for example /sdcard/yxf_portrait.JPEG), so the file sits beside the
		// directory and every call overwrites the same file.
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/yxf_portrait");
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"tmpDir = " + tmpDir);
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		File img = new File(tmpDir.getAbsolutePath() + ".JPEG");
		LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
				"img = " + img.getName());
		try {
			FileOutputStream fos = new FileOutputStream(img);
			// JPEG at quality 100; any exception during the write is printed and null is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return Uri.fromFile(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void startCrop(Uri uri) {

		// Asks a crop activity for a square (1:1) cut scaled to 200x200. "return-data" asks for
		// the bitmap in the result extras instead of in a file.
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// Started on the host activity with cropRequestCode, so the crop result is delivered to
		// that activity.
		activity.startActivityForResult(intent, cropRequestCode);
	}

	private Uri loadBitmapFromUri(Uri u) {
		Uri uri = null;
		try {
			// Decodes the whole stream into a bitmap and saves it through saveBitmap. On any
			// failure the exception is printed and null is returned.
			InputStream is = activity.getContentResolver().openInputStream(u);
			Bitmap b = BitmapFactory.decodeStream(is);
			is.close();
			uri = saveBitmap(b);
			return uri;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * 头像点击事件
	 */
	public class ProfileClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tells the click source apart by comparing the view id with ids looked up by name.
			// Both the avatar and its row need network and open the same popup.
			if (v.getId() == ResourceUtil.getResourceId(activity, "id",
					"circle_img")) {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} else {
					showAvatarPopup();
				}
			} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
					"img_ll")) {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} else {
					showAvatarPopup();
				}
			} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
					"yxf_identity_ll")) {
				// Verification is offered only while YXFSDKManager.isIdentity is false. The host
				// activity is hidden while the dialog shows, and the dialog's buttons make it
				// visible again.
				if (!YXFSDKManager.isIdentity) {
					showIdentityDialog();
					activity.setVisible(false);
				} else
					Toast.makeText(activity, "您的账号已认证，请勿重复认证",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 消费记录Task
	 * 
	 */
	private class ConsumeRecordTask extends AsyncTask {
		/**
		 * Raw AsyncTask; the page to fetch is fixed at construction, while consumeType is read
		 * from the fragment when the task runs.
		 */
		int page;

		public ConsumeRecordTask(int page) {
			super();
			this.page = page;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Every execute call in this class passes new Void[0], so the cast to Void[] holds.
			return fetchConsumeRecords((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleConsumeRecords((ResultCode) result);
		}

		/**
		 * Sends {"payRecords":{username, appid, type, page}} through ApiClient.getPayRecords. The
		 * result is null if the JSON cannot be built or the client returns null.
		 */
		protected ResultCode fetchConsumeRecords(Void... params) {
			ResultCode code = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid", YXFAppService.appid);
				json.put("type", consumeType);
				json.put("page", page);

				JSONObject payRecords = new JSONObject();
				payRecords.put("payRecords", json);
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"消费记录-----充值-----jsonObject = " + payRecords);
				code = ApiClient.getInstance(activity).getPayRecords(
						payRecords.toString());
				if (null != code) {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----充值-----code = " + code.code);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----充值-----msg = " + code.msg);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("消费记录-----充值-----orders = " + code.orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		protected void handleConsumeRecords(ResultCode code) {
			// A null result, or a code other than 1 while LoadingDialog.loadingEnabled is true,
			// gives the generic network tip. The branch below that shows the server's message can
			// therefore only run when loadingEnabled is false.
			if (code == null
					|| (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				if (code.code == 1) {
					// Success is passed to messageHandler rather than handled inline, so the list
					// update happens on a later pass of the handler's loop.
					Message message = new Message();
					message.what = consumeListMsg;
					message.obj = code;
					messageHandler.sendMessage(message);
				} else {
					try {
						LoadingDialog.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An empty or missing server message falls back to the network tip before it
					// is shown.
					if (code.msg == null || code.msg.equals("")) {
						code.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 充值记录Task
	 * 
	 */
	private class ChargeRecordTask extends AsyncTask {
		/**
		 * Page fixed at construction; chargeStatus and the login data are read when the task runs.
		 */
		int page;

		public ChargeRecordTask(int page) {
			super();
			this.page = page;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchChargeRecords((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleChargeRecords((ResultCode) result);
		}

		/**
		 * Sends {"userRecharge":{username, logintime, appid, status, sign, page}}. Unlike the
		 * consume request, it carries the logintime and sign from YXFAppService.logincallBack.
		 */
		protected ResultCode fetchChargeRecords(Void... params) {
			ResultCode code = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("logintime", YXFAppService.logincallBack.logintime);
				json.put("appid", YXFAppService.appid);
				json.put("status", chargeStatus);
				json.put("sign", YXFAppService.logincallBack.sign);
				json.put("page", page);

				JSONObject userRecharge = new JSONObject();
				userRecharge.put("userRecharge", json);
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"充值记录-----充值-----jsonObject = " + userRecharge);
				code = ApiClient.getInstance(activity).getRechargeRecords(
						userRecharge.toString());
				if (null != code) {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----充值-----code = " + code.code);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----充值-----msg = " + code.msg);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("充值记录-----充值-----orders = " + code.orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		protected void handleChargeRecords(ResultCode code) {
			// Same filter as the consume task: null, or a non-1 code while loadingEnabled is true,
			// dismisses the loading dialog and shows the generic tip.
			if (code == null
					|| (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				// On code 1 the orders are handed to the chargeListMsg case, which either builds a
				// new adapter or appends.
				if (code.code == 1) {
					Message message = new Message();
					message.what = chargeListMsg;
					message.obj = code;
					messageHandler.sendMessage(message);
				} else {
					try {
						LoadingDialog.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (code.msg == null || code.msg.equals("")) {
						code.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 密码管理Task
	 * 
	 */
	private class PasswordChangeTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return changePassword((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handlePasswordResult((ResultCode) result);
		}

		/**
		 * Sends {"userModifyPwd":{username, appid, oldPwd, newPwd}} with the trimmed field texts
		 * read when the task runs.
		 */
		protected ResultCode changePassword(Void... params) {
			ResultCode code = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", YXFAppService.userinfo.username);
				json.put("appid", YXFAppService.appid);
				json.put("oldPwd", oldPasswordEdit.getText().toString().trim());
				json.put("newPwd", newPasswordEdit.getText().toString().trim());

				JSONObject userModifyPwd = new JSONObject();
				userModifyPwd.put("userModifyPwd", json);
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"修改密码-----username = "
								+ YXFAppService.userinfo.username);

				code = ApiClient.getInstance(activity).modifyPassword(
						userModifyPwd.toString());
				if (null != code) {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("修改密码-----code = " + code.code);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("修改密码-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		/**
		 * A null result or a filtered failure shows the generic tip. Code 1 triggers the re-login
		 * steps in passwordChangedMsg. Any other code clears all three fields and shows the
		 * server's message or the fallback tip.
		 */
		protected void handlePasswordResult(ResultCode code) {
			if (code == null
					|| (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				if (code.code == 1) {
					Message message = new Message();
					message.what = passwordChangedMsg;
					message.obj = code;
					messageHandler.sendMessage(message);
				} else {
					oldPasswordEdit.setText("");
					newPasswordEdit.setText("");
					confirmPasswordEdit.setText("");
					if (code.msg == null || code.msg.equals("")) {
						code.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 实名认证Task
	 * 
	 */
	private class IdentityVerifyTask extends AsyncTask {
		/**
		 * The name and ID number are captured when the dialog is submitted, so the dialog can be
		 * dismissed straight after the task is started.
		 */
		String realName, cardNumber;

		private IdentityVerifyTask(String realName, String cardNumber) {
			super();
			this.realName = realName;
			this.cardNumber = cardNumber;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return verifyIdentity((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleIdentityResult((ResultCode) result);
		}

		/**
		 * Sends {"verifyIdcard":{userid, cardNo, realName}} through ApiClient.verifyIdCard; the
		 * result is null if building the JSON fails.
		 */
		protected ResultCode verifyIdentity(Void... params) {
			ResultCode code = null;
			try {
				JSONObject json = new JSONObject();
				json.put("userid", YXFAppService.userinfo.userid);
				json.put("cardNo", cardNumber);
				json.put("realName", realName);

				JSONObject verifyIdcard = new JSONObject();
				verifyIdcard.put("verifyIdcard", json);
				LogUtil.getInstance("-----UserCenterFragmentManager-----").log(
						"身份认证-----userid = " + YXFAppService.userinfo.userid);

				code = ApiClient.getInstance(activity).verifyIdCard(
						verifyIdcard.toString());
				if (null != code) {
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("身份认证-----code = " + code.code);
					LogUtil.getInstance("-----UserCenterFragmentManager-----")
							.log("身份认证-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		protected void handleIdentityResult(ResultCode code) {
			super.onPostExecute(code);
			// Unlike the other tasks, every result that passes this filter goes to the handler.
			// The identityResultMsg case then splits it on code and isok, and dismisses the
			// loading dialog there.
			if (code == null
					|| (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Message message = new Message();
				message.what = identityResultMsg;
				message.obj = code;
				messageHandler.sendMessage(message);
			}
		}
	}
}
