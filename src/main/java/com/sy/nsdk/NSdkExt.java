/*
 * Singleton that asks the channel plugin's ext component for VIP info and passes the answer from
 * getVipInfoCallBack to the caller's listener.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.plugin.ExtComponent;
import com.sy.nsdk.exception.NSdkException;

/*
 * 单例扩展
 */
public class NSdkExt {
    
	private static NSdkExt instance=null;
	
	private NSdkListener<String> vipInfoListener;
	
    private ExtComponent extComponent = null;
	
	private NSdkExt(){
		// The ext component is read only once, at the first getInstance, so NSdk's plugin must be
		// loaded by then.
		extComponent = NSdk.getInstance().newNSExtComp();
	}
	
	public static NSdkExt getInstance() {
		if(instance==null)
			instance= new NSdkExt();
		return instance;
	}
	
	public void getVipInfo(Activity activity,String uid,NSdkListener<String> listener) throws NSdkException{
		if (listener == null) {
			throw new NSdkException("回调侦听器为空");
		}

		this.vipInfoListener = listener;

		if(extComponent!=null){
			extComponent.vipinfo(activity,uid);
		}else{
			// With no ext component the listener gets VIP_NO_CHANNEL and null data at once.
			listener.callback(NSdkStatusCode.VIP_NO_CHANNEL, null);
		}
	}
	
	/**
	 * VIP信息查询完成时回调
	 * 
	 * @param code
	 * @param msg
	 */
	public void getVipInfoCallBack(int code, String msg) {
		if(vipInfoListener!=null){
			vipInfoListener.callback(code, msg);
		}
	}
}
