/*
 * Connects YXFSDKManager to the NSdkBase contract. init obtains the manager, applies the landscape
 * flag and reports success at once without waiting on the SDK, so it has to run before any method
 * that uses sdkManager. Login callbacks set or clear loggedIn, accountSwitch clears it, and
 * onResume shows the floating view only while it is true. Role data is submitted through the
 * returned ExtComponent, which maps dataType values to the manager's numeric type codes. Payment
 * forwards to showPay, and success is reported as a pending state.
 */
package com.sy.nsdk.youxifan.v2_4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.plugin.ActivityPlugin;
import com.sy.nsdk.plugin.ExtComponent;
import com.sy.nsdk.core.NSdkBase;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;

import java.util.Map;

public class YouxifanNSdk extends NSdkBase implements ActivityPlugin {

	
	/**
	 * Null until init runs; login, role submission, payment, onResume and onStop all dereference
	 * it.
	 */
	YXFSDKManager sdkManager;
	boolean loggedIn;
	private boolean landscape; // 是否为横屏
	
	@Override
	public void init(Activity activity,Map<String,String> initParams){
		sdkManager = YXFSDKManager.getInstance(activity);
		
		// Without the key, landscape keeps its current value, false on a new instance; "TRUE"
		// gives true, while "yes" gives false.
		if(initParams.containsKey("landscape")){
			
			if(Boolean.parseBoolean(initParams.get("landscape"))){
				landscape = true;
			}else{
				landscape = false;
			}
		}
		
		YXFSDKManager.setIsLandscape(landscape);
		
		state=SDKState.Inited;
		nsdk.onInitCallback(NSdkStatusCode.INIT_SUCCESS, "初始化成功", state);
	}

	
	@Override
	public void login(Activity activity) {
			sdkManager.showLogin(activity, true, new OnLoginListener() {
				
				@Override
				public void loginSuccess(LogincallBack callback) {
					String account = callback.username;
					long logintime = callback.logintime;
					String sign = callback.sign;
					
					loggedIn= true;
					
					// The token joins the login time and the signature with "#", e.g. time 123 and
					// sign "abc" give "123#abc". The callback passes SDKState.Inited without
					// changing the state field.
					nsdk.onLoginCallback(NSdkStatusCode.LOGIN_SUCCESS, new NSLoginResult(account,logintime+"#"+sign, "登陆成功", true), SDKState.Inited);
				}
				
				@Override
				public void loginError(LoginErrorMsg msg) {
					loggedIn = false;
					// The code and the message are concatenated with no separator.
					nsdk.onLoginCallback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult("","", msg.code+msg.msg,false), state);
				}
			});
	}

	@Override
	public ExtComponent getNSExtComponent() {
		// Each call returns a new component, and its role listener ignores both results.
		return new ExtComponent(){
			// 按dataType上报游戏角色信息
			@Override
			public void submitLoginGameRole (Activity activity,final NSRoleInfo info ){
				RoleInfo role = new RoleInfo();
				onRoleListener listener = new onRoleListener(){

					@Override
					public void onSuccess(RolecallBack callback) {
						
					}

					@Override
					public void onError(RolecallBack callback) {
						
					}
					
				};
				
				// dataType "1" sends type 3, "2" sends types 1 and then 2, "3" sends 4 and "4"
				// sends 5; any other value, including null, sends nothing. For "1" and "2" an
				// empty roleLevel becomes "1", and the other empty fields stay empty. For "3" and
				// "4" level and zone are passed through unchanged.
				if( "1".equals(info.dataType)){
					
					role.setRoleName("".equals(info.roleName)?"":info.roleName);
					role.setRoleVIP("0");
					role.setRoleLevel("".equals(info.roleLevel)?"1":info.roleLevel);
					role.setServerID("".equals(info.zoneId)?"":info.zoneId);
					role.setServerName("".equals(info.zoneName)?"":info.zoneName);
					
					sdkManager.getRoleInfo(activity, role, 3, listener);
					
				}else if( "2".equals(info.dataType)){
			
					role.setRoleName("".equals(info.roleName)?"":info.roleName);
					role.setRoleVIP("0");
					role.setRoleLevel("".equals(info.roleLevel)?"1":info.roleLevel);
					role.setServerID("".equals(info.zoneId)?"":info.zoneId);
					role.setServerName("".equals(info.zoneName)?"":info.zoneName);
					
					sdkManager.getRoleInfo(activity, role, 1, listener);
					sdkManager.getRoleInfo(activity, role, 2, listener);
					
				}else if("3".equals(info.dataType)){
					
					role.setRoleName("".equals(info.roleName)?"":info.roleName);
					role.setRoleVIP("0");
					role.setRoleLevel(info.roleLevel);
					role.setServerID(info.zoneId);
					role.setServerName(info.zoneName);
					
					sdkManager.getRoleInfo(activity, role, 4, listener);
					
				}else if("4".equals(info.dataType)){
					
					role.setRoleName("".equals(info.roleName)?"":info.roleName);
					role.setRoleVIP("0");
					role.setRoleLevel(info.roleLevel);
					role.setServerID(info.zoneId);
					role.setServerName(info.zoneName);
					
					sdkManager.getRoleInfo(activity, role, 5, listener);
				}
			}
		};
	}

	/**
	 * Logout does nothing for this channel.
	 */
	@Override
	public void logout(Activity activity){
		
	}

	
	@Override
	public void accountSwitch(Activity activity) {
		nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS,"切换账号成功");
		// Cleared before the new login, so onResume hides nothing but shows no floating view until
		// that login succeeds.
		loggedIn= false;
		login(activity);
	}


	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		if(loggedIn){
			sdkManager.showFloatView();
		}
		
	}

	@Override
	public void onStop(Activity activity) {
		sdkManager.removeFloatView();
	}

	@Override
	public void onDestroy(Activity activity) {
		// Sends a LoginOut with fixed literal role values and type 5 through a fresh
		// getInstance(activity) call rather than through the sdkManager field.
		RoleInfo role = new RoleInfo();
		
		role.setRoleName("测试");
		role.setRoleVIP("");
		role.setRoleLevel("");
		role.setServerID("");
		role.setServerName("测试服务器");
		
		YXFSDKManager.getInstance(activity).LoginOut(role, 5, new onRoleListener() {
			
			@Override
			public void onSuccess(RolecallBack rolecallBack) {
			}
			
			@Override
			public void onError(RolecallBack rolecallBack) {
				
			}
		});
		
	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		
	}

	@Override
	protected void startPay(final Activity activity, NSPayInfo payinfo, String cpOrderId,String extension) {
		// Values are turned into strings by concatenation; if price is an integer type, /100
		// truncates, e.g. 650 gives "6".
		sdkManager.showPay(activity, payinfo.roleId+"",payinfo.price/100+"", payinfo.serverId+"", 
				payinfo.productName,payinfo.productDesc, cpOrderId, new OnPaymentListener() {
					
					@Override
					public void paymentSuccess(PaymentCallback callback) {
						// Success is reported as code 35 with a pending message, not as
						// PAY_SUCCESS.
						nsdk.onPayCallback(35, "支付等待中");
					}
					
					@Override
					public void paymentError(PaymentErrorMsg msg) {
						
						nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "支付失败"+msg.msg);
					}
				});
	}


}
