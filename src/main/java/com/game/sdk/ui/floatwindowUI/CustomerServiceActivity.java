/*
 * Shows customer-service contacts and opens the matching QQ, phone, WeChat or website action when
 * a contact is tapped. onCreate runs three steps in order: initViews finds the views,
 * loadIntentData fills the contact texts from YXFAppService and reads the 'to' extra, and
 * bindListeners attaches this activity to every clickable view. When 'to' is 'charge', the payment
 * parameters from the intent are kept in fields so that cancel or back can reopen ChargeActivity
 * with them. Otherwise both exits return to FloatActivity, and onActivityResult and onResume only
 * log.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.ContactHelper;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class CustomerServiceActivity extends Activity implements OnClickListener {

    private Activity activity;

    private String title;
    /**
     * Holds the 'to' extra. Only the exact string 'charge' changes where cancel and back lead;
     * null or any other value means FloatActivity.
     */
    private String target;
    /**
     * Stays 0 when the intent has no 'money' extra or when target is not 'charge'.
     */
    private int money;
    private String productName;
    private String productDesc;
    private String roleId;
    private String serverId;
    private String callbackUrl;
    private String attach;

    private RelativeLayout cancelLayout;
    private TextView qqText;
    private TextView phoneText;
    private TextView wechatText;
    private TextView netText;
    private LinearLayout qqLayout;
    private LinearLayout phoneLayout;
    private LinearLayout wechatLayout;
    private LinearLayout netLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(CustomerServiceActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(CustomerServiceActivity.this, "layout", "yxf_activity_customer_service"));
        activity = CustomerServiceActivity.this;
        //----设置窗口大小-------
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        title = "客服中心";

        initViews();
        // loadIntentData writes into the text views, so it must follow initViews.
        loadIntentData();
        bindListeners();
    }

    private void initViews() {
        this.cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        this.qqText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_qq"));
        this.phoneText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_phone"));
        this.wechatText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_wechat"));
        this.netText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_net"));

        // Each contact has a text view and an enclosing row. Both are bound, so a tap on either
        // runs the same action.
        this.qqLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_qq_ll"));
        this.phoneLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_phone_ll"));
        this.wechatLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_wechat_ll"));
        this.netLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "kefu_net_ll"));


    }

    private void loadIntentData() {
        Intent intent = getIntent();
        target = intent.getStringExtra("to");

        // The contact texts are copied from static YXFAppService fields at creation time, and the
        // click handlers later read them back from these views.
        this.qqText.setText(YXFAppService.service_qq);
        this.phoneText.setText(YXFAppService.service_tel);
        this.wechatText.setText(YXFAppService.wechat);

        // The charge fields are filled only in this case; otherwise they stay null or 0. Both
        // exits check target again before reading them.
        if ("charge".equals(target)) {
            roleId = intent.getStringExtra("roleid");
            serverId = intent.getStringExtra("serverid");
            money = intent.getIntExtra("money", 0);
            productName = intent.getStringExtra("productname");
            productDesc = intent.getStringExtra("productdesc");
            callbackUrl = intent.getStringExtra("fcallbackurl");
            attach = intent.getStringExtra("attach");
        }

    }

    private void bindListeners() {
        this.qqText.setOnClickListener(this);
        this.phoneText.setOnClickListener(this);
        this.wechatText.setOnClickListener(this);
        this.netText.setOnClickListener(this);

        this.qqLayout.setOnClickListener(this);
        this.phoneLayout.setOnClickListener(this);
        this.wechatLayout.setOnClickListener(this);
        this.netLayout.setOnClickListener(this);

        this.cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent;
        // super has already finished this activity, and target picks the replacement. For charge,
        // the stored fields go back out under the names they were read from, except fcallbackurl,
        // which is sent as an empty string. For example, money 600 received is sent on as money
        // 600.
        if ("charge".equals(target)) {
            intent = new Intent(activity, ChargeActivity.class);

            intent.putExtra("roleid", roleId);
            intent.putExtra("money", money);
            intent.putExtra("serverid", serverId);
            intent.putExtra("productname", productName);
            intent.putExtra("productdesc", productDesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", attach);
        } else {
            intent = new Intent(activity, FloatActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {

        // Cancel builds the same intent as onBackPressed but without calling super, so the finish
        // below is what closes this activity.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            Intent intent;
            if ("charge".equals(target)) {
                intent = new Intent(activity, ChargeActivity.class);
                intent.putExtra("roleid", roleId);
                intent.putExtra("money", money);
                intent.putExtra("serverid", serverId);
                intent.putExtra("productname", productName);
                intent.putExtra("productdesc", productDesc);
                intent.putExtra("fcallbackurl", "");
                intent.putExtra("attach", attach);
            } else {
                intent = new Intent(activity, FloatActivity.class);
            }
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_qq")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_qq_ll")) {

            // Each action receives the displayed text trimmed of surrounding whitespace, so the
            // value used is what loadIntentData put into the view.
            ContactHelper.openQQChat(activity, qqText.getText().toString().trim());

        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_phone")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_phone_ll")) {
            ContactHelper.callPhone(activity, phoneText.getText().toString().trim());

        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_wechat")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_wechat_ll")) {
            ContactHelper.openWeChat(activity, wechatText.getText().toString().trim());
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_net")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "kefu_net_ll")) {
            ContactHelper.openWebsite(activity, netText.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; nothing here reacts to the request code, result code or data.
        LogUtil.getInstance("-----CustomerServiceActivity-----").log("kefu-----requestCode = " + requestCode);
        LogUtil.getInstance("-----CustomerServiceActivity-----").log("kefu-----resultCode = " + resultCode);
        LogUtil.getInstance("-----CustomerServiceActivity-----").log("kefu-----data = " + data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance("-----CustomerServiceActivity-----").log("onResume");
    }
}
