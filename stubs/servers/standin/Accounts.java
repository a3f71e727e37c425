/* Stand-in service (see SiarService): the users' accounts and the password reminder. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

class Accounts {

    /** The registered users: email to password, the data file's first. */
    static final Map<String, String> USERS = Collections.synchronizedMap(new HashMap<>());

    static void register(Map<String, SiarService.Op> ops) throws JSONException {
        JSONArray users = SiarService.DATA.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            USERS.put(users.getJSONObject(i).getString("user"), users.getJSONObject(i).getString("pass"));
        }
        ops.put("getLoginUser", p -> String.valueOf(p.get("sPass") != null && p.get("sPass").equals(USERS.get(p.get("sUser")))));
        ops.put("setDataUser", p -> String.valueOf(p.get("sUser") != null && p.get("sPass") != null
                && USERS.putIfAbsent(p.get("sUser"), p.get("sPass")) == null));
        ops.put("getUserPass", p -> {
            JSONArray results = new JSONArray();
            String pass = p.get("sUser") == null ? null : USERS.get(p.get("sUser"));
            if (pass != null) {
                JSONObject mail = SiarService.DATA.getJSONObject("mail");
                results.put(new JSONObject().put("siar_user", p.get("sUser")).put("siar_pass", pass)
                        .put("config_mail_host", System.getProperty("siar.smtp.host", mail.getString("host")))
                        .put("config_mail_port", System.getProperty("siar.smtp.port", mail.getString("port")))
                        .put("config_mail_user", mail.getString("user"))
                        .put("config_mail_pass", mail.getString("pass"))
                        .put("config_mail_srv", mail.getString("srv")));
            }
            return new JSONObject().put("results", results).toString();
        });
    }
}
