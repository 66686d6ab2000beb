/*
 * Shows the menu opened from the floating window, sized to the screen and filled with the user's
 * name, avatar, unread notice count and two balances. onCreate finds the views, sizes the window
 * by orientation and by whether the share entry is shown, then calls refreshView to fill them from
 * YXFAppService and YXFSDKManager. onClick maps each tapped view id to a destination: most
 * branches first require a network connection, then start another activity and finish this one.
 * Closing through float_cancel or back calls showFloatView before finishing.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.ImageLoaderHelper;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

/**
 * 悬浮窗点击界面（分享、充值、礼包等选项）
 */

public class FloatActivity extends Activity implements View.OnClickListener {
    /**
     * 悬浮窗视图
     */
    private LinearLayout giftLayout, chargeLayout, serviceLayout, forumLayout, shareLayout, imgLayout;
    /**
     * Found once by initViews; refreshView and the share-visibility step write into them, so both
     * must run after initViews.
     */
    private RelativeLayout noticeLayout, inforLayout, userCenterLayout;
    private ImageView cancelButton, avatarImage;
    private TextView inforCountView, ttbBalanceView, yxbBalanceView, userCenterView;
    /**
     * Set to this before initViews so the ResourceUtil lookups there have a Context.
     */
    private Activity activity;

    @Override
    public void onBackPressed() {
        // Restores the floating window before leaving, like a float_cancel tap.
        YXFSDKManager.getInstance(activity).showFloatView();
        activity.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the tapped id with an id resolved by name; the chain stops at the
        // first match.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "float_cancel")) {
            // Even closing the menu requires a network connection; without it a toast is shown and
            // the menu stays open.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 悬浮窗收起
                YXFSDKManager.getInstance(activity).showFloatView();
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "circle_img")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 用户中心（首页）
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("page", 0);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "user_center")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 用户中心
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("page", 0);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "user_center_ll")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 用户中心
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("page", 0);
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "img_ll")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 首页
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("page", 0);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "gift")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 启动领取礼包界面
                Intent intent = new Intent(activity, GiftActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "charge")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 充值

                LogUtil.getInstance("-----FloatActivity-----").log("choice = " + YXFAppService.userinfo.choice);
                // choice "0" opens the charge page in ChargeWebActivity through YXFSDKManager.web,
                // and this branch does not itself call finish; any other value goes to
                // ChooseChargeActivity and finishes this one.
                if ((YXFAppService.userinfo.choice).equals("0")) {
                    YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "通用饭团充值", YXFSDKManager.getInstance(activity).url("http://api.gamesdk.example/apppay/pay2.php"));
                } else {
                    // 进入多种充值方式界面中转

                    Intent intent = new Intent(activity, ChooseChargeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "share")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 进入选择分享方式界面
                Intent intent = new Intent(activity, ShareActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "customer_service")) {
            // 客服
            Intent intent = new Intent(activity, CustomerServiceActivity.class);
            // Unlike the other entries, customer service opens without a network check, passing
            // "to"="float" in the intent.
            intent.putExtra("to", "float");
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "forum")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 论坛界面
                YXFSDKManager.getInstance(activity).web(activity, ForumActivity.class, "论坛", YXFSDKManager.getInstance(activity).url(YXFAppService.bbs_url));
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "notice")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 启动通知界面
                Intent intent = new Intent(activity, NoticeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The layout and every view id are resolved by name through ResourceUtil.
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_float"));
        activity = this;
        // initViews must come before the share-visibility change and refreshView, which both use
        // the views it finds.
        initViews();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 根据是否显示“分享”选项，调整悬浮窗边距
        int marginNumL = 220;
        int marginNum = 20;
        LogUtil.getInstance("-----FloatActivity-----").log("share = " + YXFAppService.share);
        if (YXFAppService.share) {
            // 显示“分享”选项
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            // 隐藏“分享”选项
            shareLayout.setVisibility(View.GONE);
            marginNumL = 240;
            marginNum = 40;
        }
        // Window width is screen width minus the chosen margin converted to pixels, e.g. landscape
        // with share hidden gives screen width minus 240 dp, portrait with share shown gives
        // screen width minus 20 dp.
        LogUtil.getInstance("-----FloatActivity-----").log("marginNumL = " + marginNumL);
        LogUtil.getInstance("-----FloatActivity-----").log("marginNum = " + marginNum);
        // 调整悬浮窗大小
        if (YXFSDKManager.getInstance(activity).isLandscape()) {
            // 横屏
            layoutParams.width = DimenUtil.getScreenWidth(activity) - DimenUtil
                    .dip2px(activity, marginNumL);
        } else {
            // 竖屏
            layoutParams.width = DimenUtil.getScreenWidth(activity) - DimenUtil
                    .dip2px(activity, marginNum);
        }
        // Height spans the full screen height in either orientation.
        layoutParams.height = DimenUtil.getScreenHeight(activity);

        // The changed width and height take effect only once the attributes are written back to
        // the window.
        window.setAttributes(layoutParams);
        refreshView();
    }

    private void refreshView() {
        // 通知未读条数
        if (YXFSDKManager.redNoticesCount <= 0) {
            inforLayout.setVisibility(View.INVISIBLE);
        } else {
            inforLayout.setVisibility(View.VISIBLE);
            inforCountView.setText("" + YXFSDKManager.redNoticesCount);
        }

        // With no userinfo or an empty username the user-center row is removed with GONE.
        if (null == YXFAppService.userinfo || null == YXFAppService.userinfo.username || TextUtils.isEmpty(YXFAppService.userinfo.username)) {
            userCenterLayout.setVisibility(View.GONE);
        } else {
            userCenterLayout.setVisibility(View.VISIBLE);
            userCenterView.setText(String.valueOf(YXFAppService.userinfo.username));
            // Names longer than 11 characters scroll as a marquee; TextView only runs a marquee on
            // a focused or selected view, hence the focus flags.
            if (String.valueOf(YXFAppService.userinfo.username).length() > 11) {
                userCenterView.setHorizontallyScrolling(true);
                userCenterView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                userCenterView.setFocusable(true);
                userCenterView.setFocusableInTouchMode(true);
            }
        }

        // Balance refresh is requested only when userinfo exists.
        if (null != YXFAppService.userinfo) {
            AppUtil.refreshPtbBalance(activity);
            AppUtil.refreshYxbBalance(activity);
        }
        // 充值余额
        LogUtil.getInstance("-----FloatActivity-----").log("爱心余额：" + YXFAppService.ttb);
        // The views show whatever YXFAppService.ttb and yxb hold at this moment; refreshView is
        // called only from onCreate, so they are set once.
        ttbBalanceView.setText(String.valueOf(YXFAppService.ttb));
        yxbBalanceView.setText(String.valueOf(YXFAppService.yxb));
        // With no userinfo or an empty icon URL the bundled default avatar is shown; otherwise
        // ImageLoaderHelper loads the icon URL into the view.
        if (null == YXFAppService.userinfo || null == YXFAppService.userinfo.userIcon || "".equals(YXFAppService.userinfo.userIcon)) {
            avatarImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_touxiang_default"));
        } else {
            ImageLoaderHelper.createImageLoader(activity).displayImage(YXFAppService.userinfo.userIcon, avatarImage, ImageLoaderHelper.createDisplayOptions(activity));
        }
    }


    private void initViews() {
        cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "float_cancel"));
        avatarImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "circle_img"));
        inforLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "infor_ll"));
        inforCountView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "infor_count"));
        giftLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "gift"));
        chargeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "charge"));
        serviceLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "customer_service"));
        forumLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "forum"));
        noticeLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "notice"));
        imgLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "img_ll"));
        shareLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "share"));
        userCenterLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center_ll"));
        userCenterView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "user_center"));
        ttbBalanceView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "ttb_balance"));
        yxbBalanceView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "yxb_balance"));

        // Each view registered here routes taps to onClick, which picks the action by view id.
        cancelButton.setOnClickListener(this);
        userCenterView.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        ttbBalanceView.setOnClickListener(this);
        yxbBalanceView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userCenterLayout.setOnClickListener(this);
        imgLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }


}
