/*
 * Shows the outcome of a password-recovery step, chosen by the "type" extra. "phone" and "email"
 * show the wrong icon with an unbound-account message, and "success" shows the true icon with an
 * email-sent message. Any other value leaves the layout as inflated. onCreate runs initViews
 * before showResult and bindListeners, which both use its fields. Back and the title bar both
 * return to ForgetPasActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.ResourceUtil;

public class FPResultActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout titleLayout;
    private TextView resultText;
    private ImageView resultImage;

    private void bindListeners() {
        titleLayout.setOnClickListener(this);
    }

    /**
     * Each comparison calls equals on the literal, so a missing extra (null) matches no case
     * instead of throwing.
     */
    private void showResult() {
        Intent i = getIntent();
        String type = i.getStringExtra("type");
        if ("phone".equals(type)) {
            // 手机找回密码错误
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_wrong"));
            resultText.setText("账号未绑定手机，请联系客服");
        } else if ("email".equals(type)) {
            // 邮箱找回密码错误
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_wrong"));
            resultText.setText("账号未绑定邮箱，请联系客服");
        } else if ("success".equals(type)) {
            // 邮箱找回密码成功
            resultImage.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_true"));
            resultText.setText("邮件发送成功，请登录邮箱查看");
        }
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        // The text view is found by the layout ID name as spelled in the resources.
        resultText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "fasle_text"));
        resultImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "fp_img"));
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling finishes this screen, then starts
        // ForgetPasActivity.
        super.onBackPressed();
        Intent intent = new Intent(activity, ForgetPasActivity.class);
        activity.startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            Intent intent = new Intent(activity, ForgetPasActivity.class);
            activity.startActivity(intent);
            finish();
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
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_fp_false"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        initViews();
        showResult();
        bindListeners();
    }
}
