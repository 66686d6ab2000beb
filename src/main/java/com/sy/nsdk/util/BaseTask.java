/*
 * Runs one JSON POST on the AsyncTask worker thread and routes the outcome to subclass hooks on
 * the main thread.
 */
package com.sy.nsdk.util;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台把 JSON 请求 POST 到 url，回到主线程后：HTTP 200 且应答是 JSON 对象时调用 onHandleResult，
 * 否则调用 onHandleError。每次 execute 只回调其中一个。须在主线程创建和执行。
 */
public abstract class BaseTask extends AsyncTask<String, Void, HttpResponse> {

	protected final Context context;
	private final String url;

	public BaseTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected HttpResponse doInBackground(String... params) {
		// Only the first execute argument is sent, as the request body, so execute needs at least
		// one.
		return HttpClient.post(url, params[0]);
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		// HttpClient reports transport failures as code -1, so these also take this branch, with
		// the exception text as the message.
		if (response.code != HttpURLConnection.HTTP_OK) {
			onHandleError("HTTP " + response.code + ": " + response.message);
			return;
		}
		try {
			onHandleResult(new JSONObject(response.message));
		} catch (JSONException e) {
			// This catch also receives a JSONException thrown from inside onHandleResult, so a
			// subclass's parsing error ends in onHandleError too.
			onHandleError("JSON: " + e.getMessage());
		}
	}

	protected abstract void onHandleResult(JSONObject result) throws JSONException;

	protected abstract void onHandleError(String message);
}
