/*
 * Presents two charge options in an SDK-sized window and opens the chosen one in
 * ChargeWebActivity. onCreate sets orientation from the manager's landscape flag and inflates the
 * layout by resource name. initViews then finds the controls, and bindListeners routes all three
 * clicks to this activity's onClick. A discount image is revealed when YXFAppService.IsDiscount is
 * 1, and cancel and back both return to FloatActivity and finish.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

public class ChooseChargeActivity extends Activity implements OnClickListener {

    private Activity activity;

    private ImageView cancelButton;
    private LinearLayout gamepayTypeLayout;
    private LinearLayout fanLayout;

    private ImageView discountImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(ChooseChargeActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(ChooseChargeActivity.this, "layout", "yxf_activity_choose_charge"));
        activity = ChooseChargeActivity.this;
        //----设置窗口大小-------
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        initViews();
        // bindListeners dereferences the views that initViews finds, so it must run second.
        bindListeners();
    }

    private void initViews() {
        this.cancelButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        this.gamepayTypeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "gamepay_type"));
        this.fanLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "fan"));
        this.discountImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "img_charge_discount"));

        if (YXFAppService.IsDiscount == 1) {
            // Only the value 1 reveals the image; any other value leaves the layout's default
            // visibility. The null check lets a layout without img_charge_discount pass.
            if (discountImage != null) discountImage.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(this);
        this.gamepayTypeLayout.setOnClickListener(this);
        this.fanLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        // Ids come from name lookups at run time rather than constants, so they are compared with
        // if/else instead of a switch. Each charge option hands the manager's web helper
        // ChargeWebActivity, a display title and a URL passed through url(...). Unlike cancel,
        // those branches do not call finish here.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            // Cancel mirrors onBackPressed but without super, so the explicit finish is what
            // closes this activity.
            Intent intent = new Intent(activity, FloatActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "gamepay_type")) {
            //专属
            YXFSDKManager.getInstance(activity).web(activity,
                    ChargeWebActivity.class,
                    "专属Fan团充值",
                    YXFSDKManager.getInstance(activity).url("http://api.paycenter.example/apppay/zypay.php"));
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "fan")) {
            //通用
            YXFSDKManager.getInstance(activity).web(activity,
                    ChargeWebActivity.class,
                    "通用饭团充值",
                    YXFSDKManager.getInstance(activity).url("http://api.paycenter.example/apppay/pay2.php"));
        }
    }
}
