/*
 * Stand-ins for the satellite screen: the image WFS that SateliteActivity reads (the JDK's HTTP
 * server on 127.0.0.1; it answers GetFeature with a feature per image date of siar-data.json's
 * "satellite_image_days" (days relative to today, newest first) that falls in the asked TIME range;
 * it serves no WMS tiles, the Maps stand-in draws none), and the service's call log
 * (setSinergiseCallLog, kept in memory).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Satellite {

    /** The settings that SateliteActivity reads for its WFS and WMS URLs. */
    public static final String WFS_SETTING = "siar.wfs.url", WMS_SETTING = "siar.wms.url";

    /** The logged visits: "user crop-id". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("setSinergiseCallLog", p -> String.valueOf(p.get("sUser") != null && p.get("sIdUsuarioCultivo") != null
                && CALLS.add(p.get("sUser") + " " + p.get("sIdUsuarioCultivo"))));
    }

    /** Starts the WFS (once) and points both settings at it; "replacement" stays where the app puts its instance id. */
    static synchronized void start() throws IOException {
        if (server == null) {
            server = StandIns.serve(0, Satellite::features);
        }
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/ogc/";
        System.setProperty(WFS_SETTING, host + "wfs/replacement?REQUEST=GetFeature&TYPENAMES=S2.TILE&OUTPUTFORMAT=application/json&SRSNAME=EPSG:4326&VERSION=1.0.0");
        System.setProperty(WMS_SETTING, host + "wms/replacement?service=WMS&version=1.1.1&request=GetMap&width=256&height=256&SRS=EPSG:3857&format=image/png&transparent=true&BBOX=%f,%f,%f,%f");
    }

    private static void features(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0].toUpperCase(), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        String body;
        try {
            // Only TIME filters the features here. BBOX and TYPENAMES are ignored and no feature
            // has a geometry, unlike a real WFS, whose GetFeature with a BBOX gives only the
            // features within it.
            String[] time = query.get("TIME").split("/");
            DateTimeFormatter iso = DateTimeFormatter.ISO_LOCAL_DATE.withResolverStyle(ResolverStyle.SMART); // a year before 29 February
            LocalDate from = LocalDate.parse(time[0], iso), to = LocalDate.parse(time[1], iso), today = LocalDate.now();
            JSONArray days = SiarService.DATA.getJSONArray("satellite_image_days"), features = new JSONArray();
            for (int i = 0; i < days.length(); i++) {
                LocalDate date = today.plusDays(days.getInt(i));
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    features.put(new JSONObject().put("type", "Feature")
                            .put("properties", new JSONObject().put("date", date.toString())));
                }
            }
            body = new JSONObject().put("type", "FeatureCollection").put("features", features).toString();
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "bad request: " + e;
        }
        StandIns.reply(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
