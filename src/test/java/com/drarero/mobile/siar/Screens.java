package com.drarero.mobile.siar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CalendarView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import standin.Crops;

/** What the tests share: starting screens, following what they start, waiting for their tasks. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, so it is showing when
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The extras that the crop list hands a stand-in crop's hub, which hands them on. */
    static Intent cropExtras(String id) throws Exception {
        JSONObject crop = Crops.byId(id);
        return new Intent().putExtra("ID_USUARIO_CULTIVO", id).putExtra("CULTIVO", crop.getString("alias_usuario_cultivo"))
                .putExtra("ID_MUNICIPIO", crop.getString("id_municipio")).putExtra("IMAGE_CULTIVO", crop.getString("cultivo_imagen"))
                .putExtra("ID_TIPO_CULTIVO", crop.getString("tipo_cultivo")).putExtra("COORDX", crop.getString("x_usuario_cultivo"))
                .putExtra("COORDY", crop.getString("y_usuario_cultivo"));
    }

    /** The next activity that the app started, passing over the system's (permission requests). */
    static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    /** Runs the main looper until the condition holds (the app's tasks answer on it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms bound the wait at about 10 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle, so a condition that came true on the final round still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Picks a day on a calendar as a touch would: through the listener that the screen set. */
    static void pick(CalendarView calendar, LocalDate day) {
        // The listener is read from CalendarView's private fields, so this depends on those field
        // names in the platform Robolectric runs.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months run from 0, like DatePicker's.
        listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** Stores the login that LoginActivity stores for a good login. */
    static void loggedIn(String user, String pass) {
        // Any activity gives access to the app's preferences.
        Activity any = Robolectric.setupActivity(Activity.class);
        any.getSharedPreferences(any.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit()
                .putString(any.getString(R.string.app_prefs_user_key), user)
                .putString(any.getString(R.string.app_prefs_user_pass), pass)
                .putString(any.getString(R.string.app_prefs_user_logged), "true").commit();
    }
}
