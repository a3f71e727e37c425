/*
 * Stand-in for the municipal forecast XML that PrediccionMeteoActivity reads (AEMET's
 * localidad_<code>.xml), which can't be had: the JDK's HTTP server on 127.0.0.1 serves, for each
 * municipality in siar-data.json's "forecast", seven days from today in that format (the first
 * four days by period "00-24", the later ones without periods); any other address is not found.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AemetService {

    /** The setting that PrediccionMeteoActivity reads for the forecast URL (the code is appended). */
    public static final String URL_SETTING = "siar.aemet.url";
    private static final Pattern FILE = Pattern.compile("/xml/municipios/localidad_(\\d+)\\.xml");

    private static HttpServer server;

    /** Starts the service (once) and points the setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = StandIns.serve(0, AemetService::handle);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/xml/municipios/localidad_";
        System.setProperty(URL_SETTING, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            Matcher file = FILE.matcher(exchange.getRequestURI().getPath());
            reply = file.matches() ? forecast(file.group(1)) : null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandIns.reply(exchange, reply == null ? 404 : 200, "text/xml; charset=utf-8", reply);
    }

    /** The municipality's forecast XML, or null when the data holds none for it. */
    private static byte[] forecast(String municipality) throws JSONException {
        JSONArray days = SiarService.DATA.getJSONObject("forecast").optJSONArray(municipality);
        if (days == null) {
            return null;
        }
        String name = "";
        JSONArray municipalities = SiarService.DATA.getJSONArray("municipalities");
        for (int i = 0; i < municipalities.length(); i++) {
            if (municipalities.getJSONObject(i).getString("id_municipio").equals(municipality)) {
                name = municipalities.getJSONObject(i).getString("municipio_nombre");
            }
        }
        JSONObject sky = SiarService.DATA.getJSONObject("forecast_sky");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root id=\"")
                .append(municipality).append("\"><nombre>").append(name).append("</nombre><prediccion>\n");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            JSONObject day = days.getJSONObject((int) Math.floorMod(date.toEpochDay(), (long) days.length()));
            String period = i < 4 ? " periodo=\"00-24\"" : "";
            xml.append("<dia fecha=\"").append(date).append("\">\n")
                    .append("  <prob_precipitacion").append(period).append('>').append(day.getString("prob_precipitacion")).append("</prob_precipitacion>\n")
                    .append("  <estado_cielo").append(period).append(" descripcion=\"").append(sky.getString(day.getString("cielo")))
                    .append("\">").append(day.getString("cielo")).append("</estado_cielo>\n")
                    .append("  <viento").append(period).append("><direccion>").append(day.getString("direccion"))
                    .append("</direccion><velocidad>").append(day.getString("viento")).append("</velocidad></viento>\n")
                    .append("  <temperatura><maxima>").append(day.getString("tmax")).append("</maxima><minima>")
                    .append(day.getString("tmin")).append("</minima></temperatura>\n</dia>\n");
        }
        return xml.append("</prediccion></root>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
