/*
 * Stand-in service (see SiarService): the users' crops, current and past. A crop is kept as one
 * record holding every field that the app's screens read (the service's column names); replies
 * hand records, or parts of them, back in {"results": [...]}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Crops {

    /** The crops by id_usuario_cultivo, the data file's first. */
    static final Map<Integer, JSONObject> CROPS = new ConcurrentSkipListMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    static void register(Map<String, SiarService.Op> ops) throws JSONException {
        JSONArray seed = SiarService.DATA.getJSONArray("crops");
        for (int i = 0; i < seed.length(); i++) {
            add(new JSONObject(seed.getJSONObject(i).toString()));
        }
    }

    /** Keeps a new crop under the next id, which it returns. */
    public static int add(JSONObject crop) throws JSONException {
        int id = NEXT_ID.getAndIncrement();
        crop.put("id_usuario_cultivo", String.valueOf(id));
        CROPS.put(id, crop);
        return id;
    }

    /** The crop with that id (as the app sends it), or null. */
    public static JSONObject byId(String id) {
        try {
            return id == null ? null : CROPS.get(Integer.valueOf(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user's crops, the current ones or the past ones ("historico": "true"). */
    public static List<JSONObject> ofUser(String user, boolean historic) {
        List<JSONObject> crops = new ArrayList<>();
        for (JSONObject crop : CROPS.values()) {
            if (crop.optString("user").equals(user) && crop.optBoolean("historico") == historic) {
                crops.add(crop);
            }
        }
        return crops;
    }

    /** The reply that the screens parse: {"results": [...]}. */
    public static String results(Collection<JSONObject> rows) throws JSONException {
        return new JSONObject().put("results", new JSONArray(rows)).toString();
    }
}
