/*
 * Stand-in service (see SiarService): a crop's water given and its chart data, day by day from
 * the sowing date (Needs.days): rain (the station's, or the user's where set), irrigation, need and
 * soil water. A current crop's days run to today (a herbaceous crop's to the end of its cycle, if
 * earlier); a past crop's to the end of its cycle. The user's rain for a day is set or, with 0,
 * deleted; a day's irrigations are deleted.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaterGiven {

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataGraphsById", WaterGiven::days);
        ops.put("getDataHistoricoGraphsById", WaterGiven::days);
        ops.put("deleteRiegoByUserAndDate", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            return String.valueOf(crop != null
                    && Needs.irrigation(crop.getString("id_usuario_cultivo")).remove(Needs.date(p.get("sFecha"))) != null);
        });
        ops.put("setDataAportacionesLluvia", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            double mm = Double.parseDouble(p.get("sAportacionLluvia").trim().replace(",", "."));
            if (crop == null || !(mm >= 0)) {
                return "false";
            }
            Map<LocalDate, Double> rain = Needs.rain(crop.getString("id_usuario_cultivo"));
            LocalDate day = Needs.date(p.get("sAportacionLluviaFecha"));
            if (mm == 0) {
                rain.remove(day);
            } else {
                rain.put(day, mm);
            }
            return "true";
        });
    }

    /** The crop's days with the fields the water-given screens and charts read. */
    private static String days(Map<String, String> p) throws JSONException {
        JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
        List<JSONObject> rows = new ArrayList<>();
        if (crop == null) {
            return Crops.results(rows);
        }
        LocalDate sown = Needs.date(crop.getString("fecha_siembra"));
        LocalDate end = sown.plusDays(crop.getInt("inicio") + crop.getInt("desarrollo") + crop.getInt("medio") + crop.getInt("final") - 1);
        LocalDate today = LocalDate.now();
        if (!crop.optBoolean("historico") && ("2".equals(crop.optString("tipo_cultivo")) || today.isBefore(end))) {
            end = today;
        }
        for (JSONObject day : Needs.days(crop, sown, end)) {
            rows.add(Needs.units(crop).put("fecha", day.getString("fecha"))
                    .put("pluviometria", Needs.num(day.getDouble("rain")))
                    .put("pluviometria_usuario", Needs.num(Math.max(0, day.getDouble("rain_user"))))
                    .put("riego", Needs.num(day.getDouble("irrigation")))
                    .put("necesidades_riego", Needs.num(day.getDouble("need")))
                    .put("necesidades_adt", Needs.num(day.getDouble("adt")))
                    .put("necesidades_afa", Needs.num(day.getDouble("afa")))
                    .put("necesidades_porcentaje", Needs.num(day.getDouble("soil_water"))));
        }
        return Crops.results(rows);
    }
}
