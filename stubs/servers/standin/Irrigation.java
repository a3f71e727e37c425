/*
 * Stand-in service (see SiarService): a crop's irrigation set-up (flow, surface, dripper flow and
 * drippers in base units: l/s, m2; the mode: cover needs, volume or time), the irrigations recorded
 * (kept in Needs.irrigation, mm a day) and the automatic-irrigation settings.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Irrigation {

    /** The set-ups by crop id. */
    static final Map<String, JSONObject> SETUPS = new ConcurrentHashMap<>();
    /** The automatic-irrigation settings by crop id. */
    static final Map<String, JSONObject> AUTOMATIC = new ConcurrentHashMap<>();

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataConfiguracionRiego", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            List<JSONObject> rows = new ArrayList<>();
            JSONObject setup = crop == null ? null : SETUPS.get(crop.getString("id_usuario_cultivo"));
            if (setup != null) {
                JSONObject row = Needs.units(crop);
                for (Iterator<String> keys = setup.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, setup.get(key));
                }
                JSONObject type = irrigationType(crop);
                rows.add(row.put("id_tipo_riego", type.getString("id_tipo_riego")).put("tipo_riego_nombre", type.getString("tipo_riego_nombre"))
                        .put("tipo_riego_coeficiente_uniformidad", type.getString("tipo_riego_coeficiente_uniformidad")));
            }
            return Crops.results(rows);
        });
        ops.put("setDataConfiguracionRiego", p -> save(p, false));
        ops.put("setDataEditConfiguracionRiego", p -> save(p, true));
        ops.put("setDataAportaciones", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            double mm = Double.parseDouble(p.get("sAportacionRiego").replace(",", "."));
            if (crop == null || !(mm >= 0)) {
                return "false";
            }
            Needs.irrigation(crop.getString("id_usuario_cultivo")).merge(Needs.date(p.get("sAportacionFecha")), mm, Double::sum);
            return "true";
        });
        // The needs from the date on follow from the records: nothing is stored.
        ops.put("setDataEditNecesidadesRiego", p -> String.valueOf(Crops.byId(p.get("sIdUsuarioCultivo")) != null
                && Needs.date(p.get("sFecha")) != null));
        ops.put("getDataRiegoAutomatico", p -> {
            JSONObject automatic = AUTOMATIC.get(p.get("sIdUsuarioCultivo").trim());
            return new JSONObject().put("results", automatic == null ? new JSONArray() : new JSONArray().put(automatic)).toString();
        });
        ops.put("setDataRiegoAutomatico", p -> automatic(p, "0"));
        ops.put("setDataRiegoAutomaticoTarde", p -> automatic(p, "1"));
        ops.put("deleteRiegoAutomatico", p -> {
            AUTOMATIC.remove(p.get("sIdUsuarioCultivo").trim());
            return String.valueOf(Crops.byId(p.get("sIdUsuarioCultivo")) != null);
        });
    }

    /** Creates (edit false: none yet) or edits (edit true: one kept) the crop's set-up. */
    private static String save(Map<String, String> p, boolean edit) throws JSONException {
        JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
        if (crop == null || SETUPS.containsKey(crop.getString("id_usuario_cultivo")) != edit) {
            return "false";
        }
        JSONObject setup = new JSONObject();
        String[][] fields = {{"sNumCaudal", "configura_riego_caudal"}, {"sNumSuperficie", "configura_riego_superficie"},
                {"sNumDuracion", "configura_riego_duracion_dato"}, {"sNumVolumen", "configura_riego_volumen_dato"},
                {"sNumCaudalGotero", "configura_riego_caudal_gotero"}, {"sNumNumeroGoteros", "configura_riego_numero_goteros"}};
        for (String[] field : fields) {
            String value = p.getOrDefault(field[0], "").trim();
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return "false";
            }
            setup.put(field[1], value);
        }
        String[][] flags = {{"sBolCubrirNecesidades", "configura_riego_cubrir_necesidades"},
                {"sBolVolumen", "configura_riego_volumen"}, {"sBolTiempo", "configura_riego_tiempo"}};
        for (String[] flag : flags) {
            setup.put(flag[1], String.valueOf("1".equals(p.get(flag[0])) || "true".equalsIgnoreCase(p.get(flag[0]))));
        }
        SETUPS.put(crop.getString("id_usuario_cultivo"), setup);
        return "true";
    }

    private static String automatic(Map<String, String> p, String schedule) throws JSONException {
        JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
        if (crop == null) {
            return "false";
        }
        AUTOMATIC.put(crop.getString("id_usuario_cultivo"), new JSONObject()
                .put("riego_automatico_fecha", Needs.DAY.format(Needs.date(p.get("sRiegoAutomaticoFecha"))))
                .put("riego_automatico_dias", p.get("sRiegoAutomaticoDias"))
                .put("riego_automatico_porcentaje", p.get("sRiegoAutomaticoPorcentaje"))
                .put("riego_automatico_horario", schedule));
        return "true";
    }

    /** The crop's irrigation type from the data file's catalogue (by id_tipo_riego), else its own fields. */
    private static JSONObject irrigationType(JSONObject crop) throws JSONException {
        JSONArray types = SiarService.DATA.optJSONArray("irrigation_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.getJSONObject(i).getString("id_tipo_riego").equals(crop.optString("id_tipo_riego"))) {
                return types.getJSONObject(i);
            }
        }
        return crop;
    }
}
