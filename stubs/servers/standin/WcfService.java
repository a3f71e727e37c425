/*
 * Stand-in for the SIAR WCF weather service behind WebServiceWCF, which can't be had: the JDK's
 * HTTP server on 127.0.0.1 answers the SOAP 1.1 operation ObtenerCadenaText, sent with its WCF
 * action (http://tempuri.org/IDatosSIARWCF/ObtenerCadenaText), with a text naming the service and
 * the time it answered; any other operation or action gets a SOAP fault.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WcfService {

    /** The setting that WebServiceWCF reads for its URL. */
    public static final String URL_SETTING = "siar.wcf.url";
    private static final Pattern OPERATION = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    private static HttpServer server;

    /** Starts the service (once) and points the setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = StandIns.serve(0, WcfService::handle);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/SiarWCF/DatosSIARWCF.svc";
        System.setProperty(URL_SETTING, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Matcher op = OPERATION.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = op.find() ? op.group(1) : "";
        boolean known = name.equals("ObtenerCadenaText")
                && ("\"http://tempuri.org/IDatosSIARWCF/" + name + "\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"));
        String body = known
                ? "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>DatosSIARWCF "
                        + LocalDateTime.now() + "</" + name + "Result></" + name + "Response>"
                : "<s:Fault><faultcode>s:Client</faultcode><faultstring>unknown operation " + name + "</faultstring></s:Fault>";
        byte[] reply = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        StandIns.reply(exchange, known ? 200 : 500, "text/xml; charset=utf-8", reply);
    }
}
