/* Part of the stand-in server (see StandInServer): filled by its issue. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class WxPayService implements HttpHandler {
    private final StandInServer server;

    WxPayService(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StandInServer.reply(ex, 404, "{}");
    }
}
