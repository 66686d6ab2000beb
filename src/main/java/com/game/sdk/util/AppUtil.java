/*
 * Static helpers for a game SDK. They copy channel and meta-data settings from the installed APK
 * into YXFAppService's static fields, check and mask account, email and phone text, read the
 * WebView user agent, and refresh coin balances on a background executor. loadChannelConfig reads
 * the APK channel before the meta-data, so a channel found in the APK replaces the YXF_AGENT
 * value. The balance refreshes read appid, gameid and userinfo from YXFAppService, so those must
 * be set first, and they write their result back into YXFAppService instead of returning it.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.YXFAppService;
import com.game.sdk.domain.ResultCode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

	/**
	 * 生成随机字符串：一个小写字母加9位数字。
	 */
	public static String generateRandomName() {
		String digits = "";
		String base = "abcdefghijklmnopqrstuvwxyz";
		System.out.println("test = " + base.charAt((int) (Math.random() * 26)));
		Random r = new Random();
		for (int i = 0; i < 9; i++) {
			// Each nextInt(10) gives a digit from 0 to 9, so the suffix is always exactly nine
			// digits and may start with zero.
			digits += r.nextInt(10) + "";// 10以内的数
		}
		LogUtil.getInstance("-----Util-----").log("test = " + digits);
		// The printed letter and this returned letter are drawn separately, so the
		// logged value may differ from the result. The result is always 10 characters, e.g. "k" +
		// "038152974".
		return base.charAt((int) (Math.random() * 26)) + digits;
	}

	

	/**
	 * Builds a throwaway WebView only to read its default user agent, then destroys it; WebView
	 * objects are normally created on the UI thread, so call this from there.
	 */
	public static String getUserAgent(Context context) {
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		webview.destroy();
		LogUtil.getInstance("-----Util-----").log(ua);
		return ua;
	}
	/**
	 * 检测账户是否不合法
	 * @param account
	 * @return 不合法时返回true
	 */
	public static boolean isInvalidAccount(final String account){
		// Valid means 6 to 24 ASCII letters or digits and nothing else: "abc12" (5 chars) or
		// "user_name1" (underscore) make this return true.
		Matcher m = Pattern.compile("^[a-zA-Z0-9]{6,24}$").matcher(account);
		LogUtil.getInstance("-----Util-----").log("是否符合规则-----m = " + m.matches());
		return !m.matches();
	}
    // 从apk中读取渠道号及meta-data配置
    public static void loadChannelConfig(Context ctx) {
		// The APK channel is read before the meta-data so that it can override YXF_AGENT further
		// down.
		PackageManager pm = ctx.getPackageManager();
		try {
			String channel = getChannelFromApk(ctx);
			LogUtil.getInstance("-----Util-----").log("渠道-----channel = " + channel);
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			 Bundle bundle = appInfo.metaData;
			     if (bundle != null) {
			    	 // Bundle.getInt returns 0 when the key is missing or not stored as an int, so
			    	 // appid or gameid becomes "0" in that case.
			    	 YXFAppService.appid =  bundle.getInt("YXF_APPID")+"";
			    	 YXFAppService.gameid = bundle.getInt("YXF_GAMEID")+"";
			    	 YXFAppService.agentid = bundle.getString("YXF_AGENT");
			    	 // A non-empty channel from the APK entry name wins over the manifest's
			    	 // YXF_AGENT.
			    	 if (channel != null && !"".equals(channel))
			    		 YXFAppService.agentid = channel;
			    	 // When YXF_API_URL is absent, apiUrl keeps whatever value it already had.
			    	 if (bundle.get("YXF_API_URL") != null)
			    		 YXFAppService.apiUrl = String.valueOf(bundle.get("YXF_API_URL"));
			    	 // Sharing is on only when the value's text is exactly "1"; an absent key
			    	 // gives "null" and turns it off.
			    	 YXFAppService.share = "1".equals(String.valueOf(bundle.get("YXF_SHARE")));
			    	 YXFAppService.bbs_url = metaText(bundle, "YXF_BBS_URL");
			    	 YXFAppService.service_qq = metaText(bundle, "YXF_SERVICE_QQ");
			    	 YXFAppService.service_tel = metaText(bundle, "YXF_SERVICE_TEL");
			    	 YXFAppService.wechat = metaText(bundle, "YXF_WECHAT");

			    }
		} catch (NameNotFoundException e) {
			// If the package lookup fails, none of the YXFAppService fields are changed.
			e.printStackTrace();
		}

    }
    // A meta-data value as text ("" when absent); aapt stores numeric-looking values as numbers.
    private static String metaText(Bundle bundle, String key) {
    	return bundle.get(key) == null ? "" : String.valueOf(bundle.get(key));
    }
    public static boolean isValidEmail(String email) { 
	    Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");   
	    Matcher m = p.matcher(email);  
	    return m.matches();  
	}
    /**
	* 从apk中获取渠道号
	* @param ctx
	* @return String
	 */
	public static String getChannelFromApk(Context ctx){
		// Uses the first zip entry whose name starts with "META-INF/gamechannel" and returns the
		// text between its first and second underscore. "META-INF/gamechannel_1024" gives "1024",
		// and "META-INF/gamechannel_a_b" gives "a".
		String result = "";
		ApplicationInfo appinfo = ctx.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/gamechannel")) {
					result = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the APK in every case, including after an IOException during the scan.
			if (zipfile != null)
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// With no matching entry, result stays "", the split yields one element, and "" is
		// returned.
		String[] rs = result.split("_");
		return (rs != null && rs.length >= 2) ? rs[1]: "";
	}
	
	/**
	* 邮箱脱敏
	* @param email
	* @return String
	 */
	public static String maskEmail(final String email){
		// The email must contain "@" followed by text, because rs[1] is read unconditionally;
		// anything after a second "@" is dropped from the output.
		String[] rs = Pattern.compile("@").split(email);
		LogUtil.getInstance("-----Util-----").log("rs[0] = " + rs[0]);
		LogUtil.getInstance("-----Util-----").log("rs[1] = " + rs[1]);
		if(rs[0].length() <= 4){
			if(rs[0].length() > 2)
				rs[0] = rs[0].substring(0, 2) + "*****";
		}else if(rs[0].length() > 4){
			rs[0] = rs[0].substring(0, 4) + "*****";
		}
		LogUtil.getInstance("-----Util-----").log("rs[0]-----1  = " + rs[0]);
		
		String finalS = rs[0] + "@" + rs[1];
		LogUtil.getInstance("-----Util-----").log("finalS = " + finalS);
		return finalS;
	}
	
	/**
	* 手机号脱敏
	* @param phone
	* @return String
	 */
	public static String maskPhone(String phone){
		// Needs at least 7 characters. Indexes 3 to 6 are replaced by five stars, so "13812345678"
		// becomes "138*****5678".
		return phone.substring(0, 3) + "*****" + phone.substring(7, phone.length());
	}
	
	/**
	* 刷新游戏币余额
	* @param context
	 */
	public static void refreshYxbBalance(final Context context){
		// The network call runs on TaskExecutor, so the caller returns at once and yxb is updated
		// later on that worker. The request JSON is {a: appid, b: username, c: gameid}.
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				JSONObject js = new JSONObject();
    			try {
					js.put("a", YXFAppService.appid);
					js.put("b", YXFAppService.userinfo.username);
					js.put("c",YXFAppService.gameid);
					ResultCode result = ApiClient.getInstance(context).getBalance(js.toString());
					String tip = "";
	    			// Code 1 copies the returned yxb, -2 means a zero balance, and any other code
	    			// leaves yxb unchanged and only logs the failure.
	    			if(result.code == 1){
	    				try {
	    					YXFAppService.yxb = result.yxb;
	    					tip = "游戏币余额刷新成功！";
	    				} catch (NumberFormatException e) {
	    					e.printStackTrace();
	    				}catch (Exception e){
	    					e.printStackTrace();
	    				}
	    			}else if(result.code == -2){
	    				tip = "游戏币余额刷新成功！余额为零。";
	    				YXFAppService.yxb = 0;
	    			}else{
	    				tip = "游戏币余额刷新失败！";
	    			}
	    			LogUtil.getInstance("-----Util-----").log(tip);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	* 刷新平台币余额
	* @param context
	 */
	public static void refreshPtbBalance(final Context context){
		// Sends the same request to the same getBalance call as the yxb refresh; only the field
		// copied from the result differs.
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				JSONObject js = new JSONObject();
    			try {
					js.put("a", YXFAppService.appid);
					js.put("b", YXFAppService.userinfo.username);
					js.put("c",YXFAppService.gameid);
					ResultCode result = ApiClient.getInstance(context).getBalance(js.toString());
					String tip = "";
	    			if(result.code == 1){
	    				try {
	    					// The platform-coin amount from the result is stored in
	    					// YXFAppService.ttb.
	    					YXFAppService.ttb = result.ptb;
	    					tip = "平台币余额刷新成功！";
	    				} catch (NumberFormatException e) {
	    					e.printStackTrace();
	    				}catch (Exception e){
	    					e.printStackTrace();
	    				}
	    			}else if(result.code == -2){
	    				tip = "平台币余额刷新成功！余额为零。";
	    				YXFAppService.ttb = 0;
	    			}else{
	    				tip = "平台币余额刷新失败！";
	    			}
	    			LogUtil.getInstance("-----Util-----").log(tip);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
