/*
 * Stand-in service (see SiarService): a crop's irrigation needs, day by day. Each day takes the
 * ET0 and rain of the crop's station from the data file's weather (entry epochDay mod length), the
 * crop's Kc for that day's stage (stages inicio/desarrollo/medio/final in days from fecha_siembra,
 * Kc kc_inicio/kc_desarrollo/kc_fin; a woody crop repeats its stages every campaign), and runs a
 * soil water balance from the sowing date: the depletion grows by ET0 x Kc and falls with rain (the
 * user's where set) and the irrigations recorded, between 0 and the soil's available water (adt).
 * The day's need is that depletion (none past a herbaceous crop's cycle); the basic need is
 * ET0 x Kc less the rain. Unit factors come from the data file's units catalogue.
 *
 * For other areas: day(crop, date), days(crop, from, to), irrigation(id), rain(id), units(crop),
 * date(text).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class Needs {

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] STATES = {"óptimo", "bueno", "riego recomendado", "estrés hídrico"};
    private static final Map<String, Map<LocalDate, Double>> IRRIGATION = new ConcurrentHashMap<>();
    private static final Map<String, Map<LocalDate, Double>> RAIN = new ConcurrentHashMap<>();

    /** The irrigations recorded for a crop (by id_usuario_cultivo), mm (l/m2) a day. */
    public static Map<LocalDate, Double> irrigation(String cropId) {
        return IRRIGATION.computeIfAbsent(cropId.trim(), k -> new ConcurrentSkipListMap<>());
    }

    /** The rain the user set for a crop's days, mm; it takes the place of the station's. */
    public static Map<LocalDate, Double> rain(String cropId) {
        return RAIN.computeIfAbsent(cropId.trim(), k -> new ConcurrentSkipListMap<>());
    }

    /** A date as the app sends it: dd/MM/yyyy, dd-MM-yyyy or d-M-yyyy (spaces around allowed). */
    public static LocalDate date(String text) {
        String[] p = text.trim().split("[-/ ]+");
        return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
    }

    /** The crop's day: see days. */
    public static JSONObject day(JSONObject crop, LocalDate date) throws JSONException {
        List<JSONObject> days = days(crop, date, date);
        return days.get(0);
    }

    /**
     * The crop's days from..to (inclusive), each {fecha (dd/MM/yyyy), et0, kc, etc, rain_station,
     * rain_user (-1 when not set), rain, irrigation, basic_need, need, adt, afa, soil_water (the
     * fraction of adt left), id_estado_hidrico (0..3), estado_hidrico}; water in mm (l/m2).
     */
    public static List<JSONObject> days(JSONObject crop, LocalDate from, LocalDate to) throws JSONException {
        JSONObject model = SiarService.DATA.getJSONObject("needs_model");
        boolean woody = "2".equals(crop.optString("tipo_cultivo"));
        double adt = model.getJSONObject("soil_mm_per_m").optDouble(crop.optString("id_tipo_suelo"),
                model.getDouble("default_soil_mm_per_m")) * model.getJSONObject("root_depth_m").getDouble(woody ? "2" : "1");
        double afa = adt * model.getDouble("afa_fraction");
        JSONArray weather = SiarService.DATA.getJSONObject("weather").getJSONArray(crop.getString("id_estacion"));
        String id = crop.getString("id_usuario_cultivo");
        LocalDate sown = date(crop.getString("fecha_siembra"));
        double depletion = 0;
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate d = sown.isBefore(from) ? sown : from; !d.isAfter(to); d = d.plusDays(1)) {
            JSONObject w = weather.getJSONObject((int) Math.floorMod(d.toEpochDay(), (long) weather.length()));
            double kc = d.isBefore(sown) ? 0 : kc(crop, ChronoUnit.DAYS.between(sown, d), woody);
            double et0 = w.getDouble("et0"), etc = et0 * kc;
            Double user = rain(id).get(d);
            double rain = user != null ? user : w.getDouble("lluvia");
            double irrigated = irrigation(id).getOrDefault(d, 0d);
            // Past a herbaceous crop's cycle (Kc 0) nothing is needed any more.
            depletion = kc == 0 ? 0 : Math.max(0, Math.min(adt, depletion + etc - rain - irrigated));
            if (!d.isBefore(from)) {
                int state = depletion <= afa / 2 ? 0 : depletion <= afa ? 1 : depletion <= (afa + adt) / 2 ? 2 : 3;
                days.add(new JSONObject().put("fecha", DAY.format(d)).put("et0", et0).put("kc", kc).put("etc", etc)
                        .put("rain_station", w.getDouble("lluvia")).put("rain_user", user != null ? user : -1).put("rain", rain)
                        .put("irrigation", irrigated).put("basic_need", Math.max(0, etc - rain)).put("need", depletion)
                        .put("adt", adt).put("afa", afa).put("soil_water", (adt - depletion) / adt)
                        .put("id_estado_hidrico", state).put("estado_hidrico", STATES[state]));
            }
        }
        return days;
    }

    /** Kc on the day'th day from sowing: FAO-56 curve over the stages; 0 after a herbaceous cycle. */
    static double kc(JSONObject crop, long day, boolean woody) throws JSONException {
        int ini = crop.getInt("inicio"), dev = crop.getInt("desarrollo"), mid = crop.getInt("medio"), late = crop.getInt("final");
        double kIni = crop.getDouble("kc_inicio"), kMid = crop.getDouble("kc_desarrollo"), kEnd = crop.getDouble("kc_fin");
        long d = woody ? day % (ini + dev + mid + late) : day;
        if (d < ini) {
            return kIni;
        } else if (d < ini + dev) {
            return kIni + (kMid - kIni) * (d - ini) / dev;
        } else if (d < ini + dev + mid) {
            return kMid;
        } else if (d < ini + dev + mid + late) {
            return kMid + (kEnd - kMid) * (d - ini - dev - mid) / late;
        }
        return 0;
    }

    /**
     * The crop's unit fields as the screens read them: id_unidad_volumen, formula_volumen,
     * unidades_volumen, the same for superficie and caudal, marco, and unidad_etiqueta /
     * unidad_formula (the volume's). Formulas turn base units (l/m2, m2, l/s) into the crop's.
     */
    public static JSONObject units(JSONObject crop) throws JSONException {
        JSONObject units = new JSONObject().put("marco", crop.optString("marco", "0"));
        for (String kind : new String[]{"volumen", "superficie", "caudal"}) {
            JSONArray list = SiarService.DATA.getJSONObject("units").getJSONArray(kind);
            JSONObject unit = list.getJSONObject(0);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id_unidad").equals(crop.optString("id_unidad_" + kind, "1"))) {
                    unit = list.getJSONObject(i);
                }
            }
            units.put("id_unidad_" + kind, unit.getString("id_unidad")).put("formula_" + kind, unit.getString("unidad_formula"))
                    .put("unidades_" + kind, unit.getString("unidad_etiqueta"));
        }
        return units.put("unidad_etiqueta", units.getString("unidades_volumen")).put("unidad_formula", units.getString("formula_volumen"));
    }

    /** A number as the service writes it. */
    static String num(double value) {
        return String.valueOf(Math.round(value * 1000) / 1000.0);
    }

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataNecesidadesRiego", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            List<JSONObject> rows = new ArrayList<>();
            if (crop != null) {
                JSONObject day = day(crop, date(p.get("sFecha")));
                rows.add(units(crop).put("necesidades_riego_fecha", day.getString("fecha"))
                        .put("necesidades_riego_necesidades", num(day.getDouble("need")))
                        .put("id_estado_hidrico", String.valueOf(day.getInt("id_estado_hidrico")))
                        .put("estado_hidrico", day.getString("estado_hidrico")));
            }
            return Crops.results(rows);
        });
        ops.put("getDataNecesidadesRiegoBasicas", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            LocalDate date = date(p.get("sFecha"));
            return Crops.results(crop == null ? new ArrayList<>() : basic(crop, date, date));
        });
        ops.put("getDataNecesidadesRiegoBasicasByUsuarioCultivo", p -> {
            JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
            if (crop == null) {
                return Crops.results(new ArrayList<>());
            }
            // The crop's cycle; a woody crop's current campaign.
            LocalDate sown = date(crop.getString("fecha_siembra")), today = LocalDate.now();
            int cycle = crop.getInt("inicio") + crop.getInt("desarrollo") + crop.getInt("medio") + crop.getInt("final");
            LocalDate from = sown;
            if ("2".equals(crop.optString("tipo_cultivo")) && today.isAfter(sown)) {
                from = sown.plusDays(ChronoUnit.DAYS.between(sown, today) / cycle * cycle);
            }
            LocalDate to = from.plusDays(cycle - 1);
            List<JSONObject> rows = basic(crop, from, to);
            if (!rows.isEmpty() && to.isBefore(today)) {
                rows.get(rows.size() - 1).put("necesidades_riego_basica_obs",
                        "El ciclo del cultivo terminó el " + DAY.format(to) + ": las necesidades son las de su ciclo.");
            }
            return Crops.results(rows);
        });
    }

    private static List<JSONObject> basic(JSONObject crop, LocalDate from, LocalDate to) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject day : days(crop, from, to)) {
            rows.add(units(crop).put("necesidades_riego_basica_fecha", day.getString("fecha"))
                    .put("necesidades_riego_basica_necesidades", num(day.getDouble("basic_need")))
                    .put("necesidades_riego_basica_obs", ""));
        }
        return rows;
    }
}
