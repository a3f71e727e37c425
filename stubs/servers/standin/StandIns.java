/*
 * Starts the stand-ins that the app's screens use (once for the whole run) and points the app's
 * settings at them: the irrigation service (SiarService), the satellite WFS (Satellite) and an
 * SMTP server (GreenMail) for the mails that the app sends.
 */
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class StandIns {

    public static GreenMail mail;

    public static synchronized void start() throws Exception {
        SiarService.start();
        Satellite.start();
        WcfService.start();
        AemetService.start();
        if (mail == null) {
            mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            mail.start();
            // the SMTP account that the service names in its replies (getUserPass) logs in
            org.json.JSONObject account = SiarService.DATA.getJSONObject("mail");
            mail.setUser(account.getString("user") + "@localhost", account.getString("user"), account.getString("pass"));
            System.setProperty("siar.smtp.host", "127.0.0.1");
            System.setProperty("siar.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        }
    }
}
