/*
 * Runs the user centre screen: it fixes the orientation, sizes the window, wires the close button
 * and five tab labels, then shows one UserCenterFragmentManager page in uc_content. A tab click
 * replaces the page through showPage, which first dismisses the fragment class's static popup and
 * recolours the tabs; any other click, or back, returns to FloatActivity. The crop result for a
 * new avatar is written to the cache directory as a JPEG and handed to
 * UserCenterFragmentManager.uploadAvatar under a loading dialog.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.fragment.UserCenterFragmentManager;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The user centre: hosts UserCenterFragmentManager with five tabs (0 account, 1 charge records,
 * 2 consume records, 3 change password, 4 binding); the int "page" extra picks the first one.
 */
public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * Indexed by page number: tabs[i] is the view uc_tab{i}, so the length 5 matches the five ids
     * uc_tab0 to uc_tab4 looked up in onCreate.
     */
    private TextView[] tabs = new TextView[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_user_center"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"))).setOnClickListener(this);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "uc_tab" + i));
            tabs[i].setOnClickListener(this);
        }
        // Recreated after rotation or process death, the framework restores the page it had.
        Fragment shown = getSupportFragmentManager().findFragmentById(ResourceUtil.getResourceId(activity, "id", "uc_content"));
        if (shown == null) {
            // First start: the page extra, default 0, chooses the page.
            showPage(getIntent().getIntExtra("page", 0));
        } else {
            // The restored fragment is kept; only the popup state is reset, and the tab colour
            // comes from the fragment's layoutType argument.
            dismissPopup();
            markTab(shown.getArguments().getInt("layoutType"));
        }
    }

    /**
     * Colours the chosen tab orange and the other four gray; a page outside 0 to 4 leaves all of
     * them gray.
     */
    private void markTab(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == page ? Color.parseColor("#ff8a00") : Color.GRAY);
        }
    }

    /**
     * Each call builds a new fragment and replaces whatever uc_content held, so choosing the
     * current tab again reloads it; the popup is closed before the replace.
     */
    private void showPage(int page) {
        dismissPopup();
        markTab(page);
        UserCenterFragmentManager fragment = new UserCenterFragmentManager();
        fragment.setLayoutType(page);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getResourceId(activity, "id", "uc_content"), fragment).commit();
    }

    /**
     * popupWindow and popupShowing are static on UserCenterFragmentManager, so they outlive any
     * one fragment; the flag is cleared even when the window is null, so the next page starts with
     * no popup marked as shown.
     */
    private void dismissPopup() {
        if (UserCenterFragmentManager.popupShowing && UserCenterFragmentManager.popupWindow != null) {
            UserCenterFragmentManager.popupWindow.dismiss();
        }
        UserCenterFragmentManager.popupShowing = false;
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by identity; the only other view wired to this listener is
        // title_cancel, so any unmatched click closes the centre.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showPage(i);
                return;
            }
        }
        backToFloat();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; backToFloat still reopens the float menu.
        super.onBackPressed();
        backToFloat();
    }

    private void backToFloat() {
        dismissPopup();
        activity.startActivity(new Intent(activity, FloatActivity.class));
        finish();
    }

    /**
     * Camera and album results go on to the fragment through super; the crop, started by this
     * activity, is saved to a file and uploaded as the new avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request is handled here, and only with RESULT_OK and a data intent; camera
        // and album codes stop after super.
        if (requestCode != UserCenterFragmentManager.cropRequestCode || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The crop returns the image inline as the data extra; with no bitmap there is nothing to
        // upload.
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            return;
        }
        try {
            // A fixed name in the cache directory, so each new avatar overwrites the previous
            // file.
            File file = new File(getCacheDir(), "yxf_avatar.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The dialog is shown only after the file is written; if writing throws, the stack
            // trace is printed and neither the dialog nor the upload starts.
            LoadingDialog.showLoading(activity, "头像上传中...");
            UserCenterFragmentManager.uploadAvatar(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
