/*
 * Stand-in service (see SiarService): the catalogue that the new-crop wizard reads from
 * siar-data.json: the municipality and the nearest station of a point, the representative ESYRCE
 * crops and groups of a comarca, the FAO (herbaceous) and woody crops with their stages and Kc,
 * irrigation and soil types, and the units. Other areas may use its lookups.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Catalogue {

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getMuniFromPoint", p -> {
            JSONObject place = placeAt(Double.parseDouble(p.get("sLat")), Double.parseDouble(p.get("sLong")));
            return Crops.results(place == null ? List.of() : List.of(place));
        });
        ops.put("getEstacionFromPoint", p -> Crops.results(List.of(
                nearestStation(Double.parseDouble(p.get("sLat")), Double.parseDouble(p.get("sLong"))))));
        ops.put("getDataCultivosEsyrceDestacadosCCAAandComarca", p -> esyrce(p, c -> has(c, "destacado", p.get("sIdComarca"))));
        ops.put("getDataCultivosEsyrceGrupoAndCCAA", p -> esyrce(p, c -> c.optString("id_grupo_esyrce").equals(p.get("sIdGrupo"))));
        ops.put("getDataGruposEsyrceComarcaCCAA", p -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : all("esyrce_groups")) {
                if (!esyrceRows(p, c -> c.optString("id_grupo_esyrce").equals(g.optString("id_grupo_esyrce"))).isEmpty()) {
                    groups.add(g);
                }
            }
            return Crops.results(groups);
        });
        ops.put("getDataCultivosFaoFromEsyrce", p -> Crops.results(select("fao_crops",
                c -> c.optString("id_cultivo_esyrce").equals(p.get("sIdCultivoEsyrce")), "id_cultivo", "cultivo_nombre", "cultivo_imagen")));
        ops.put("getDataCultivosLeniososFaoFromEsyrce", p -> Crops.results(select("woody_crops",
                c -> c.optString("id_cultivo_esyrce").equals(p.get("sIdCultivoEsyrce")), "id_cultivo_lenioso", "Cultivo", "Cultivo_imagen")));
        // The stages and Kc of a FAO crop, for a sowing date as the screen sends it ("d-M-yyyy ").
        ops.put("getDataCultivosConfiguracion", p -> Crops.results(NewCrops.date(p.get("sFechaSiembra")) == null ? List.of()
                : select("fao_crops", c -> c.optString("id_cultivo").equals(p.get("sIdCultivo")), "etapa_inicio", "etapa_desarrollo",
                "etapa_medio", "etapa_final", "cultivo_kc_ini", "cultivo_kc_med", "cultivo_kc_fin")));
        String[] riego = {"id_tipo_riego", "tipo_riego_nombre", "tipo_riego_coeficiente_uniformidad"};
        ops.put("getDataTipoRiego", p -> Crops.results(select("irrigation_types", t -> t.optBoolean("herbaceo"), riego)));
        ops.put("getDataTipoRiegoLenioso", p -> Crops.results(select("irrigation_types", t -> t.optBoolean("lenioso"), riego)));
        ops.put("getDataTipoSuelo", p -> Crops.results(select("soil_types", t -> true, "id_tipo_suelo", "tipo_suelo_nombre")));
    }

    /** The records of a catalogue array. */
    public static List<JSONObject> all(String array) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray a = SiarService.DATA.optJSONArray(array);
        for (int i = 0; a != null && i < a.length(); i++) {
            rows.add(a.optJSONObject(i));
        }
        return rows;
    }

    /** The first record of a catalogue array whose key holds the value, or null. */
    public static JSONObject find(String array, String key, String value) {
        for (JSONObject row : all(array)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The great-circle distance in km. */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The municipality, comarca and region of a municipality id: ids and names. */
    public static JSONObject place(String idMunicipio) throws JSONException {
        JSONObject m = find("municipalities", "id_municipio", idMunicipio);
        if (m == null) {
            return null;
        }
        JSONObject comarca = find("comarcas", "id_comarca", m.getString("id_comarca"));
        JSONObject ccaa = find("ccaa", "id_ccaa", comarca.getString("id_ccaa"));
        return new JSONObject().put("id_ccaa", ccaa.getString("id_ccaa")).put("ccaa_nombre", ccaa.getString("ccaa_nombre"))
                .put("id_comarca", comarca.getString("id_comarca")).put("comarca_nombre", comarca.getString("comarca_nombre"))
                .put("id_municipio", m.getString("id_municipio")).put("municipio_nombre", m.getString("municipio_nombre"));
    }

    /** The place (see place) of the municipality nearest to the point, or null beyond location_max_km. */
    public static JSONObject placeAt(double lat, double lon) throws JSONException {
        JSONObject nearest = null;
        double best = SiarService.DATA.getDouble("location_max_km");
        for (JSONObject m : all("municipalities")) {
            double d = km(lat, lon, m.getDouble("y"), m.getDouble("x"));
            if (d <= best) {
                best = d;
                nearest = m;
            }
        }
        return nearest == null ? null : place(nearest.getString("id_municipio"));
    }

    /** The station nearest to the point: id_estacion, estacion_nombre, distancia (km, one decimal), unidades. */
    public static JSONObject nearestStation(double lat, double lon) throws JSONException {
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject s : all("stations")) {
            double d = km(lat, lon, s.getDouble("y"), s.getDouble("x"));
            if (d < best) {
                best = d;
                nearest = s;
            }
        }
        return new JSONObject().put("id_estacion", nearest.getString("id_estacion"))
                .put("estacion_nombre", nearest.getString("estacion_nombre"))
                .put("distancia", String.format(Locale.ROOT, "%.1f", best)).put("unidades", "Km");
    }

    /**
     * Sets a crop's unit labels and factors (unidad_* and unidades_* labels, formula_*) from its
     * id_unidad_volumen, id_unidad_superficie and id_unidad_caudal; false if an id is unknown.
     */
    public static boolean units(JSONObject crop) throws JSONException {
        JSONObject units = SiarService.DATA.getJSONObject("units");
        for (String kind : new String[] {"volumen", "superficie", "caudal"}) {
            JSONObject unit = null;
            JSONArray list = units.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id_unidad").equals(crop.optString("id_unidad_" + kind))) {
                    unit = list.getJSONObject(i);
                }
            }
            if (unit == null) {
                return false;
            }
            crop.put("unidad_" + kind, unit.getString("unidad_etiqueta")).put("unidades_" + kind, unit.getString("unidad_etiqueta"))
                    .put("formula_" + kind, unit.getString("unidad_formula"));
        }
        return true;
    }

    private static boolean has(JSONObject row, String array, String value) {
        JSONArray a = row.optJSONArray(array);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The ESYRCE crops grown in the comarca, if it lies in the region, that pass the filter. */
    private static List<JSONObject> esyrceRows(Map<String, String> p, Predicate<JSONObject> filter) throws JSONException {
        JSONObject comarca = find("comarcas", "id_comarca", p.get("sIdComarca"));
        if (comarca == null || !comarca.optString("id_ccaa").equals(p.get("sIdCCAA"))) {
            return List.of();
        }
        return select("esyrce_crops", c -> has(c, "comarcas", p.get("sIdComarca")) && filter.test(c),
                "id_cultivo_esyrce", "cultivo_esyrce", "cultivo_imagen", "Lenioso");
    }

    private static String esyrce(Map<String, String> p, Predicate<JSONObject> filter) throws JSONException {
        return Crops.results(esyrceRows(p, filter));
    }

    /** The rows of an array that pass the filter, with only the given keys. */
    private static List<JSONObject> select(String array, Predicate<JSONObject> filter, String... keys) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : all(array)) {
            if (filter.test(row)) {
                rows.add(new JSONObject(row, keys));
            }
        }
        return rows;
    }
}
