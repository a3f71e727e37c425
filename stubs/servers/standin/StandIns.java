/*
 * Starts the stand-ins that the app's screens use (once for the whole run) and points the app's
 * settings at them: the irrigation service (SiarService), the satellite WFS (Satellite) and an
 * SMTP server (GreenMail) for the mails that the app sends.
 */
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StandIns {

    public static GreenMail mail;

    public static synchronized void start() throws Exception {
        SiarService.start();
        Satellite.start();
        WcfService.start();
        AemetService.start();
        if (mail == null) {
            mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            mail.start();
            // the SMTP account that the service names in its replies (getUserPass) logs in
            org.json.JSONObject account = SiarService.DATA.getJSONObject("mail");
            mail.setUser(account.getString("user") + "@localhost", account.getString("user"), account.getString("pass"));
            System.setProperty("siar.smtp.host", "127.0.0.1");
            System.setProperty("siar.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        }
    }

    /** A started HTTP server on 127.0.0.1 answering with the handler (port 0: any free one). */
    static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Sends the reply (null: none) with its status and content type. */
    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
