/*
 * Handles the update-check API reply through BaseTask's result and error hooks, and only logs
 * errors. For code "SYQG_000" with a data object, it replaces the sdk's updateInfo with the
 * reported version, package and download details, derives the apk file name, and passes the result
 * to FloatWindowManager.showUpdate. Code "SYQG_001" is only logged.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.update.FileNameUtil;
import com.sy.nsdk.update.FloatWindowManager;
import com.sy.nsdk.util.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理从自动更新api获取到的信息
 * Processes the messages from the checking update api.
 */
class UpdateCheckHandler extends BaseTask {

    final Activity activity;
    final NSdk sdk;

    /**
     * context goes to BaseTask together with the url; activity is kept separately as the activity
     * later passed to showUpdate.
     */
    UpdateCheckHandler(NSdk nsdk, Activity context, String url, Activity activity) {
        super(context, url);

        this.sdk = nsdk;
        this.activity = activity;
    }

    @Override
    protected void onHandleError(String message) {
        this.sdk.logger.info("doNsdkCheckUpdate-->onHandleError： " + message);
    }

    @Override
    protected void onHandleResult(JSONObject jsonObject) throws JSONException {
        String resultCode = jsonObject.optString("code");
        if ("SYQG_001".equals(resultCode)) {
            this.sdk.logger.debug("强更检测完毕，无强更！");
        }
        if ("SYQG_000".equals(resultCode) && jsonObject.has("data")) {
            // optJSONObject returns null when data is not a JSON object, and then nothing is
            // updated or shown; fields missing from data become empty strings through optString.
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null) {
                // 更新信息
                this.sdk.updateInfo = new NSUpdateInfo();
                this.sdk.updateInfo.verName = jsonObject.optString("versionName");
                this.sdk.updateInfo.pkgName = jsonObject.optString("packageName");
                this.sdk.updateInfo.pkgSize = jsonObject.optString("packageSize");
                this.sdk.updateInfo.updateInfos = jsonObject.optString("updateInfo");
                this.sdk.updateInfo.downloadUrl = jsonObject.optString("downloadUrl");
                this.sdk.updateInfo.setVerCode(jsonObject.optString("versionCode"));
                this.sdk.updateInfo.setPkgMd5(jsonObject.optString("packageMd5"));
                this.sdk.updateInfo.setChannelId(this.sdk.gameConfig.channelId);
                // GlobalConfig.appInfo must already be set at this point, since its appId is read
                // without a null check.
                String fileName = FileNameUtil.getApkName("" + GlobalConfig.appInfo.appId, "" + this.sdk.gameConfig.channelId, this.sdk.updateInfo.downloadUrl);
                this.sdk.updateInfo.setApkName(fileName);

                FloatWindowManager.getInstance().showUpdate(this.activity, this.sdk.updateInfo);
            }
        }
    }
}
