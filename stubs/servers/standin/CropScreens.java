/*
 * Stand-in service (see SiarService): what a crop's own screens ask of the service: the crop's
 * record (hub, details, edit, past crop), the municipality and the stations around its point, its
 * edit, its deletion, and its data mailed as a spreadsheet: the reply names the SMTP server and
 * carries, base64, an XLSX of the crop's record and of its days (from Needs) that the app attaches.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class CropScreens {

    /** The columns of the days' sheet: its header, then the keys of a Needs day. */
    private static final String[][] DAY_COLUMNS = {
            {"Fecha", "ET0 (mm)", "Kc", "ETc (mm)", "Lluvia (mm)", "Riego (mm)", "Necesidades básicas (mm)", "Necesidades (mm)", "Estado hídrico"},
            {"fecha", "et0", "kc", "etc", "rain", "irrigation", "basic_need", "need", "estado_hidrico"}};

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataEditUsuarioCultivo", p -> Crops.results(found(Crops.byId(p.get("sIdUsuarioCultivo")))));
        ops.put("getDataHistoricoInfoCultivo", p -> Crops.results(found(crop(p, true, null))));
        ops.put("getDataLocationFromPoint", p -> {
            double lat = Double.parseDouble(p.get("sLat")), lon = Double.parseDouble(p.get("sLong"));
            JSONObject place = Catalogue.placeAt(lat, lon);
            if (place != null) {
                JSONObject station = Catalogue.nearestStation(lat, lon);
                place.put("estacion_nombre", station.getString("estacion_nombre"))
                        .put("estacion_distancia", station.getString("distancia")).put("estacion_unidades", station.getString("unidades"));
            }
            return Crops.results(found(place));
        });
        ops.put("getEstacionesFromPoint", p -> {
            double lat = Double.parseDouble(p.get("sLat")), lon = Double.parseDouble(p.get("sLong"));
            List<JSONObject> stations = new ArrayList<>();
            for (JSONObject s : Catalogue.all("stations")) {
                double km = Catalogue.km(lat, lon, s.getDouble("y"), s.getDouble("x"));
                if (km <= Double.parseDouble(p.get("sMaxDistance"))) {
                    stations.add(new JSONObject().put("id_estacion", s.getString("id_estacion"))
                            .put("estacion_nombre", s.getString("estacion_nombre"))
                            .put("distancia", String.format(Locale.ROOT, "%.1f", km)).put("unidades", "Km"));
                }
            }
            stations.sort(Comparator.comparingDouble(s -> Double.parseDouble(s.optString("distancia"))));
            return Crops.results(stations);
        });
        ops.put("setDataEditUsuarioCultivoHerbaceoConEstacion", p -> String.valueOf(edit(p, "1")));
        ops.put("setDataEditUsuarioCultivoLeniosoConEstacion", p -> String.valueOf(edit(p, "2")));
        ops.put("getDataCultivoAndMail", p -> mail(p, crop(p, false, "1")));
        ops.put("getDataCultivoLeniosoAndMail", p -> mail(p, crop(p, false, "2")));
        ops.put("getDataCultivoHistoricoAndMail", p -> mail(p, crop(p, true, null)));
        ops.put("deleteCultivoUser", p -> String.valueOf(delete(crop(p, false, null))));
        ops.put("deleteCultivoHistoricoUser", p -> String.valueOf(delete(crop(p, true, null))));
    }

    private static List<JSONObject> found(JSONObject row) {
        return row == null ? List.of() : List.of(row);
    }

    /** The crop that the app names, if it is a past one or not as asked and of the type asked (null: any); else null. */
    private static JSONObject crop(Map<String, String> p, boolean historic, String type) {
        JSONObject crop = Crops.byId(p.get("sIdUsuarioCultivo"));
        return crop == null || crop.optBoolean("historico") != historic
                || (type != null && !type.equals(crop.optString("tipo_cultivo"))) ? null : crop;
    }

    private static boolean delete(JSONObject crop) {
        return crop != null && Crops.CROPS.values().remove(crop);
    }

    /** Saves a current crop's edit if every datum is known and fits the crop's type. */
    private static boolean edit(Map<String, String> p, String type) throws JSONException {
        JSONObject crop = crop(p, false, type);
        JSONObject station = Catalogue.find("stations", "id_estacion", p.get("idEstacion"));
        JSONObject riego = Catalogue.find("irrigation_types", "id_tipo_riego", p.get("sIdTipoRiego"));
        JSONObject suelo = Catalogue.find("soil_types", "id_tipo_suelo", p.get("sIdTipoSuelo"));
        boolean woody = "2".equals(type);
        if (crop == null || station == null || riego == null || !riego.optBoolean(woody ? "lenioso" : "herbaceo") || suelo == null
                || (!woody && "3".equals(p.get("sIdUdVolumen")))) {
            return false;
        }
        JSONObject edited = new JSONObject(crop.toString())
                .put("alias_usuario_cultivo", p.getOrDefault("sNombreCultivo", ""));
        NewCrops.choices(edited, p, station, riego, suelo);
        try {
            if (woody) {
                for (String[] size : new String[][] {{"superficie", "sSuperficie"}, {"marco", "sMarco"}, {"copa", "sCopa"}}) {
                    Double.parseDouble(p.get(size[1]));
                    edited.put(size[0], p.get(size[1]));
                }
            } else {
                int days = 0;
                for (String[] stage : new String[][] {{"inicio", "sInicio"}, {"desarrollo", "sDesarrollo"}, {"medio", "sMedio"}, {"final", "sFinal"}}) {
                    int length = Integer.parseInt(p.get(stage[1]).trim());
                    if (length <= 0) {
                        return false;
                    }
                    days += length;
                    edited.put(stage[0], String.valueOf(length));
                }
                edited.put("duracion", String.valueOf(days));
            }
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        if (!Catalogue.units(edited)) {
            return false;
        }
        for (Iterator<String> keys = edited.keys(); keys.hasNext(); ) {
            String key = keys.next();
            crop.put(key, edited.get(key));
        }
        return true;
    }

    /** The user's data, the SMTP server to send through and the crop's spreadsheet, if the crop is the user's. */
    private static String mail(Map<String, String> p, JSONObject crop) throws Exception {
        if (crop == null || !crop.optString("user").equals(p.get("sUser"))) {
            return Crops.results(List.of());
        }
        JSONObject mail = SiarService.DATA.getJSONObject("mail");
        return Crops.results(List.of(new JSONObject().put("siar_user", p.get("sUser"))
                .put("config_mail_host", System.getProperty("siar.smtp.host", mail.getString("host")))
                .put("config_mail_port", System.getProperty("siar.smtp.port", mail.getString("port")))
                .put("config_mail_user", mail.getString("user")).put("config_mail_pass", mail.getString("pass"))
                .put("config_mail_srv", mail.getString("srv"))
                .put("data", Base64.getEncoder().encodeToString(spreadsheet(crop)))));
    }

    /**
     * The crop's spreadsheet: a sheet of its record, field by field, and a sheet of its days from
     * sowing to today, or to the end of its cycle (herbaceous) if that came first.
     */
    static byte[] spreadsheet(JSONObject crop) throws JSONException, IOException {
        List<List<Object>> record = new ArrayList<>();
        TreeSet<String> keys = new TreeSet<>();
        crop.keys().forEachRemaining(keys::add);
        for (String key : keys) {
            record.add(List.of(key, crop.get(key)));
        }
        LocalDate sown = Needs.date(crop.getString("fecha_siembra")), to = LocalDate.now();
        if (!"2".equals(crop.optString("tipo_cultivo"))) {
            int cycle = crop.getInt("inicio") + crop.getInt("desarrollo") + crop.getInt("medio") + crop.getInt("final");
            to = to.isBefore(sown.plusDays(cycle)) ? to : sown.plusDays(cycle - 1);
        }
        List<List<Object>> days = new ArrayList<>();
        days.add(List.of((Object[]) DAY_COLUMNS[0]));
        for (JSONObject day : Needs.days(crop, sown, to)) {
            List<Object> row = new ArrayList<>();
            for (String key : DAY_COLUMNS[1]) {
                Object value = day.get(key);
                row.add(value instanceof Number ? Math.round(((Number) value).doubleValue() * 1000) / 1000.0 : value);
            }
            days.add(row);
        }
        String[] names = {"Cultivo", "Días"};
        List<List<List<Object>>> sheets = List.of(record, days);
        String main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        String rels = "http://schemas.openxmlformats.org/package/2006/relationships";
        String doc = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        StringBuilder types = new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
        StringBuilder workbook = new StringBuilder("<workbook xmlns=\"" + main + "\" xmlns:r=\"" + doc + "\"><sheets>");
        StringBuilder workbookRels = new StringBuilder("<Relationships xmlns=\"" + rels + "\">");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int s = 1; s <= sheets.size(); s++) {
                types.append("<Override PartName=\"/xl/worksheets/sheet").append(s)
                        .append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
                workbook.append("<sheet name=\"").append(names[s - 1]).append("\" sheetId=\"").append(s).append("\" r:id=\"rId").append(s).append("\"/>");
                workbookRels.append("<Relationship Id=\"rId").append(s).append("\" Type=\"").append(doc)
                        .append("/worksheet\" Target=\"worksheets/sheet").append(s).append(".xml\"/>");
                StringBuilder sheet = new StringBuilder("<worksheet xmlns=\"" + main + "\"><sheetData>");
                List<List<Object>> rows = sheets.get(s - 1);
                for (int r = 1; r <= rows.size(); r++) {
                    sheet.append("<row r=\"").append(r).append("\">");
                    List<Object> cells = rows.get(r - 1);
                    for (int c = 0; c < cells.size(); c++) {
                        Object value = cells.get(c);
                        String ref = (char) ('A' + c) + String.valueOf(r);
                        sheet.append(value instanceof Number ? "<c r=\"" + ref + "\"><v>" + value + "</v></c>"
                                : "<c r=\"" + ref + "\" t=\"inlineStr\"><is><t>" + escape(String.valueOf(value)) + "</t></is></c>");
                    }
                    sheet.append("</row>");
                }
                put(zip, "xl/worksheets/sheet" + s + ".xml", sheet.append("</sheetData></worksheet>"));
            }
            put(zip, "[Content_Types].xml", types.append("</Types>"));
            put(zip, "_rels/.rels", new StringBuilder("<Relationships xmlns=\"" + rels + "\"><Relationship Id=\"rId1\" Type=\"" + doc
                    + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"));
            put(zip, "xl/workbook.xml", workbook.append("</sheets></workbook>"));
            put(zip, "xl/_rels/workbook.xml.rels", workbookRels.append("</Relationships>"));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, CharSequence xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
