/*
 * Turns JSON responses from the SDK's server calls into one mutable result holder. Each public
 * parse method reads one response shape, writes the matching public fields and always sets code
 * and msg; fields it does not read keep whatever they held before. Keys that are absent or JSON
 * null get defaults such as 0, "", false, or -1 for the count in redNotices, because
 * JSONObject.isNull is true in both cases. Every JSONException is caught and printed, so a failure
 * partway leaves earlier fields written and later ones unchanged. Callers run the method that
 * matches the request and then read fields such as code, msg, orders or giftInfos; buildJson and
 * getShotName return null, so the class only parses.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import com.game.sdk.YXFAppService;
import com.game.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the shared JSON interface for parsing only. Because it is Serializable, every object
 * held in its list and object fields must also be serializable for the whole result to be written
 * out.
 */
public class ResultCode implements JsonParseInterface, Serializable {
	/**
	 * Tag handed to every LogUtil call in this class.
	 */
	private static final String TAG="-----ResultCode-----";
	/**
	 * Only userLogin, smsLogin and submitIdentity write this flag; it stays false unless the
	 * response carries isok as true.
	 */
	public boolean isok = false;
	public String msg;
	public String username;
	/**
	 * Set by parseJson from key c and by smsLogin; the accounts listed by loginAccount carry their
	 * own passwords in userList instead.
	 */
	public String password;
	public String sign;
	public String smscode;
	public String phone;
	public String emailCode;
	public String sessionId;
	public String email;
	public String url;
	public int ptb;//平台币
	public int yxb;//游戏币
	public String pay;//支付宝签名数据
	
	public String token;//支付宝的token
	public String orderid;//订单号
	public String partner;//支付宝商户号
	public String seller_email;//支付宝账号
	public String private_key;//支付宝签名密钥
	public String data;
	public String share_url;
	public String share;
	/**
	 * Holds the response's memkey value in Register, userLogin and smsLogin.
	 */
	public String ptbkey;
	public String userIcon;
	/**
	 * Status written by every parse method. It is 0 when the key is absent or null, so a 0 here
	 * can't tell a missing code from a server-sent 0.
	 */
	public int code;
	/**
	 * Filled from key e by parseJson, from reg_time by Register and from login_time by userLogin
	 * and smsLogin; 0 whenever the source is absent.
	 */
	public long logintime;
	public String share_tip;
	public String gameName;
	/**
	 * Holds the appid value read by getWxInfo.
	 */
	public String wechat_key;
	public String userid;
	public String choice;
	/**
	 * Only loginAccount assigns this, and only when code is 1.
	 */
	public List<UserInfo> userList;
	/**
	 * Shared by Record and payRecords, so it holds the list from whichever of them ran last.
	 */
	public List<Order> orders;
	public List<Proclamation> proclamations;
	public List<GiftInfo> giftInfos;
	public List<LogList> logLists;
	//公告推送的内容
	public Proclamation proclamation;
	//公告消息红点的数量
	public int redNoticesCount;
	
	/**
	 * Single gift replaced by GiftPickUp and GiftContent; after GiftPickUp only activationCode is
	 * set on it.
	 */
	public GiftInfo giftInfo;
	
	/**
	 * Reads the short-key login shape: a is the code, b the username, c the password, d the sign,
	 * e the time and f the message.
	 */
	@Override
	public void parseJson(JSONObject json) {
		try {
			if (json.isNull("a")) {
                code = 0;
            }else {
                code = json.getInt("a");
    		}
			if(json.isNull("b")){
				username="";
			}else{
				username = json.getString("b");
			}
			if(json.isNull("c")){
				password="";
			}else{
				password = json.getString("c");
			}
			if(json.isNull("d")){
				sign="";
			}else{
				sign = json.getString("d");
			}
			if(json.isNull("e")){
				logintime = 0;
			}else if ("".equals(json.getString("e"))) {
				logintime = 0;
			} else {
				logintime = json.getLong("e");
			}
			if(json.isNull("f")){
				msg="";
			}else{
				msg=json.getString("f");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the balance shape: a is the code, b goes to ptb, c to yxb and d to msg. A non-numeric
	 * b makes getInt throw, so yxb and msg then keep their earlier values.
	 */
	public void parseYXBJson(JSONObject json){
		try {
			if (json.isNull("a")) {
                code = 0;
            }else {
                code = json.getInt("a");
    		}
			if(json.isNull("b")){
				ptb=0;
			}else{
				ptb = json.getInt("b");
			}
			if(json.isNull("c")){
				yxb=0;
			}else{
				yxb = json.getInt("c");
			}
			
			if(json.isNull("d")){
				msg="";
			}else{
				msg=json.getString("d");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Short-key order response: a is the code, b the order id and c the message.
	 */
	public void parseTTBJson(JSONObject json){
		try {
			if (json.isNull("a")) {
                code = 0;
            }else {
                code = json.getInt("a");
    		}
			if(json.isNull("b")){
				orderid="";
			}else{
				orderid = json.getString("b");
			}
			if(json.isNull("c")){
				msg="";
			}else{
				msg=json.getString("c");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the code from a and the message from b.
	 */
	public void parseNowPayJson(JSONObject json){
		try {
			if (json.isNull("a")) {
                code = 0;
            }else {
                code = json.getInt("a");
    		}
			
			if(json.isNull("b")){
				msg="";
			}else{
				msg=json.getString("b");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//支付宝支付数据
		public void goAlipay(JSONObject json){
			// Reads the named keys code, pay and msg; pay becomes "" when the response has none.
			try{
				LogUtil.getInstance(TAG).log("支付宝");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("pay")){
					pay = "";
				}else{
					pay = json.getString("pay");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	
		//支付宝id
		public void getAlipayInfo(JSONObject json){
			// Copies the payment account settings partner, seller_email, private_key and token
			// into their fields, each defaulting to "".
			try{
				LogUtil.getInstance(TAG).log("支付宝");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("partner")){
					partner= "";
				}else{
					partner = json.getString("partner");
				}
				if(json.isNull("seller_email")){
					seller_email = "";
				}else{
					seller_email = json.getString("seller_email");
				}
				if(json.isNull("private_key")){
					private_key = "";
				}else{
					private_key = json.getString("private_key");
				}
				if(json.isNull("token")){
					token = "";
				}else{
					token = json.getString("token");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	
	
	
	/**
	 * Returns null: this type is never turned back into JSON, so callers must not rely on it for a
	 * request body.
	 */
	@Override
	public JSONObject buildJson() {
		return null;
	}

	/**
	 * Returns null as well, so no short name is available from a result.
	 */
	@Override
	public String getShotName() {
		return null;
	}

	//登录接口
	public void loginAccount(JSONObject json){
		// Reads code and msg first, because the account list below is read only when the code
		// allows it.
		try {
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("msg")){
				msg="";
			}else{
				msg=json.getString("msg");
			}
			LogUtil.getInstance(TAG).log("loginAccount--------- code = "+code);
			// The list is read only on code 1. For any other code, userList keeps its prior value,
			// which is null on a fresh object.
			if(code==1){
				// Throws if userList is absent even when code is 1. Because the new list is
				// created only after this call, the catch then leaves userList as it was.
				JSONArray array = json.getJSONArray("userList");
				userList = new ArrayList<UserInfo>();
				for(int i=0;i<array.length();i++){
					JSONObject jsonObject=array.getJSONObject(i);
					UserInfo info=new UserInfo();
					if(jsonObject.isNull("username")){
						info.username="";
					}else{
						info.username=jsonObject.getString("username");
					}
					if(jsonObject.isNull("password")){
						info.password="";
					}else{
						info.password=jsonObject.getString("password");
					}
					userList.add(info);
				}
				// Logs each bound username once the whole list is built.
				for (int i = 0; i < userList.size(); i++) {
					LogUtil.getInstance(TAG).log("获取绑定的用户名---userList = "+userList.get(i).username);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logout shape with short keys: a is the code and b the message.
	 */
	public void loginoutJson(JSONObject json){
		try {
			if(json.isNull("a")){
				code=0;
			}else{
				code=json.getInt("a");
			}
			if(json.isNull("b")){
				msg="";
			}else{
				msg=json.getString("b");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only code and msg.
	 */
	public void getUserGameInfo(JSONObject json){
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//修改密码重置
	public void EditPas(JSONObject json){
		// Password change and reset reply; reads only code and msg.
		try{
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//充值记录
	public void Record(JSONObject json){
		// Recharge history. The array is read whatever the code is, so an error response without
		// rechargesList throws here and orders keeps its earlier contents.
		try{
			LogUtil.getInstance(TAG).log("充值记录---充值----Record");
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg=json.getString("msg");
			}
			JSONArray array=json.getJSONArray("rechargesList");
			LogUtil.getInstance(TAG).log("充值记录---充值---Record---array = "+array.toString());
			// A fresh list on each call, so entries never pile up across calls.
			orders=new ArrayList<Order>();
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject=array.getJSONObject(i);
				Order order= new Order();
				// Each order field defaults to ""; the response's game_name maps to game and
				// payname maps to paytype.
				if(jsonObject.isNull("game_name")){
					order.game="";
				}else{
					order.game = jsonObject.getString("game_name");
				}
				if(jsonObject.isNull("orderid")){
					order.orderid="";
				}else{
					order.orderid = jsonObject.getString("orderid");
				}
				if(jsonObject.isNull("amount")){
					order.amount="";
				}else{
					order.amount = jsonObject.getString("amount");
				}
				if(jsonObject.isNull("status")){
					order.status="";
				}else{
					order.status = jsonObject.getString("status");
				}
				if(jsonObject.isNull("create_time")){
					order.create_time="";
				}else{
					order.create_time = jsonObject.getString("create_time");
				}
				if(jsonObject.isNull("payname")){
					order.paytype="";
				}else{
					order.paytype = jsonObject.getString("payname");
				}
				orders.add(order);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//消费记录
	public void payRecords(JSONObject json){
		// Spending history, parsed exactly like Record but from the records array. It writes into
		// the same orders field.
		try{
			LogUtil.getInstance(TAG).log("消费记录---充值----Record");
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg=json.getString("msg");
			}
			// As in Record, a missing records array throws before orders is replaced.
			JSONArray array=json.getJSONArray("records");
			LogUtil.getInstance(TAG).log("消费记录---充值---Record---array = "+array.toString());
			orders=new ArrayList<Order>();
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject=array.getJSONObject(i);
				Order order= new Order();
				if(jsonObject.isNull("game_name")){
					order.game="";
				}else{
					order.game = jsonObject.getString("game_name");
				}
				if(jsonObject.isNull("orderid")){
					order.orderid="";
				}else{
					order.orderid = jsonObject.getString("orderid");
				}
				if(jsonObject.isNull("amount")){
					order.amount="";
				}else{
					order.amount = jsonObject.getString("amount");
				}
				if(jsonObject.isNull("status")){
					order.status="";
				}else{
					order.status = jsonObject.getString("status");
				}
				if(jsonObject.isNull("create_time")){
					order.create_time="";
				}else{
					order.create_time = jsonObject.getString("create_time");
				}
				if(jsonObject.isNull("payname")){
					order.paytype="";
				}else{
					order.paytype = jsonObject.getString("payname");
				}
				orders.add(order);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//公告消息
	public void Proclamation(JSONObject json){
		// Notice list. The loop's local proclamation shadows the field of the same name, so this
		// method fills only proclamations and leaves the single proclamation field alone.
		try{
			LogUtil.getInstance(TAG).log("公告---Proclamation");
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg=json.getString("msg");
			}
			// Read even when code reports failure, so an error response without noticesList ends
			// here and proclamations keeps its prior list.
			JSONArray array=json.getJSONArray("noticesList");
			proclamations=new ArrayList<Proclamation>();
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject=array.getJSONObject(i);
				Proclamation proclamation= new Proclamation();
				if(jsonObject.isNull("id")){
					proclamation.proid="";
				}else{
					proclamation.proid = jsonObject.getString("id");
				}
				if(jsonObject.isNull("title")){
					proclamation.title="";
				}else{
					proclamation.title = jsonObject.getString("title");
				}
				if(jsonObject.isNull("popup")){
					proclamation.popup="";
				}else{
					proclamation.popup = jsonObject.getString("popup");
				}
				if(jsonObject.isNull("content")){
					proclamation.content="";
				}else{
					proclamation.content = jsonObject.getString("content");
				}
				if(jsonObject.isNull("createtime")){
					proclamation.createtime="";
				}else{
					proclamation.createtime = jsonObject.getString("createtime");
				}
				if(jsonObject.isNull("type")){
					proclamation.type="";
				}else{
					proclamation.type = jsonObject.getString("type");
				}
				// The read flag is kept as the raw string from the response, "" when absent.
				if(jsonObject.isNull("read")){
					proclamation.read="";
				}else{
					proclamation.read = jsonObject.getString("read");
				}
				proclamations.add(proclamation);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//绑定手机
	public void PhoneBound(JSONObject json){
		// Phone binding reply; reads only code and msg.
		try{
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//找回密码
	public void ForGetJson(JSONObject json){
		// Logs the whole response before parsing it, then reads mobile into phone along with
		// email.
		try{
			LogUtil.getInstance(TAG).log("找回密码------json = "+json);
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("mobile")){
				phone = "";
			}else{
				phone = json.getString("mobile");
			}
			if(json.isNull("email")){
				email = "";
			}else{
				email = json.getString("email");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//使用优惠券
	public void isDiscountJson(JSONObject json){
		// Discount coupon reply; reads only code and msg.
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("msg")){
				msg="";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//找回密码
	public void getUserPwdMobile(JSONObject json){
		// Password recovery by mobile; reads only code and msg.
		try{
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	//获取邮箱
	public void getUserPwdEmail(JSONObject json){
		// Reads the account's email along with code and msg.
		try{
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("email")){
				email = "";
			}else{
				email = json.getString("email");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//获取邮箱的验证码
	public void getEmailCode(JSONObject json){
		// Email verification step; stores the returned email, sessionid and emailCode, each
		// defaulting to "".
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("email")){
				email="";
			}else{
				email = json.getString("email");
			}
			if(json.isNull("sessionid")){
				sessionId = "";
			}else{
				sessionId = json.getString("sessionid");
			}
			if(json.isNull("emailCode")){
				emailCode = "";
			}else{
				emailCode = json.getString("emailCode");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//获取短信
	public void getMobileSms(JSONObject json){
		// SMS verification step; mobile goes to phone, and sessionid and smscode go to their own
		// fields.
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("mobile")){
				phone="";
			}else{
				phone = json.getString("mobile");
			}
			if(json.isNull("sessionid")){
				sessionId = "";
			}else{
				sessionId = json.getString("sessionid");
			}
			if(json.isNull("smscode")){
				smscode = "";
			}else{
				smscode = json.getString("smscode");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Registration reply. It fills the same account fields as userLogin but takes the time from
	 * reg_time and reads no isok.
	 */
	public void Register(JSONObject json){
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("username")){
				username="";
			}else{
				username = json.getString("username");
			}
			if(json.isNull("sign")){
				sign="";
			}else{
				sign=json.getString("sign");
			}
			if(json.isNull("reg_time")){
				logintime = 0;
			}else{
				// reg_time is read with getLong, while the login methods read login_time with
				// getInt.
				logintime = json.getLong("reg_time");
			}
			if(json.isNull("memkey")){
				ptbkey="";
			}else{
				ptbkey = json.getString("memkey");
			}
			if(json.isNull("mobile")){
				phone="";
			}else{
				phone = json.getString("mobile");
			}
			if(json.isNull("email")){
				email = "";
			}else{
				email = json.getString("email");
			}
			if(json.isNull("gameName")){
				gameName = "";
			}else{
				gameName = json.getString("gameName");
			}
			if(json.isNull("usericon")){
				userIcon = "";
			}else{
				userIcon = json.getString("usericon");
			}
			if(json.isNull("userid")){
				userid = "";
			}else{
				userid = json.getString("userid");
			}
			if(json.isNull("choice")){
				choice ="";
			}else{
				choice = json.getString("choice");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	//用户登录
	public void userLogin(JSONObject json){
		// Password login reply. It fills the account fields and isok but, unlike smsLogin, never
		// touches password.
		try {
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("username")){
				username="";
			}else{
				username=json.getString("username");
			}
			if(json.isNull("sign")){
				sign="";
			}else{
				sign = json.getString("sign");
			}
			if(json.isNull("login_time")){
				logintime=0;
			}else{
				// getInt returns an int, which is widened into the long field.
				logintime=json.getInt("login_time");
			}
			if(json.isNull("memkey")){
				ptbkey="";
			}else{
				ptbkey=json.getString("memkey");
			}
			if(json.isNull("mobile")){
				phone="";
			}else{
				phone=json.getString("mobile");
			}
			if(json.isNull("email")){
				email="";
			}else{
				email=json.getString("email");
			}
			if(json.isNull("gameName")){
				gameName="";
			}else{
				gameName=json.getString("gameName");
			}
			if(json.isNull("usericon")){
				userIcon="";
			}else{
				userIcon=json.getString("usericon");
			}
			if(json.isNull("userid")){
				userid="";
			}else{
				userid=json.getString("userid");
			}
			if(json.isNull("choice")){
				choice="";
			}else{
				choice=json.getString("choice");
			}
			if(json.isNull("isok")){
				isok=false;
			}else{
				// getBoolean also accepts the strings "true" and "false"; any other non-null value
				// throws, which skips msg.
				isok=json.getBoolean("isok");
			}
			
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg=json.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//短信登录
	public void smsLogin(JSONObject json){
		// SMS login reply. It is the same shape as userLogin plus the password key.
		try {
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("username")){
				username="";
			}else{
				username=json.getString("username");
			}
			if(json.isNull("password")){
				password="";
			}else{
				password = json.getString("password");
			}
			if(json.isNull("sign")){
				sign="";
			}else{
				sign=json.getString("sign");
			}
			if(json.isNull("login_time")){
				logintime=0;
			}else{
				logintime=json.getInt("login_time");
			}
			if(json.isNull("memkey")){
				ptbkey="";
			}else{
				ptbkey=json.getString("memkey");
			}
			if(json.isNull("mobile")){
				phone="";
			}else{
				phone=json.getString("mobile");
			}
			if(json.isNull("email")){
				email="";
			}else{
				email=json.getString("email");
			}
			if(json.isNull("gameName")){
				gameName="";
			}else{
				gameName=json.getString("gameName");
			}
			if(json.isNull("usericon")){
				userIcon="";
			}else{
				userIcon=json.getString("usericon");
			}
			if(json.isNull("userid")){
				userid="";
			}else{
				userid=json.getString("userid");
			}
			if(json.isNull("choice")){
				choice="";
			}else{
				choice=json.getString("choice");
			}
			if(json.isNull("isok")){
				isok=false;
			}else{
				isok=json.getBoolean("isok");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg=json.getString("msg");
			}
			// Logs the parsed time after all fields are set, so it is skipped if an earlier read
			// throws.
			LogUtil.getInstance(TAG).log("smsLogin---------logintime = "+logintime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 获取微信的数据
	public void getWxInfo(JSONObject json) {
		// Stores the response's appid in wechat_key.
		try {
			if (json.isNull("code")) {
				code = 0;
			} else {
				code = json.getInt("code");
			}
			if (json.isNull("appid")) {
				wechat_key = "";
			} else {
				wechat_key = json.getString("appid");
			}
			if (json.isNull("msg")) {
				msg = "";
			} else {
				msg = json.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//实名认证
	public void submitIdentity(JSONObject json){
		// Identity check reply: code, the isok flag and msg.
		try{
			if(json.isNull("code")){
				code=0;
			}else{
				code=json.getInt("code");
			}
			if(json.isNull("isok")){
				isok=false;
			}else{
				isok=json.getBoolean("isok");
			}
			if(json.isNull("msg")){
				msg="";
			}else{
				msg=json.getString("msg");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	//文件上传
		public void uploadfile(JSONObject json){
			// Avatar upload reply, read from the camelCase key userIcon. After parsing, the value
			// is copied into the static YXFAppService.userinfo whatever code says, so an absent
			// key sets the shared icon to "". A JSONException earlier in the method skips that
			// copy.
			try{
				if(json.isNull("code")){
					code=0;
				}else{
					code=json.getInt("code");
				}
				if(json.isNull("userIcon")){
					userIcon="";
				}else{
					userIcon=json.getString("userIcon");
				}
				if(json.isNull("msg")){
					msg="";
				}else{
					msg=json.getString("msg");
				}
				//得到新头像的url
				YXFAppService.userinfo.userIcon = userIcon;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		//公告消息的红点
		public void redNotices(JSONObject json){
			// Count of unread notices for the red-dot badge.
			try{
				LogUtil.getInstance(TAG).log("公告消息红点");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
				if(json.isNull("redNoticesCount")){
					// Here -1 marks a missing count, distinct from a real 0; userViewNotice
					// defaults the same field to 0 instead.
					redNoticesCount = -1;
				}else{
					redNoticesCount = json.getInt("redNoticesCount");
				}
				LogUtil.getInstance(TAG).log("公告消息红点---redNoticesCount = "+redNoticesCount);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		/**
		 * 主动推送没看的公告
		 * @param json
		 */
		public void popupNotice(JSONObject json){
			// Holds the raw noticesInfo text before it is parsed as its own object.
			String _notice = null;
			try{
				LogUtil.getInstance(TAG).log("推送公告");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
				if(json.isNull("noticesInfo")){
					_notice = "";
				}else{
					// getString also returns the text of a nested object, so noticesInfo may
					// arrive either as a JSON object or as a string holding one.
					_notice = json.getString("noticesInfo");
				}
				LogUtil.getInstance(TAG).log("推送公告---noticesInfo = "+_notice);
				// An empty noticesInfo returns before the proclamation field is touched, so that
				// field keeps any earlier value.
				if("".equals(_notice) || TextUtils.isEmpty(_notice)){
					return;
				}
				// Throws if the text is not a JSON object. Since the field is replaced only after
				// this line, the catch leaves proclamation unchanged.
				JSONObject object = new JSONObject(_notice);
				LogUtil.getInstance(TAG).log("推送公告---object = "+object);
				// Unlike the list parse in Proclamation, this reads no type or read keys, so those
				// stay at whatever a new Proclamation holds.
				proclamation = new Proclamation();
				if(object.isNull("id")){
					proclamation.proid="";
				}else{
					proclamation.proid = object.getString("id");
				}
				if(object.isNull("title")){
					proclamation.title="";
				}else{
					proclamation.title = object.getString("title");
				}
				if(object.isNull("popup")){
					proclamation.popup="";
				}else{
					proclamation.popup = object.getString("popup");
				}
				if(object.isNull("content")){
					proclamation.content="";
				}else{
					proclamation.content = object.getString("content");
				}
				if(object.isNull("createtime")){
					proclamation.createtime="";
				}else{
					proclamation.createtime = object.getString("createtime");
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		/**
		 * 查看公告接口
		 * @param json
		 */
		public void userViewNotice(JSONObject json){
			// Reply after a notice is viewed; it carries the updated unread count, which defaults
			// to 0 when absent.
			try{
				LogUtil.getInstance(TAG).log("查看公告");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
				if(json.isNull("redNoticesCount")){
					redNoticesCount = 0;
				}else{
					redNoticesCount = json.getInt("redNoticesCount");
				}
				LogUtil.getInstance(TAG).log("查看公告---redNoticesCount = "+redNoticesCount);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		//分享链接
		public void shareLink(JSONObject json){
			// Share reply; the response's tip goes to share_tip next to share_url.
			try{
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("share_url")){
					share_url = "";
				}else{
					share_url = json.getString("share_url");
				}
				if(json.isNull("tip")){
					share_tip = "";
				}else{
					share_tip = json.getString("tip");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		/**
		 * 礼包中心---Gift
		 * @param json
		 */
		public void GiftList(JSONObject json){
			// Gift center listing: the header fields, then two arrays.
			try{
				LogUtil.getInstance(TAG).log("礼包中心---Gift");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("gameName")){
					gameName = "";
				}else{
					gameName = json.getString("gameName");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
				LogUtil.getInstance(TAG).log("礼包中心---Gift---code = "+code);
				LogUtil.getInstance(TAG).log("礼包中心---Gift---gameName = "+gameName);
				LogUtil.getInstance(TAG).log("礼包中心---Gift---msg = "+msg);
				// Both arrays are fetched before either list is created. If either one is missing,
				// the method throws here and giftInfos and logLists both keep their prior values.
				JSONArray giftArray = json.getJSONArray("giftList");
				JSONArray logListArray = json.getJSONArray("logList");
				// New lists on each call, so results replace rather than extend earlier ones.
				giftInfos = new ArrayList<GiftInfo>();
				logLists = new ArrayList<LogList>();
				for(int i=0;i<giftArray.length();i++){
					JSONObject giftObject = giftArray.getJSONObject(i);
					GiftInfo info = new GiftInfo();
					if(giftObject.isNull("id")){
						info.id = "";
					}else{
						info.id = giftObject.getString("id");
					}
					if(giftObject.isNull("title")){
						info.title = "";
					}else{
						info.title = giftObject.getString("title");
					}
					if(giftObject.isNull("gameid")){
						info.gameid = "";
					}else{
						info.gameid = giftObject.getString("gameid");
					}
					if(giftObject.isNull("content")){
						info.content = "";
					}else{
						info.content = giftObject.getString("content");
					}
					if(giftObject.isNull("method")){
						info.method = "";
					}else{
						info.method = giftObject.getString("method");
					}
					if(giftObject.isNull("starttime")){
						info.starttime = "";
					}else{
						info.starttime = giftObject.getString("starttime");
					}
					if(giftObject.isNull("endtime")){
						info.endtime = "";
					}else{
						info.endtime = giftObject.getString("endtime");
					}
					if(giftObject.isNull("total")){
						info.total = "";
					}else{
						info.total = giftObject.getString("total");
					}
					// remainGif is copied under the same name as the response key.
					if(giftObject.isNull("remainGif")){
						info.remainGif = "";
					}else{
						info.remainGif = giftObject.getString("remainGif");
					}
					if(giftObject.isNull("showCode")){
						info.showCode = "";
					}else{
						info.showCode = giftObject.getString("showCode");
					}
					if(giftObject.isNull("activationCode")){
						info.activationCode = "";
					}else{
						info.activationCode = giftObject.getString("activationCode");
					}
					giftInfos.add(info);
				}
				// Each log entry keeps code, title and the two times as strings, each defaulting
				// to "".
				for(int j=0;j<logListArray.length();j++){
					JSONObject logObject = logListArray.getJSONObject(j);
					LogList logList = new LogList();
					if(logObject.isNull("code")){
						logList.code = "";
					}else{
						logList.code = logObject.getString("code");
					}
					if(logObject.isNull("title")){
						logList.title = "";
					}else{
						logList.title = logObject.getString("title");
					}
					if(logObject.isNull("starttime")){
						logList.starttime = "";
					}else{
						logList.starttime = logObject.getString("starttime");
					}
					if(logObject.isNull("endtime")){
						logList.endtime = "";
					}else{
						logList.endtime = logObject.getString("endtime");
					}
					logLists.add(logList);
				}
				// Logs every parsed entry once both lists are complete.
				for (int i=0;i<giftInfos.size();i++) {
					LogUtil.getInstance(TAG).log("礼包中心---giftInfos = "+giftInfos.get(i).toString());
				}
				for (int i=0;i<logLists.size();i++) {
					LogUtil.getInstance(TAG).log("礼包中心---logLists = "+logLists.get(i).toString());
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
	/**
	 * 领取礼包返回的activationCode
	 * @param json
	 */
	public void GiftPickUp(JSONObject json){
		// Pick-up reply. It reads only code, msg and activationCode.
		try{
			LogUtil.getInstance(TAG).log("礼包中心---Gift");
			if(json.isNull("code")){
				code = 0;
			}else{
				code = json.getInt("code");
			}
			if(json.isNull("msg")){
				msg = "";
			}else{
				msg = json.getString("msg");
			}
			// A new GiftInfo replaces any earlier one, so details from a prior GiftContent call
			// are dropped.
			giftInfo = new GiftInfo();
			if(json.isNull("activationCode")){
				giftInfo.activationCode = "";
			}else{
				giftInfo.activationCode = json.getString("activationCode");
			}
			LogUtil.getInstance(TAG).log("礼包中心---Gift---activationCode = "+giftInfo.activationCode);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 礼包中心---Gift
	 * @param json
	 */
	 public void GiftContent(JSONObject json){
		 
		 // Gift detail. remainGif, showCode and activationCode come from the top level, and the
		 // rest comes from the nested giftData object.
		 try{
				LogUtil.getInstance(TAG).log("礼包中心---Gift");
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg=json.getString("msg");
				}
				LogUtil.getInstance(TAG).log("礼包中心---Gift---code = "+code);
				LogUtil.getInstance(TAG).log("礼包中心---Gift---msg = "+msg);
				// Replaced before giftData is read, so a missing giftData leaves a GiftInfo that
				// holds only the three top-level fields.
				giftInfo = new GiftInfo();
				if(json.isNull("remainGif")){
					giftInfo.remainGif = "";
				}else{
					giftInfo.remainGif=json.getString("remainGif");
				}
				if(json.isNull("showCode")){
					giftInfo.showCode = "";
				}else{
					giftInfo.showCode=json.getString("showCode");
				}
				if(json.isNull("activationCode")){
					giftInfo.activationCode = "";
				}else{
					giftInfo.activationCode=json.getString("activationCode");
				}
				// getJSONObject throws when giftData is absent or not an object; the catch then
				// skips every remaining field.
				JSONObject jsonObject=json.getJSONObject("giftData");
				LogUtil.getInstance(TAG).log("礼包中心---Gift---jsonObject = "+jsonObject);
				if(jsonObject.isNull("id")){
					giftInfo.id = "";
				}else{
					giftInfo.id=jsonObject.getString("id");
				}
				if(jsonObject.isNull("title")){
					giftInfo.title = "";
				}else{
					giftInfo.title=jsonObject.getString("title");
				}
				if(jsonObject.isNull("gameid")){
					giftInfo.gameid = "";
				}else{
					giftInfo.gameid=jsonObject.getString("gameid");
				}
				if(jsonObject.isNull("content")){
					giftInfo.content = "";
				}else{
					giftInfo.content=jsonObject.getString("content");
				}
				if(jsonObject.isNull("method")){
					giftInfo.method = "";
				}else{
					giftInfo.method=jsonObject.getString("method");
				}
				if(jsonObject.isNull("starttime")){
					giftInfo.starttime = "";
				}else{
					giftInfo.starttime=jsonObject.getString("starttime");
				}
				if(jsonObject.isNull("endtime")){
					giftInfo.endtime = "";
				}else{
					giftInfo.endtime=jsonObject.getString("endtime");
				}
				if(jsonObject.isNull("total")){
					giftInfo.total = "";
				}else{
					giftInfo.total=jsonObject.getString("total");
				}
				LogUtil.getInstance(TAG).log("礼包中心---GiftInfo = "+giftInfo.toString());
		 }catch(JSONException e){
			 e.printStackTrace();
		 }
		
	}
	 
	//微信支付
		public void weChatPayJson(JSONObject json){
			// WeChat pay reply; reads only code and msg.
			try{
				if(json.isNull("code")){
					code = 0;
				}else{
					code = json.getInt("code");
				}
				if(json.isNull("msg")){
					msg = "";
				}else{
					msg = json.getString("msg");
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
}
