/*
 * Sends each platform request as a blocking JSON POST and turns the reply into a ResultCode. Each
 * public method passes the caller's body and a method reference to request. request opens the
 * connection, writes the body, checks for HTTP 200, parses the reply into a JSONObject and lets
 * the reference fill a new ResultCode. queryDiscount is the only method that builds its own body.
 * Because request does network I/O synchronously, it has to be called from a worker thread, since
 * Android refuses network use on the main thread.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.YXFAppService;
import com.game.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform API. Each request POSTs the caller's JSON text as built ({"<key>":{...}}) to
 * YXFAppService.apiUrl, synchronously, and parses the reply with the matching ResultCode parser.
 * null means the request failed (no answer, not 200, or not JSON).
 */
public class ApiClient {
	/**
	 * The tag for every log line this class writes.
	 */
	private static final String TAG = "-----ApiClient-----";
	/**
	 * Created once, on the first getInstance call; the context argument is not used.
	 */
	private static ApiClient instance;

	/**
	 * Copies fields from the parsed reply into rc; the method references below bind to ResultCode
	 * methods that fit this shape.
	 */
	private interface Parser {
		void parse(ResultCode rc, JSONObject json);
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * Returns the filled ResultCode, or null on a status other than 200, an IOException, or a
	 * reply that is not a JSON object; the connection is closed on every path.
	 */
	private ResultCode request(String body, Parser parser) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(YXFAppService.apiUrl).openConnection();
			// A connect that stalls, or a read that stalls, fails after 15 seconds with an
			// IOException, which becomes a null result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is sent as UTF-8, which matches the charset named in the Content-Type
			// header.
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.getInstance(TAG).log("http " + conn.getResponseCode());
				return null;
			}
			ResultCode rc = new ResultCode();
			// The ResultCode is returned only after the parser has filled it.
			parser.parse(rc, new JSONObject(readStream(conn.getInputStream())));
			return rc;
		} catch (IOException e) {
			LogUtil.getInstance(TAG).log("request failed: " + e);
		} catch (JSONException e) {
			LogUtil.getInstance(TAG).log("bad answer: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		try {
			// Reads 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.getInstance(TAG).log("read failed: " + e);
			// On a read error, returns what was read so far, decoded with the platform default
			// charset rather than UTF-8.
			return buf.toString();
		}
	}

	public ResultCode userLogin(String json) {
		return request(json, ResultCode::userLogin);
	}

	public ResultCode loginAccount(String json) {
		return request(json, ResultCode::loginAccount);
	}

	public ResultCode smsLogin(String json) {
		return request(json, ResultCode::smsLogin);
	}

	/** userAndOneRegister (username or quick) and mobileRegister. */
	public ResultCode register(String json) {
		return request(json, ResultCode::Register);
	}

	/** getMobileSms, for every operatetype (register, phone login, bind, unbind, reset). */
	public ResultCode getMobileSms(String json) {
		return request(json, ResultCode::getMobileSms);
	}

	/** getEmailCode, to bind or unbind. */
	public ResultCode getEmailCode(String json) {
		return request(json, ResultCode::getEmailCode);
	}

	/** userBindEmail, to bind or unbind. */
	public ResultCode bindEmail(String json) {
		// Uses the same PhoneBound parser as bindMobile, so both replies are read the same way.
		return request(json, ResultCode::PhoneBound);
	}

	/** userBindMob, to bind or unbind. */
	public ResultCode bindMobile(String json) {
		return request(json, ResultCode::PhoneBound);
	}

	public ResultCode findPasswordByEmail(String json) {
		return request(json, ResultCode::getUserPwdEmail);
	}

	public ResultCode resetPasswordByPhone(String json) {
		return request(json, ResultCode::getUserPwdMobile);
	}

	public ResultCode getBindInfo(String json) {
		return request(json, ResultCode::ForGetJson);
	}

	public ResultCode modifyPassword(String json) {
		return request(json, ResultCode::EditPas);
	}

	public ResultCode verifyIdCard(String json) {
		return request(json, ResultCode::submitIdentity);
	}

	public ResultCode getPayRecords(String json) {
		return request(json, ResultCode::payRecords);
	}

	public ResultCode getRechargeRecords(String json) {
		return request(json, ResultCode::Record);
	}

	public ResultCode getNotices(String json) {
		return request(json, ResultCode::Proclamation);
	}

	public ResultCode markNoticeViewed(String json) {
		return request(json, ResultCode::userViewNotice);
	}

	public ResultCode getRedNotices(String json) {
		return request(json, ResultCode::redNotices);
	}

	public ResultCode getShareLink(String json) {
		return request(json, ResultCode::shareLink);
	}

	public ResultCode requestGiftList(String json) {
		return request(json, ResultCode::GiftList);
	}

	public ResultCode requestGiftDetail(String json) {
		return request(json, ResultCode::GiftContent);
	}

	public ResultCode requestPickUpGift(String json) {
		return request(json, ResultCode::GiftPickUp);
	}

	/** Flat {"a":appid,"b":username,"c":gameid}. */
	public ResultCode getBalance(String json) {
		return request(json, ResultCode::parseYXBJson);
	}

	public ResultCode ptbPay(String json) {
		return request(json, ResultCode::parseTTBJson);
	}

	/**
	 * Builds {"queryDiscount":{"agent","appid","gameid","username"}} itself, with the agentid
	 * argument under "agent"; a null argument leaves its key out, because org.json's put drops
	 * null values.
	 */
	public ResultCode queryDiscount(String agentid, String appid, String gameid, String username) {
		try {
			JSONObject json = new JSONObject();
			json.put("agent", agentid);
			json.put("appid", appid);
			json.put("gameid", gameid);
			json.put("username", username);
			return request(new JSONObject().put("queryDiscount", json).toString(),
					ResultCode::isDiscountJson);
		} catch (JSONException e) {
			// A failure to build the body returns null, the same as a failed request.
			return null;
		}
	}

	/** submitUserInfo, and userGameInfo (the role report). */
	public ResultCode submitUserInfo(String json) {
		return request(json, ResultCode::getUserGameInfo);
	}

	public ResultCode loginOut(String json) {
		return request(json, ResultCode::loginoutJson);
	}
}
