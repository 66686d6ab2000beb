/*
 * Sends the first execute argument as a UTF-8 JSON body to the fixed url, off the main thread. The
 * background step returns either a parsed JSONObject or a failure text. onPostExecute then routes
 * the result by its type, so subclasses only supply onSuccess and onFailure.
 */
package cn.dalrabex.h5.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台 POST JSON，主线程回调 onSuccess 或 onFailure（每次 execute 只回调一次）
 */
public abstract class HttpPostTask extends AsyncTask<String, Void, Object> {
    private final String url;

    public HttpPostTask(Context ctx, String url) {
        this.url = url;
    }

    protected abstract void onSuccess(JSONObject msg) throws JSONException;

    protected abstract void onFailure(String reason);

    @Override
    protected Object doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // Only params[0] is sent, and any further arguments are ignored.
            out.write(params[0].getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200 becomes failure text, e.g. "HTTP 500", and the body is not
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                return "HTTP " + code;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws here, and the catch turns that into failure
            // text.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // Timeouts after 15 s and all other errors reach onFailure as the exception's
            // toString().
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof JSONObject) {
            try {
                onSuccess((JSONObject) result);
                return;
            } catch (JSONException e) {
                // A JSONException thrown inside onSuccess is passed on to onFailure rather than
                // escaping.
                result = e.toString();
            }
        }
        onFailure(String.valueOf(result));
    }
}
