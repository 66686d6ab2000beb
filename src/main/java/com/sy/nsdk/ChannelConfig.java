/*
 * Loads the channel settings from the bundled sdkconf.xml asset into a key-value map, registers
 * plugin class names with the shared PluginLoader, and turns selected keys into fields and
 * GlobalConfig values. init drives all of it: it calls loadConfigXml, pulls out the channel,
 * version, debug, server and log settings, then expands the Base64-encoded extra fields. Most keys
 * turned into fields are removed from the map. The instance is a lazily created singleton.
 */
package com.sy.nsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.util.AssetReader;
import com.sy.nsdk.util.Base64Codec;
import com.sy.nsdk.util.Logger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Read the config xml configurations. 
 * 
 */
final class ChannelConfig {
	
	private static ChannelConfig instance = null;
	
	/**
	 * Set only after loadConfigXml succeeds; while it is false, each init call retries the load.
	 */
	boolean initialized = false;
	
	String channelId = null;
	String subChannelId = null;
	
	PluginLoader pluginRegistry = null;
	
	Map<String, String> channelConfig = null;
	
	private ChannelConfig() {
		// Shares the PluginLoader singleton, so component tags read here become plugins that
		// PluginLoader.createPlugin can later build.
		this.pluginRegistry = PluginLoader.getInstance();
		
		this.channelConfig = new HashMap<String, String>();
	}
	
	static ChannelConfig getInstance() {
		if (instance == null) {
			instance = new ChannelConfig();
		}
		
		return instance;
	}
	
	/**
	 * parse extra fields
	 */
	private void parseExtraFields() {
		// appid and appkey are replaced by their Base64-decoded text; if decoding throws, the raw
		// value is put back, so the key is never lost.
		if (this.channelConfig.containsKey("appid")) {
			String extraStr = this.channelConfig.get("appid");
			
			this.channelConfig.remove("appid");
			try {
				this.channelConfig.put("appid", new String(Base64Codec.decode(extraStr)));
			} catch (Exception e) {
				e.printStackTrace();
				this.channelConfig.put("appid", extraStr);
			}
		}
		if (this.channelConfig.containsKey("appkey")) {
			String extraStr = this.channelConfig.get("appkey");
			
			this.channelConfig.remove("appkey");
			try {
				this.channelConfig.put("appkey", new String(Base64Codec.decode(extraStr)));
			} catch (Exception e) {
				e.printStackTrace();
				this.channelConfig.put("appkey", extraStr);
			}
		}
		// ext is Base64 text of key:value pairs joined by |; an empty value or a decode failure
		// returns early and leaves ext in the map.
		if (this.channelConfig.containsKey("ext")) {
			String extraStr = this.channelConfig.get("ext");
			
			if (TextUtils.isEmpty(extraStr)) {
				return;
			}
			try {
				extraStr = new String(Base64Codec.decode(extraStr));
			} catch (Exception e) {
				Logger.getInstance().debug("解析额外字段异常：", e);
				return;
			}
			
			String[] exts = extraStr.split("\\|");
			if (exts != null) {
				
				for (int i = 0; i < exts.length; i++) {
					// Each pair is split at its first colon: decoded "a:1|b:x:y|c" adds a=1 and
					// b=x:y, skips c, and overwrites any existing key of the same name.
					int pos = exts[i].indexOf(":");
					if (pos != -1) {
						this.channelConfig.put(exts[i].substring(0, pos), exts[i].substring(pos + 1));
					}
				}
				
				this.channelConfig.remove("ext");
			}
		}
	}
	
	/**
	 * Initiation the config
	 * 
	 * @param context
	 * 			current application Context
	 * 
	 * @see void loadConfigXml(Context)
	 * @throws NSdkException if there is exception throws
	 */
	void init(Context context) throws NSdkException {
		// After one successful load, later calls return at once and the asset is not read again.
		if (this.initialized) return;
		
		try {
			this.loadConfigXml(context);
			
			this.initialized = true;
		} catch (Exception e) {
			// A failed load leaves initialized false and is rethrown, so init can be called again.
			this.initialized = false;
			
			throw new NSdkException("channel config init exception:", e);
		}
		
		if (this.channelConfig.containsKey("channelid")) {
			this.channelId = this.channelConfig.get("channelid");
			
			//remove the channel information from config object
			this.channelConfig.remove("channelid");
		} else {
			this.channelId = "";
		}
		
		if (this.channelConfig.containsKey("subchannelid")) {
			this.subChannelId = this.channelConfig.get("subchannelid");
			
			//remove the subchannel information from config object
			this.channelConfig.remove("subchannelid");			
		} else {
			this.subChannelId = "";
		}
		
		if (this.channelConfig.containsKey("sdkversion")) {
			GlobalConfig.sdkVersion = this.channelConfig.get("sdkversion");
			
			//remove the sdkversion information from config object
			this.channelConfig.remove("sdkversion");
		} else {
			GlobalConfig.sdkVersion = "";
		}
		
		//debug mode defined.
		GlobalConfig.debugMode = Boolean.parseBoolean(this.channelConfig.get("debug"));
		// parseBoolean yields true only for "true" in any case, so an absent debug key means
		// false; debug mode uses fixed addresses and skips the server overrides below.
		if(GlobalConfig.debugMode){
			//debug服务地址
			GlobalConfig.authServerUrl = "http://192.168.9.90:5100/NWebAuth";
			GlobalConfig.payServerUrl = "http://192.168.9.90:8080/NPayCenter";

			GlobalConfig.loginServerUrl = "http://192.168.9.90:5100/NWebAuth";
			GlobalConfig.payGatewayUrl = "http://192.168.9.90:8080/NPayCenter";
			GlobalConfig.updateServerUrl = "http://192.168.9.90:8080/NPayCenter";
			GlobalConfig.statServerUrl = "http://192.168.9.90:8080/NPayCenter";

		}else{
			//线上服务地址
			GlobalConfig.authServerUrl = "http://203.0.113.10:5100";
			GlobalConfig.payServerUrl = "http://203.0.113.10:5500";

			GlobalConfig.loginServerUrl = "http://203.0.113.10:5100";
			GlobalConfig.payGatewayUrl = "http://203.0.113.10:5500";
			GlobalConfig.updateServerUrl = "http://203.0.113.10:5500";
			GlobalConfig.statServerUrl = "http://203.0.113.10:5500";
			// These overrides apply only outside debug mode, and their keys stay in the map; the
			// auth, gateway and stat addresses keep their defaults.
			if (this.channelConfig.containsKey("payserver")) {
				GlobalConfig.payServerUrl = this.channelConfig.get("payserver");
			}
			if (this.channelConfig.containsKey("loginserver")) {
				GlobalConfig.loginServerUrl = this.channelConfig.get("loginserver");
			}
			if (this.channelConfig.containsKey("updateserver")) {
				GlobalConfig.updateServerUrl = this.channelConfig.get("updateserver");
			}
		}

		Logger.getInstance().debug("获取NSPayServer地址："+GlobalConfig.payServerUrl);
		//log mode level defined.
		if (this.channelConfig.containsKey("logmodel")) {
			// A non-integer logmodel leaves logLevel unchanged and the key in the map; the key is
			// removed only after a successful parse.
			try {
				GlobalConfig.logLevel = Integer.parseInt(this.channelConfig.get("logmodel"));
				
				//remove the log level information from config object
				this.channelConfig.remove("logmodel");
			} catch (Exception e) {
				Logger.getInstance().debug("获取日志级别错误：", e);
			}
		}
		
		// Runs last, so ext pairs named channelid or sdkversion land in the map without changing
		// the values already set above.
		this.parseExtraFields();
	}
	
	/**
	 * Read the configurations
	 * 
	 * @param context
	 * 			current application Context
	 * @throws Exception if there is any exception throws
	 */
	void loadConfigXml(Context context) throws Exception{
        XmlPullParser parser = Xml.newPullParser();
        
        //configurated file name defined.
        String xmlStr = AssetReader.getInstance().readAsset(context, "synsdk/config/sdkconf.xml");
        
        parser.setInput(new StringReader(xmlStr));
        
        int event = parser.getEventType();
        while(event != XmlPullParser.END_DOCUMENT){
            switch (event) {
            case XmlPullParser.START_TAG:
                
                String tag = parser.getName();
                
                // configer tags and tags without attributes are skipped. A component tag maps its
                // first attribute, the plugin type, to its second, the class name. Any other tag
                // stores its first attribute value under the tag name, so <debug v="true"/> gives
                // debug=true, and a repeated tag overwrites the earlier one.
                if( "configer".equals(tag) || parser.getAttributeCount() == 0 ) {
                	
                } else {
                	if( "component".equals(tag) ) {
                		this.pluginRegistry.pluginClassNames.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
                	} else {                		
                		this.channelConfig.put(tag, parser.getAttributeValue(0));
                	}
                }
                break;
            default:
                break;
            }
            
            event = parser.next();
        }
	}
}
