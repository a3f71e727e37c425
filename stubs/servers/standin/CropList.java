/*
 * Stand-in service (see SiarService): the user's crop lists, the current crops with today's water
 * state (from Needs) and the past crops; each row is the crop's record, as the crop list and the
 * widget read it.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CropList {

    static void register(Map<String, SiarService.Op> ops) {
        ops.put("getDataCultivos", p -> rows(p.get("sUser"), false));
        ops.put("getDataHistoricoCultivos", p -> rows(p.get("sUser"), true));
    }

    private static String rows(String user, boolean historic) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject crop : Crops.ofUser(user, historic)) {
            JSONObject row = new JSONObject(crop.toString());
            if (!historic) {
                JSONObject today = Needs.day(crop, LocalDate.now());
                row.put("estado_hidrico", today.getString("estado_hidrico"))
                        .put("id_estado_hidrico", String.valueOf(today.getInt("id_estado_hidrico")));
            }
            rows.add(row);
        }
        return Crops.results(rows);
    }
}
