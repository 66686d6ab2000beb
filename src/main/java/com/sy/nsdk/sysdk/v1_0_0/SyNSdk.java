/*
 * Connects the singleton from SySDK.getInstance() to the NSdkBase contract and reports every
 * outcome through the inherited nsdk callbacks. init builds an AppInfo from GlobalConfig and the
 * channel string, picks debug or release mode, then starts an asynchronous init. The shared state
 * field moves to Initing, then to Inited on success or back to Default on failure, to Login while
 * a login runs, and to Logined on success. login and startPay compare its ordinal with Inited, so
 * they depend on the SDKState declaration order. A login requested before init completes sets
 * loginPending, and the init success callback then runs login again.
 */
package com.sy.nsdk.sysdk.v1_0_0;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sy.nsdk.GlobalConfig;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.plugin.ActivityPlugin;
import com.sy.nsdk.plugin.ExtComponent;
import com.sy.nsdk.core.NSdkBase;
import com.sy.nsdk.util.Logger;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.sdk.AppInfo;
import com.sy.sdk.Mode;
import com.sy.sdk.OrderInfo;
import com.sy.sdk.SyCallbackListener;
import com.sy.sdk.SySDK;

import java.util.Map;

public class SyNSdk extends NSdkBase implements ActivityPlugin {
	private SySDK sySdk = null;
	private AppInfo appInfo = null;
	/**
	 * Set by login when it is called before init has succeeded; the init success callback clears
	 * it and retries the login.
	 */
	boolean loginPending =false;

	public SyNSdk(){
		super();
		sySdk = SySDK.getInstance();	
	};
	
	/**
	 * If sySdk.init throws, the exception is only logged, so state stays Initing and no init
	 * callback reaches nsdk.
	 */
	private void initSDK(final Activity activity){
		state=SDKState.Initing;
		
		try{
			log.debug("init 3 ----------------------------");
			sySdk.init(activity, appInfo, new SyCallbackListener<String>(){
				
				@Override
				public void callback(int code, String data) {
					if(code == 0){
						state = SDKState.Inited;
						nsdk.onInitCallback(NSdkStatusCode.INIT_SUCCESS,"初始化成功", state);
						// 初始化前已请求登录时，初始化完成后继续登录
						if(loginPending){
							loginPending = false;
							login(activity);
						}
					}else{
						// Any non-zero code resets to Default, so a later login or init call
						// starts over, and the SDK's data string is forwarded as the failure
						// message.
						state = SDKState.Default;
						nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, data, state);
					}
				};
				
			});
			
			
		}catch(Exception e){
			Logger.getInstance().error("初始化异常：", e);
		}
	}
	
	/**
	 * The channel is split on "@": "abc@123" gives ext "abc|123", and "a@b@c" gives "a|b" because
	 * only the first two parts are used. A channel without "@" leaves ext unset, and a null
	 * channel throws inside the try, which is logged with appId and appKey already copied.
	 */
	private void parseAppInfo(Map<String,String> initParams){
		 try{
		 	appInfo = new AppInfo();
		 	appInfo.appId = GlobalConfig.appInfo.appId;
		 	appInfo.appKey = GlobalConfig.appInfo.appKey;
			String channel = nsdk.getChannel();
			String [] channelParts = channel.split("@");
				if(channelParts!=null&& channelParts.length > 1){
				appInfo.ext = channelParts[0]+"|"+channelParts[1];
				}
			
		 }catch(Exception e){
		 	Logger.getInstance().error("转换成appinfo时出现异常：", e);
		 }
	}

	@Override
	public void init(final Activity activity, Map<String,String> initParams) {
		
		//解析初始化信息
		parseAppInfo(initParams);
		
		//是否处于开发模式
		boolean debug = Boolean.parseBoolean(initParams.get("debug"));
		
		//开发模式还是正式模式
		if(debug){
			sySdk.setSdkMode(Mode.debug);
		}else{
			sySdk.setSdkMode(Mode.release);
		}
		
		initSDK(activity);
		
	}
	
	@Override
	public void login(final Activity activity) {
		// Before init has succeeded, login is queued through loginPending and init is started
		// again; the login itself runs from the init callback.
		if(state.ordinal() < SDKState.Inited.ordinal()){
			loginPending = true;
			initSDK(activity);
		}else{
			state=SDKState.Login;
			try {
				Logger.getInstance().debug("SDK登录接口：");
				sySdk.login(activity, new SyCallbackListener<String>() {

					@Override
					public void callback(int code, String data) {
						if (code == 0) {
							state = SDKState.Logined;
							nsdk.onLoginCallback(NSdkStatusCode.LOGIN_SUCCESS,
									new NSLoginResult("", data, "登录成功",
											true), state);
						} else if (code == 300) {
							state = SDKState.Inited;
						} else {
							state = SDKState.Inited;
							nsdk.onLoginCallback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "",
									data, false), state);
						}
					}

				});
			} catch (Exception e) {
				Logger.getInstance().error("星云SDK登录异常：", e);
			}
		}
	}



	@Override
	public void accountSwitch(Activity activity) {
		// The switch is reported as successful before the new login starts; the outcome of that
		// login arrives separately through onLoginCallback.
		nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS,"注销账号成功");
		login(activity);
	}

	@Override
	public void logout(Activity activity) {
		sySdk.logout();
	}



	@Override
	public ExtComponent getNSExtComponent() {
		 // Stores the component, whose app id comes from GlobalConfig, in the inherited
		 // extComponent field before delegating to the base implementation.
		 extComponent = new ExtComponent(){
			 @Override
			 public String  getCurrentAppId(){
			 	return GlobalConfig.appInfo.appId;
			 }
		};
		return super.getNSExtComponent();
				
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
		
	}
	
	@Override
	public void onStart(Activity activity) {
		
		
	}

	@Override
	public void onResume(Activity activity) {
		
		
	}

	@Override
	public void onPause(Activity activity) {
		
		
	}

	@Override
	public void onStop(Activity activity) {
		
		
	}

	@Override
	public void onDestroy(Activity activity) {
		// onDestroy is the only lifecycle hook in this class that forwards to the SDK; the other
		// hooks are empty.
		sySdk.onSdkDestory(activity);
		
		
	}

	@Override
	public void onRestart(Activity activity) {
		
		
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
		
	}

	@Override
	public void onBackPressed(Activity activity) {
		
		
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		
		
	}

	@Override
	protected void startPay(final Activity activity, NSPayInfo payinfo, String cpOrderId, String extension) {
		
		if(state.ordinal() < SDKState.Inited.ordinal()){
			// An uninitialised pay attempt is reported through the init callback with
			// INIT_FAILURE, and no pay callback is sent.
			nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, "该SDK还没有被初始化", state);
		}else{
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.cpOrderId = cpOrderId;			// 支付订单号
			orderInfo.uid = payinfo.uid;			// 	// 支付用户的uid
			orderInfo.gameName = payinfo.gameName; 			// 	// 游戏名称
			// Copied field by field; only the goods name is renamed, taken from productName.
			orderInfo.goodsName = payinfo.productName; 		// 	// 商品名称
			orderInfo.price = payinfo.price; 			// 	// 支付商品的价格
			orderInfo.roleId = payinfo.roleId; 			// 	// 当前角色id
			orderInfo.roleName = payinfo.roleName; 		// 	// 角色名称
			orderInfo.roleLevel = payinfo.roleLevel; 		// 	// 角色等级
			orderInfo.productId = payinfo.productId; 		// 	// 商品的id
			orderInfo.productDesc = payinfo.productDesc; 		// 商品的描述
			orderInfo.serverId = payinfo.serverId; 			// 服务器ID
			orderInfo.serverName = payinfo.serverName;		// 	// 服务器名称
			orderInfo.ratio = payinfo.ratio; 			// // 比例
			orderInfo.buyNum = payinfo.buyNum; 			// // 购买数量
			orderInfo.coinNum = payinfo.coinNum; 			// // 游戏币数量
			orderInfo.giftId = payinfo.giftId; 			// // 礼品的ID
			orderInfo.privateField = payinfo.privateField; 		// // 透传字段
			
			
			try {
				sySdk.startTestPay(activity, orderInfo, new SyCallbackListener<String>(){

					@Override
					public void callback(int code, String msg) {
						//支付成功  500
						//支付失败  501
						//支付取消  502 
						//渠道没有回调  503
						
						if(500 == code){
							nsdk.onPayCallback(NSdkStatusCode.PAY_SUCCESS, "支付成功");
						}else if(501 == code){
							nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "支付失败");
						}else if(502 == code){
							nsdk.onPayCallback(NSdkStatusCode.PAY_CANCLE, "支付取消");
						}else if(503 == code){
							nsdk.onPayCallback(NSdkStatusCode.PAY_NOCALLBACK, "渠道没有回调");
						}else{
							// Any code outside 500–503 is also reported as a payment failure.
							nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "支付失败");
						}
					}

				});
			} catch (Exception e) {
				// An exception here is only printed, so the caller gets no pay callback.
				e.printStackTrace();
			}
		}
		
	}



}
