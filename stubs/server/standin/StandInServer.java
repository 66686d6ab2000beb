/*
 * Stand-in server for tests and the start: it plays, in memory, the NSdk server (NSdkService),
 * the game platform API (PlatformService) and the WeChat H5 pay service (WxPayService).
 * It is not the real servers. It runs on the JDK's com.sun.net.httpserver.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StandInServer {
    /** The fixed port that the shipped settings point at. */
    public static final int PORT = 18080;
    /** The app key that the shipped settings and the example game use. */
    public static final String APP_KEY = "example-app-key";

    private static StandInServer running;

    public final HttpServer http;
    public final String appKey;
    public final NSdkService nsdk;
    public final PlatformService platform;
    public final WxPayService wxpay;

    private StandInServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        nsdk = new NSdkService(this);
        platform = new PlatformService(this);
        wxpay = new WxPayService(this);
        http.createContext("/", nsdk);
        http.createContext("/sdk/", platform);
        http.createContext("/h5/", wxpay);
        http.start();
    }

    /** Starts the server on PORT once per process; later calls return the same one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(PORT, APP_KEY);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Lowercase MD5 hex, the sign that both SDK sides compute. */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
