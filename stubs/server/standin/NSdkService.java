/* Part of the stand-in server (see StandInServer): filled by its issue. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class NSdkService implements HttpHandler {
    private final StandInServer server;

    NSdkService(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StandInServer.reply(ex, 404, "{}");
    }
}
