/*
 * Stand-in service (see SiarService): a crop's weather and its weather alerts. The weather is its
 * station's in the data file ("weather": a date takes the entry at its epoch day modulo the list's
 * length), daily from the station's first day ("desde") up to yesterday, live as today's entry at
 * the last half hour (UTC, as the screen adds the device's offset). Alerts are kept in the crop's
 * record; until a crop saves its own it gets the data file's "weather_alerts".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Meteo {

    /** Dates as the app sends them (dd/MM/yyyy, or unpadded) and as the service gives them. */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final String[][] ALERTS = {{"avisos_meteo_prob_lluvia", "sLluvia"},
            {"avisos_meteo_tra_max", "sTraMax"}, {"avisos_meteo_tra_min", "sTraMin"}, {"avisos_meteo_viento", "sViento"}};

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataLiveMeteo", p -> live(Crops.byId(p.get("sIdUsuarioCultivo"))));
        ops.put("getDataMeteo", p -> daily(Crops.byId(p.get("sIdUsuarioCultivo")), LocalDate.parse(p.get("sFecha"), DATE)));
        ops.put("getDataAvisosMeteo", p -> alerts(Crops.byId(p.get("sIdUsuarioCultivo"))));
        ops.put("setDataEditAvisosMeteo", p -> saveAlerts(Crops.byId(p.get("sIdUsuarioCultivo")), p));
    }

    /** The crop's station's weather of that day, or null (no crop, or before the station's first day). */
    public static JSONObject weather(JSONObject crop, LocalDate date) throws JSONException {
        if (crop == null) {
            return null;
        }
        String station = crop.getString("id_estacion");
        JSONArray stations = SiarService.DATA.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            if (s.getString("id_estacion").equals(station) && date.isBefore(LocalDate.parse(s.getString("desde"), DATE))) {
                return null;
            }
        }
        JSONArray cycle = SiarService.DATA.getJSONObject("weather").optJSONArray(station);
        return cycle == null ? null : cycle.getJSONObject((int) Math.floorMod(date.toEpochDay(), (long) cycle.length()));
    }

    private static String daily(JSONObject crop, LocalDate date) throws JSONException {
        JSONObject day = date.isBefore(LocalDate.now()) ? weather(crop, date) : null;
        List<JSONObject> rows = new ArrayList<>();
        if (day != null) {
            rows.add(new JSONObject().put("datos_meteo_tra_max", day.getString("tmax")).put("datos_meteo_tra_min", day.getString("tmin"))
                    .put("datos_meteo_pluvio", day.getString("lluvia")).put("datos_meteo_viento", day.getString("viento"))
                    .put("datos_meteo_eto", day.getString("et0")));
        }
        return Crops.results(rows);
    }

    private static String live(JSONObject crop) throws JSONException {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        int minutes = now.getHour() * 60 + now.getMinute() / 30 * 30;
        JSONObject day = weather(crop, now.toLocalDate());
        List<JSONObject> rows = new ArrayList<>();
        if (day != null) {
            double rain = day.getDouble("lluvia");
            rows.add(new JSONObject().put("datos_meteo_fecha", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                    .put("datos_meteo_horamin", String.valueOf(minutes / 60 * 100 + minutes % 60))
                    .put("datos_meteo_temperatura", day.getString("tmed")).put("datos_meteo_humedad", day.getString("humedad"))
                    .put("datos_meteo_pluvio", String.valueOf(round(rain * 30 / 1440)))
                    .put("datos_meteo_pluvio_acumulada", String.valueOf(round(rain * minutes / 1440)))
                    .put("datos_meteo_viento", day.getString("viento"))
                    // the day's radiation (MJ/m²) as its mean power (W/m²)
                    .put("datos_meteo_radiacion", String.valueOf(Math.round(day.getDouble("radiacion") * 1e6 / 86400))));
        }
        return Crops.results(rows);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String alerts(JSONObject crop) throws JSONException {
        if (crop == null) {
            return Crops.results(Collections.emptyList());
        }
        JSONObject row = new JSONObject(SiarService.DATA.getJSONObject("weather_alerts").toString());
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, crop.optString(key, row.getString(key)));
        }
        return Crops.results(Collections.singletonList(row));
    }

    private static String saveAlerts(JSONObject crop, Map<String, String> p) throws JSONException {
        if (crop == null) {
            return "false";
        }
        for (String[] alert : ALERTS) {
            crop.put(alert[0], p.get(alert[1])).put(alert[0] + "_activo", String.valueOf("1".equals(p.get(alert[1] + "Activo"))));
        }
        return "true";
    }
}
