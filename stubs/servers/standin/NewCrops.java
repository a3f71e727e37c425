/*
 * Stand-in service (see SiarService): creates a user's crop, herbaceous or woody, from what the
 * new-crop wizard's summary sends, as one record in Crops holding every field that the crop's
 * screens read. The reply is the new crop's id, or "0" when a datum is unknown.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Map;

public class NewCrops {

    /** The sowing date as the wizard sends it: "d-M-yyyy", a trailing space allowed. */
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** The sowing date as the records keep it. */
    public static final DateTimeFormatter KEPT = DateTimeFormatter.ofPattern("dd/MM/uuuu");

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("setCultivoUserNew", p -> create(p, false));
        ops.put("setCultivoLeniosoUserNew", p -> create(p, true));
    }

    /** The date that the wizard sent, or null. */
    static LocalDate date(String sent) {
        try {
            return sent == null ? null : LocalDate.parse(sent.trim(), SENT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String create(Map<String, String> p, boolean woody) throws JSONException {
        JSONObject crop = woody ? Catalogue.find("woody_crops", "id_cultivo_lenioso", p.get("idCultivo"))
                : Catalogue.find("fao_crops", "id_cultivo", p.get("idCultivo"));
        JSONObject record = Catalogue.place(p.get("idMunicipio"));
        JSONObject station = Catalogue.find("stations", "id_estacion", p.get("idEstacion"));
        JSONObject riego = Catalogue.find("irrigation_types", "id_tipo_riego", p.get("idTipoRiego"));
        JSONObject suelo = Catalogue.find("soil_types", "id_tipo_suelo", p.get("idTipoSuelo"));
        LocalDate sown = date(p.get("sFechaSiembra"));
        if (!Accounts.USERS.containsKey(p.get("sUser")) || crop == null || record == null || station == null || riego == null
                || !riego.optBoolean(woody ? "lenioso" : "herbaceo") || suelo == null || sown == null
                || (!woody && "3".equals(p.get("sIdUdVolumen")))) {
            return "0";
        }
        record.put("user", p.get("sUser")).put("historico", "false").put("tipo_cultivo", woody ? "2" : "1")
                .put("alias_usuario_cultivo", p.get("sCultivoAlias")).put("id_cultivo", p.get("idCultivo"))
                .put("cultivo_nombre", crop.getString(woody ? "Cultivo" : "cultivo_nombre"))
                .put("cultivo_imagen", crop.getString(woody ? "Cultivo_imagen" : "cultivo_imagen"))
                .put("fecha_siembra", sown.format(KEPT))
                .put("x_usuario_cultivo", p.get("coordX")).put("y_usuario_cultivo", p.get("coordY"))
                .put("z_raiz_min", woody ? "" : p.get("sZRaizMin"));
        choices(record, p, station, riego, suelo);
        try {
            if (woody) {
                // A woody crop's campaign: the catalogue's stages and Kc; its sizes as sent.
                record.put("inicio", crop.getString("etapa_inicio")).put("desarrollo", crop.getString("etapa_desarrollo"))
                        .put("medio", crop.getString("etapa_medio")).put("final", crop.getString("etapa_final"))
                        .put("kc_inicio", crop.getString("cultivo_kc_ini")).put("kc_desarrollo", crop.getString("cultivo_kc_med"))
                        .put("kc_fin", crop.getString("cultivo_kc_fin")).put("duracion", "")
                        .put("superficie", number(p.get("sSuperficie"))).put("marco", number(p.get("sMarco")))
                        .put("copa", number(p.get("sCopa")));
            } else {
                int days = 0;
                for (String[] stage : new String[][] {{"inicio", "sInicio"}, {"desarrollo", "sDesarrollo"}, {"medio", "sMedio"}, {"final", "sFin"}}) {
                    days += Integer.parseInt(p.get(stage[1]));
                    record.put(stage[0], p.get(stage[1]));
                }
                record.put("kc_inicio", number(p.get("sKcInicio"))).put("kc_desarrollo", number(p.get("sKcDesarrollo")))
                        .put("kc_fin", number(p.get("sKcFin"))).put("duracion", String.valueOf(days))
                        .put("superficie", "0").put("marco", "0").put("copa", "0.0");
            }
        } catch (NumberFormatException | NullPointerException e) {
            return "0";
        }
        return Catalogue.units(record) ? String.valueOf(Crops.add(record)) : "0";
    }

    /** Puts the crop's chosen station, irrigation and soil types and units (as sent) in its record. */
    static void choices(JSONObject record, Map<String, String> p, JSONObject station, JSONObject riego, JSONObject suelo)
            throws JSONException {
        record.put("id_estacion", station.getString("id_estacion")).put("estacion_nombre", station.getString("estacion_nombre"))
                .put("distancia_estacion", p.get("distanciaEstacion"))
                .put("id_tipo_riego", riego.getString("id_tipo_riego")).put("tipo_riego_nombre", riego.getString("tipo_riego_nombre"))
                .put("tipo_riego_coeficiente_uniformidad", riego.getString("tipo_riego_coeficiente_uniformidad"))
                .put("id_tipo_suelo", suelo.getString("id_tipo_suelo")).put("tipo_suelo_nombre", suelo.getString("tipo_suelo_nombre"))
                .put("id_unidad_volumen", p.get("sIdUdVolumen")).put("id_unidad_superficie", p.get("sIdUdSuperficie"))
                .put("id_unidad_caudal", p.get("sIdUdCaudal"));
    }

    /** The number as sent, refused (NumberFormatException) if it is none. */
    private static String number(String sent) {
        Double.parseDouble(sent);
        return sent;
    }
}
