/*
 * Checks the home-screen widget from MyWidgetProvider under Robolectric, using two crops of a
 * logged-in user. It shows each crop's name, today's need and a water-state drop, pages between
 * crops with buttons, reloads on refresh and opens the app when the name is tapped. The widget's
 * loads run on AsyncTask's serial executor, so settle drains that queue and the main looper before
 * views are read. Expected values come from Needs.day for the same crop and date.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.mobile.siar.widget.MyWidgetProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.Crops;
import standin.Needs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Drop icons indexed by id_estado_hidrico, from 0 to 3.
     */
    private static final int[] DROPS = {R.drawable.gota0, R.drawable.gota1, R.drawable.gota2, R.drawable.gota3};

    private ShadowAppWidgetManager widgets;
    /**
     * The widget created by the test; view looks up its current views through it.
     */
    private int id;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** A crop of the user like a seed crop, sown that many days ago. */
    private static JSONObject crop(String user, String seedId, String alias, int daysAgo) throws Exception {
        // A copy of the seed crop under the given user and alias, sown daysAgo days before today,
        // written in Needs.DAY format.
        JSONObject crop = new JSONObject(Crops.byId(seedId).toString()).put("user", user).put("alias_usuario_cultivo", alias)
                .put("fecha_siembra", LocalDate.now().minusDays(daysAgo).format(Needs.DAY));
        Crops.add(crop);
        return crop;
    }

    /**
     * Lets the widget's loads finish: a new widget loads twice (onEnabled, then onUpdate), and a
     * click between the two would be undone by the second.
     */
    private static void settle() throws Exception {
        // Each round queues an empty task behind whatever the executor holds, waits up to 10
        // seconds for it, then runs the main looper's pending work; repeating drains work that
        // finished loads queue in turn.
        for (int i = 0; i < 5; i++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View view(int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private String text(int viewId) {
        return ((TextView) view(viewId)).getText().toString();
    }

    /** The widget shows the crop: name, today's need in its units (one decimal, comma) and drop. */
    private void showsCrop(JSONObject crop, String units, double factor) throws Exception {
        Screens.waitFor(() -> crop.optString("alias_usuario_cultivo").equals(text(R.id.textView1)));
        JSONObject today = Needs.day(crop, LocalDate.now());
        // The need may show a dot between thousands and a comma for decimals, so dots are dropped
        // and the comma becomes a point, e.g. 1.234,5 reads as 1234.5; 0.051 allows for
        // one-decimal rounding.
        assertEquals(today.getDouble("need") * factor, Double.parseDouble(text(R.id.textView2).replace(".", "").replace(',', '.')), 0.051);
        assertEquals(units, text(R.id.txtUd));
        assertEquals(DROPS[today.getInt("id_estado_hidrico")],
                shadowOf(((ImageView) view(R.id.imgEstado)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsEachCropsNeedForTodayStepsThroughThemAndRefreshes() throws Exception {
        String user = "widget" + System.nanoTime() + "@siar.es";
        JSONObject maize = crop(user, "1", "Maíz en campaña", 90);
        JSONObject olive = crop(user, "2", "Olivar nuevo", 0);
        // Maize sown 90 days ago must be in a nonzero water state and olive sown today in state 0,
        // so the drop checks tell the two crops apart.
        assertNotEquals(0, Needs.day(maize, LocalDate.now()).getInt("id_estado_hidrico"));
        assertEquals(0, Needs.day(olive, LocalDate.now()).getInt("id_estado_hidrico"));
        Screens.loggedIn(user, "riego");

        id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        settle();
        // The widget opens on the maize with the back button hidden; the olive's need is shown per
        // tree, which showsCrop expects as 24 times the computed need.
        showsCrop(maize, "l/m²", 1);
        assertEquals(View.INVISIBLE, view(R.id.button1).getVisibility());

        view(R.id.button3).performClick();
        showsCrop(olive, "l/árbol", 24);
        assertEquals(View.INVISIBLE, view(R.id.button3).getVisibility());

        view(R.id.button1).performClick();
        showsCrop(maize, "l/m²", 1);

        // Water recorded today covers the maize's need: refresh reloads it, also once the home
        // screen has rebuilt the widget from its last views (a paging click's).
        Needs.irrigation(maize.getString("id_usuario_cultivo")).put(LocalDate.now(), 200.0);
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        view(R.id.buttonActu).performClick();
        // Waiting for a need of 0 confirms that the refresh load has arrived before the full
        // check.
        Screens.waitFor(() -> "0".equals(text(R.id.textView2)));
        showsCrop(maize, "l/m²", 1);

        view(R.id.textView1).performClick();
        Intent app = Screens.nextStarted();
        assertEquals(SplashScreen.class.getName(), app.getComponent().getClassName());
    }
}
