/*
 * Shows one registration form at a time under three tabs, swapping a RegisterFragmentManager into
 * reg_content for the chosen type. The tab index, the position in names and the fragment type are
 * the same number, so clicking tab i colors tab i and builds a fragment of type i. When the
 * activity is recreated, the restored fragment is kept and only the tab colors are set again from
 * its stored type. Cancel and back both reopen LoginActivity and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.ResourceUtil;

/**
 * Hosts RegisterFragmentManager with three tabs: phone (0), username (1) and quick (2)
 * registration. The fragment finishes the login itself on success.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * Filled in onCreate in the order of names; each index is also the fragment type of its tab.
     */
    private TextView[] tabs = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_register"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"))).setOnClickListener(this);
        String[] names = {"reg_phone", "reg_user", "reg_quick"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", names[i]));
            tabs[i].setOnClickListener(this);
        }
        // Recreated after rotation or process death, the framework restores the tab it had.
        Fragment shown = getSupportFragmentManager().findFragmentById(ResourceUtil.getResourceId(activity, "id", "reg_content"));
        // A fresh start shows the phone form. Otherwise the type is read back from the
        // "fragmentType" argument of the restored fragment, and no new fragment is added.
        if (shown == null) {
            showType(0);
        } else {
            markTab(shown.getArguments().getInt("fragmentType"));
        }
    }

    /**
     * The selected tab turns orange and the others gray; a type outside 0 to 2 leaves all three
     * gray.
     */
    private void markTab(int type) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == type ? Color.parseColor("#ff8a00") : Color.GRAY);
        }
    }

    /**
     * replace removes whatever form reg_content holds, so only one form is attached at a time;
     * commit applies the swap asynchronously.
     */
    private void showType(int type) {
        markTab(type);
        RegisterFragmentManager fragment = new RegisterFragmentManager();
        fragment.setFragmentType(type);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getResourceId(activity, "id", "reg_content"), fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Any clicked view that is not a tab, which here is only title_cancel, falls through to
        // backToLogin.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showType(i);
                return;
            }
        }
        backToLogin();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the login screen is reopened.
        super.onBackPressed();
        backToLogin();
    }

    private void backToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finish();
    }
}
