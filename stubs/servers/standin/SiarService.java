/*
 * Stand-in for the irrigation SOAP service behind WebService, which can't be had: the JDK's HTTP
 * server on 127.0.0.1 answers the SOAP 1.1 operations by their name, keeps what the app sends in
 * memory and reads its catalogue from siar-data.json beside this file. Each area of the app
 * registers its operations from a class of its own (Accounts, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

public class SiarService {

    /** The setting that WebService reads for its URL. */
    public static final String URL_SETTING = "siar.ws.url";

    public interface Op {
        String answer(Map<String, String> params) throws Exception;
    }

    static final Map<String, Op> OPS = new HashMap<>();
    /** The catalogue: siar-data.json. */
    public static final JSONObject DATA;

    static {
        try {
            DATA = new JSONObject(read("siar-data.json"));
            Accounts.register(OPS);
            Crops.register(OPS);
            Satellite.register(OPS);
            CropList.register(OPS);
            Catalogue.register(OPS);
            NewCrops.register(OPS);
            Needs.register(OPS);
            CropScreens.register(OPS);
            Irrigation.register(OPS);
            Meteo.register(OPS);
            WaterGiven.register(OPS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpServer server;
    private static int port;

    /** Starts the service (once; again on the same port after stop) and points the setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = StandIns.serve(port, SiarService::handle);
            port = server.getAddress().getPort();
        }
        String url = "http://127.0.0.1:" + port + "/ws_siar/SiarWS.asmx";
        System.setProperty(URL_SETTING, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static String read(String resource) {
        try (InputStream in = SiarService.class.getResourceAsStream(resource);
             Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element op = firstElement(documentBuilder().parse(new ByteArrayInputStream(
                    exchange.getRequestBody().readAllBytes())).getDocumentElement(), "Body");
            op = firstElement(op, null);
            Map<String, String> params = new HashMap<>();
            for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !"true".equals(((Element) n).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            Op answer = OPS.get(op.getLocalName());
            if (answer == null) {
                throw new IllegalArgumentException("unknown operation " + op.getLocalName());
            }
            String name = op.getLocalName();
            body = "<" + name + "Response xmlns=\"" + op.getNamespaceURI() + "\"><" + name + "Result>"
                    + escape(answer.answer(params)) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        StandIns.reply(exchange, status, "text/xml; charset=utf-8", reply);
    }

    private static javax.xml.parsers.DocumentBuilder documentBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + localName + " in the request");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
