/*
 * Exercises the user's crop list: current and past rows, what each row shows, the screen a tap
 * opens with its extras, the prompt for a user with no crops, and closing the session. Rows are
 * compared against Crops and Needs for the seed user. Every test waits on the adapter's count,
 * because the list fills only after its data arrives.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

import standin.Crops;
import standin.Needs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CropListTest {

    private static final String SEED = "agricultor@siar.es";
    /**
     * Expected drop drawable for each water-state index, used to check the first row's state
     * image.
     */
    private static final int[] DROPS = {R.drawable.gota0, R.drawable.gota1, R.drawable.gota2, R.drawable.gota3};

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    /** From the start, logged in: Home goes on to the crop list, which loads the user's crops. */
    private static CultivosUserListActivity list(String user) {
        Screens.loggedIn(user, "riego");
        Screens.open(HomeActivity.class, new Intent());
        return Screens.open(CultivosUserListActivity.class, Screens.nextStarted());
    }

    /**
     * Waits until an adapter is set and holds exactly count rows, so a half-loaded list or an
     * earlier list does not pass. A count of 0 still waits for the adapter to be set.
     */
    private static ListView rows(CultivosUserListActivity screen, int count) throws InterruptedException {
        ListView lv = screen.findViewById(R.id.cultivos_list);
        Screens.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void currentCropsShowTheirWaterStateAndOpenTheCrop() throws Exception {
        ListView lv = rows(list(SEED), Crops.ofUser(SEED, false).size());
        // getView gets no view to reuse, so bind runs on a freshly inflated row.
        View row = lv.getAdapter().getView(0, null, lv);
        // The expected state is today's for crop "1", taken from Needs, so the row's text and drop
        // follow the date on which the test runs.
        JSONObject today = Needs.day(Crops.byId("1"), LocalDate.now());
        assertEquals("Maíz de la vega", text(row, R.id.txtRowMiCultivoName));
        assertEquals(today.getString("estado_hidrico"), text(row, R.id.txtRowMiCultivoEstado));
        assertEquals(DROPS[today.getInt("id_estado_hidrico")],
                shadowOf(((ImageView) row.findViewById(R.id.imgRowMiCultivoEstado)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.maiz,
                shadowOf(((ImageView) row.findViewById(R.id.imgRowMiCultivo)).getDrawable()).getCreatedFromResId());
        assertEquals("Olivar", text(lv.getAdapter().getView(1, null, lv), R.id.txtRowMiCultivoName));

        // Clicking position 1 opens the crop hub for the second row, with every value passed as a
        // string extra, including the crop type id.
        lv.performItemClick(null, 1, 1);
        Intent crop = Screens.nextStarted();
        assertEquals(CultivoUserActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("2", crop.getStringExtra("ID_USUARIO_CULTIVO"));
        assertEquals("Olivar", crop.getStringExtra("CULTIVO"));
        assertEquals("olivo", crop.getStringExtra("IMAGE_CULTIVO"));
        assertEquals("46250", crop.getStringExtra("ID_MUNICIPIO"));
        assertEquals("-0.3763", crop.getStringExtra("COORDX"));
        assertEquals("39.4699", crop.getStringExtra("COORDY"));
        assertEquals("2", crop.getStringExtra("ID_TIPO_CULTIVO"));
    }

    @Test
    public void pastCropsOpenTheirHistoricScreen() throws Exception {
        CultivosUserListActivity screen = list(SEED);
        rows(screen, Crops.ofUser(SEED, false).size());
        // Tapping the historic label swaps the list to past crops, and rows then waits for the
        // past-crop count.
        screen.findViewById(R.id.labCultivosHistoricos).performClick();
        ListView lv = rows(screen, Crops.ofUser(SEED, true).size());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Tomate 2025", text(row, R.id.txtRowMiCultivoName));
        // A past crop's row must hide the drop image entirely.
        assertEquals(View.GONE, row.findViewById(R.id.imgRowMiCultivoEstado).getVisibility());

        // Tapping a past crop starts the historic info screen instead of the crop hub.
        lv.performItemClick(null, 0, 0);
        Intent past = Screens.nextStarted();
        assertEquals(HistoricoInfoCultivoActivity.class.getName(), past.getComponent().getClassName());
        assertEquals("3", past.getStringExtra("ID_USUARIO_CULTIVO"));
        assertEquals("Tomate 2025", past.getStringExtra("CULTIVO"));
        assertEquals("tomate", past.getStringExtra("IMAGE_CULTIVO"));
        assertEquals("46250", past.getStringExtra("ID_MUNICIPIO"));
        assertEquals("1", past.getStringExtra("ID_TIPO_CULTIVO"));
    }

    @Test
    public void aUserWithNoCropsIsAskedToAddOne() throws Exception {
        // A new address means a logged-in user who has no crops.
        CultivosUserListActivity screen = list("nuevo" + System.nanoTime() + "@siar.es");
        View prompt = screen.findViewById(R.id.addCropFill);
        rows(screen, 0);
        // With zero rows the add-crop prompt shows, while the footer and the crop-type bar are
        // INVISIBLE, so they keep their space.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pie).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rlTipoCultivos).getVisibility());

        // The prompt's third child is the button that starts the new-crop location screen.
        View add = ((android.view.ViewGroup) prompt).getChildAt(2);
        add.performClick();
        assertEquals(NewCropLocationActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void closingTheSessionReturnsHomeAndTheNextStartStaysThere() throws Exception {
        CultivosUserListActivity screen = list(SEED);
        // Closing the session starts Home and finishes the list.
        screen.findViewById(R.id.btnCloseSession).performClick();
        Intent home = Screens.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(true, screen.isFinishing());

        Screens.open(SplashScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.open(HomeActivity.class, Screens.nextStarted());
        // After a new launch through the splash, Home starts nothing. A stored login would have
        // led on to the crop list, as it does in AppStartTest.
        assertNull(Screens.nextStarted());
    }
}
