/*
 * Drives the weather screens under Robolectric against the services that StandIns starts. It
 * covers the station-data screen (live readings and a chosen past day), the forecast screen's
 * paging through days and the weather-alert settings screen. Each test opens a screen through
 * Screens, waits with Screens.waitFor for the screen's asynchronous load, then compares view texts
 * with values from Meteo, Crops or SiarService.DATA for the same crop and day. Calendar choices go
 * through pick. Tests that replace a service operation, a day's data or the default time zone put
 * the original back in finally blocks.
 */
package com.drarero.mobile.siar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TimeZone;

import standin.Crops;
import standin.Meteo;
import standin.SiarService;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Format of the date line on the station screen; expected dates are written with it and
     * matched with startsWith or endsWith, since the line carries other text around the date.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void startStandIns() throws Exception {
        // Runs before every test, so each screen load finds the services and their data started.
        StandIns.start();
    }

    @Test
    public void stationDataLiveAndAChosenPastDay() throws Exception {
        // Crop 1 is the crop whose data every expectation in this class is computed from, through
        // Crops.byId("1").
        Activity hub = Screens.open(CultivoUserActivity.class, Screens.cropExtras("1"));
        hub.findViewById(R.id.imgDatosMeteo).performClick();
        // The click only records the Intent; Screens.nextStarted returns it, and the test opens
        // the target screen itself from that same Intent.
        Intent started = Screens.nextStarted();
        assertEquals(DatosMeteoActivity.class.getName(), started.getComponent().getClassName());
        DatosMeteoActivity screen = Screens.open(DatosMeteoActivity.class, started);

        // Live values are expected from today's date in UTC, while the past-day checks below use
        // the local date.
        JSONObject today = Meteo.weather(Crops.byId("1"), LocalDate.now(ZoneOffset.UTC));
        Screens.waitFor(() -> text(screen, R.id.txtHumedadLive).length() > 0);
        assertEquals(today.getString("humedad"), text(screen, R.id.txtHumedadLive));
        // The screen shows decimals with a comma, so expected numbers are rewritten the same way,
        // e.g. 21.4 becomes 21,4.
        assertEquals(today.getString("tmed").replace(".", ","), text(screen, R.id.txtTemperaturaLive));
        assertTrue(text(screen, R.id.txtDatosMeteoFecha).startsWith("Datos: " + LocalDate.now(ZoneOffset.UTC).format(DAY)));

        // Switching to daily data shows yesterday first, before any day is picked.
        screen.findViewById(R.id.labVerDatosDiarios).performClick();
        showsDay(screen, LocalDate.now().minusDays(1));
        // An allowed past day, once accepted, loads that day and closes the calendar dialog.
        Dialog calendar = pick(screen, LocalDate.now().minusDays(3));
        showsDay(screen, LocalDate.now().minusDays(3));
        assertFalse(calendar.isShowing());

        // Day five back gets an empty et0 to check that the screen still loads the day; the old
        // value is put back in finally even if an assertion fails.
        JSONObject noEt0 = Meteo.weather(Crops.byId("1"), LocalDate.now().minusDays(5));
        Object et0 = noEt0.get("et0");
        try {
            noEt0.put("et0", "");
            pick(screen, LocalDate.now().minusDays(5));
            // Only the date line and tmax are checked here, because showsDay reads et0 as a
            // number, which an empty string is not.
            Screens.waitFor(() -> text(screen, R.id.txtDatosMeteoFecha).endsWith(LocalDate.now().minusDays(5).format(DAY)));
            assertEquals(noEt0.getString("tmax").replace(".", ","), text(screen, R.id.txtTemperaturaMax));
        } finally {
            noEt0.put("et0", et0);
        }
    }

    @Test
    public void liveReadingsShowBesideADailyRequestAndInTheFirstHour() throws Exception {
        // OPS maps operation names to the functions that answer them; this test swaps the
        // live-reading entry to delay or alter its reply.
        Map<String, SiarService.Op> ops = ReflectionHelpers.getStaticField(SiarService.class, "OPS");
        SiarService.Op live = ops.get("getDataLiveMeteo");
        TimeZone zone = TimeZone.getDefault();
        try {
            // A 300 ms delay on the live answer makes it overlap the daily request started just
            // after the screen opens, so both replies must end up on screen.
            ops.put("getDataLiveMeteo", p -> {
                Thread.sleep(300);
                return live.answer(p);
            });
            // setClass aims the Intent straight at DatosMeteoActivity, skipping the hub screen.
            DatosMeteoActivity both = Screens.open(DatosMeteoActivity.class, Screens.cropExtras("1").setClass(
                    RuntimeEnvironment.getApplication(), DatosMeteoActivity.class));
            both.findViewById(R.id.labVerDatosDiarios).performClick();
            // The pause lets both the delayed live reply and the daily load arrive before the
            // checks.
            Thread.sleep(1500);
            showsDay(both, LocalDate.now().minusDays(1));
            Screens.waitFor(() -> text(both, R.id.txtHumedadLive).length() > 0);

            // With the zone at GMT+02:00, a horamin of "30" must show as 02:30 and "5" as 02:05,
            // covering a reading in the first hour and a single-digit minute that needs padding.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            for (String[] reading : new String[][] {{"30", " 02:30"}, {"5", " 02:05"}}) {
                ops.put("getDataLiveMeteo", p -> {
                    JSONObject reply = new JSONObject(live.answer(p));
                    // Only the first result's horamin field changes; the rest of the live reply is
                    // the unaltered answer.
                    reply.getJSONArray("results").getJSONObject(0).put("datos_meteo_horamin", reading[0]);
                    return reply.toString();
                });
                DatosMeteoActivity screen = Screens.open(DatosMeteoActivity.class, Screens.cropExtras("1").setClass(
                        RuntimeEnvironment.getApplication(), DatosMeteoActivity.class));
                Screens.waitFor(() -> text(screen, R.id.txtHumedadLive).length() > 0);
                assertTrue(text(screen, R.id.txtDatosMeteoFecha).endsWith(reading[1]));
            }
        } finally {
            ops.put("getDataLiveMeteo", live);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pastDaysRunUpToYesterdayAndFromTheStationsFirstDay() throws Exception {
        DatosMeteoActivity screen = Screens.open(DatosMeteoActivity.class, Screens.cropExtras("1").setClass(
                RuntimeEnvironment.getApplication(), DatosMeteoActivity.class));
        // Waiting for the live load keeps the calendar picks below from racing it.
        Screens.waitFor(() -> text(screen, R.id.txtHumedadLive).length() > 0);

        // Today lies after yesterday, the last day allowed, so an alert with date_after_yesterday
        // appears and the calendar stays open.
        Dialog calendar = pick(screen, LocalDate.now());
        assertEquals(screen.getString(R.string.date_after_yesterday), message());
        assertTrue(calendar.isShowing());
        // Both dialogs are dismissed by hand because the rejected pick leaves them showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        calendar.dismiss();

        // Yesterday is accepted and closes the calendar; waiting for the progress bar to hide lets
        // that load finish before the next pick.
        assertFalse(pick(screen, LocalDate.now().minusDays(1)).isShowing());
        Screens.waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);

        // The first station's desde date is its first day of data; the day before it must bring
        // the no_data_for_date_sel alert once the load returns, hence the wait.
        String since = SiarService.DATA.getJSONArray("stations").getJSONObject(0).getString("desde");
        pick(screen, LocalDate.parse(since, Meteo.DATE).minusDays(1));
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(screen.getString(R.string.no_data_for_date_sel), message());
    }

    @Test
    public void forecastShowsEachDayAndTheArrowsStep() throws Exception {
        Activity hub = Screens.open(CultivoUserActivity.class, Screens.cropExtras("1"));
        hub.findViewById(R.id.imgPrediccionMeteo).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(PrediccionMeteoActivity.class.getName(), started.getComponent().getClassName());
        PrediccionMeteoActivity screen = Screens.open(PrediccionMeteoActivity.class, started);

        View prev = screen.findViewById(R.id.imgGoPrevMeteo), next = screen.findViewById(R.id.imgGoNextMeteo);
        // The forecast opens on tomorrow with the back arrow hidden; five steps forward reach day
        // 6, where the forward arrow hides, and one step back shows both arrows again.
        forecastShows(screen, 1);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        forecastShows(screen, 6);
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        forecastShows(screen, 5);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
    }

    @Test
    public void alertsLoadChangeSaveAndReload() throws Exception {
        // A copy of crop 1 is added as a new crop, so saving alerts changes only that copy and
        // leaves crop 1 as the other tests expect it.
        String id = String.valueOf(Crops.add(new JSONObject(Crops.byId("1").toString())));
        Activity forecast = Screens.open(PrediccionMeteoActivity.class, Screens.cropExtras(id).setClass(
                RuntimeEnvironment.getApplication(), PrediccionMeteoActivity.class));
        forecast.findViewById(R.id.btnAvisosMeteo).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(MeteoNotificationsActivity.class.getName(), started.getComponent().getClassName());
        MeteoNotificationsActivity screen = Screens.open(MeteoNotificationsActivity.class, started);

        // The weather_alerts object holds the values the screen is expected to load.
        JSONObject given = SiarService.DATA.getJSONObject("weather_alerts");
        int rain = given.getInt("avisos_meteo_prob_lluvia"), min = given.getInt("avisos_meteo_tra_min");
        // Wind is stored in km/h and shown in m/s: the stored value is divided by 3.6 and rounded,
        // e.g. 36 becomes 10.
        long wind = Math.round(given.getDouble("avisos_meteo_viento") / 3.6);
        Screens.waitFor(() -> text(screen, R.id.txtLluvia).equals(String.valueOf(rain)));
        assertEquals(given.getString("avisos_meteo_tra_max"), text(screen, R.id.txtTraMax));
        assertEquals(String.valueOf(wind), text(screen, R.id.txtViento));
        // The given settings have the max-temperature alert on and the rain alert off; both
        // toggles are flipped below.
        assertTrue(((ToggleButton) screen.findViewById(R.id.tglTraMax)).isChecked());
        assertFalse(((ToggleButton) screen.findViewById(R.id.tglLluvia)).isChecked());

        // Each plus or minus press must move its value by exactly one unit, as the checks after
        // saving and reloading show.
        screen.findViewById(R.id.imgLluviaMas).performClick();
        screen.findViewById(R.id.imgLluviaMas).performClick();
        screen.findViewById(R.id.imgTraMinMenos).performClick();
        screen.findViewById(R.id.imgVientoMenos).performClick();
        screen.findViewById(R.id.tglLluvia).performClick();
        screen.findViewById(R.id.tglTraMax).performClick();
        screen.findViewById(R.id.btnSaveNotifications).performClick();
        // Saving finishes the screen; waiting for that makes sure the crop is written before it is
        // read back.
        Screens.waitFor(screen::isFinishing);
        assertEquals(String.valueOf(rain + 2), Crops.byId(id).getString("avisos_meteo_prob_lluvia"));
        // The saved wind goes back to km/h: one m/s less, times 3.6, rounded, e.g. 9 gives 32.
        assertEquals(String.valueOf(Math.round((wind - 1) * 3.6)), Crops.byId(id).getString("avisos_meteo_viento"));

        // Reopening from the same Intent checks that the saved values load back, including minimum
        // temperature, which is compared only here.
        MeteoNotificationsActivity again = Screens.open(MeteoNotificationsActivity.class, started);
        Screens.waitFor(() -> text(again, R.id.txtLluvia).equals(String.valueOf(rain + 2)));
        assertEquals(String.valueOf(min - 1), text(again, R.id.txtTraMin));
        assertEquals(String.valueOf(wind - 1), text(again, R.id.txtViento));
        assertTrue(((ToggleButton) again.findViewById(R.id.tglLluvia)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tglTraMax)).isChecked());
    }

    /** Opens the calendar, touches the day and accepts; the dialog. */
    private static Dialog pick(DatosMeteoActivity screen, LocalDate day) {
        screen.findViewById(R.id.imgCalendar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = dialog.findViewById(R.id.calendar);
        // The date listener is read by reflection from the CalendarView's delegate and called
        // directly, as a touch on that day would call it.
        CalendarView.OnDateChangeListener touched = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months count from 0, so the java.time month is lowered by one, e.g. March
        // (3) becomes 2.
        touched.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.btnCalendarAceptar).performClick();
        return dialog;
    }

    /**
     * Waits until the date line ends with the day, then checks maximum temperature, rainfall and
     * ET0 against Meteo.weather for crop 1.
     */
    private static void showsDay(DatosMeteoActivity screen, LocalDate day) throws Exception {
        Screens.waitFor(() -> text(screen, R.id.txtDatosMeteoFecha).endsWith(day.format(DAY)));
        JSONObject weather = Meteo.weather(Crops.byId("1"), day);
        assertEquals(weather.getString("tmax").replace(".", ","), text(screen, R.id.txtTemperaturaMax));
        assertEquals(weather.getString("lluvia").replace(".", ","), text(screen, R.id.txtPluviometria));
        // ET0 is rounded to one decimal before the comma swap, e.g. 3.456 gives 3,5.
        assertEquals(String.format("%.1f", weather.getDouble("et0")).replace(".", ","), text(screen, R.id.txtET0));
    }

    private static void forecastShows(PrediccionMeteoActivity screen, int fromToday) throws Exception {
        LocalDate date = LocalDate.now().plusDays(fromToday);
        // The forecast's date line shows only day and month.
        Screens.waitFor(() -> text(screen, R.id.txtDatosMeteoFecha).equals(date.format(DateTimeFormatter.ofPattern("dd/MM"))));
        JSONArray days = SiarService.DATA.getJSONObject("forecast").getJSONArray(Crops.byId("1").getString("id_municipio"));
        // Forecast entries repeat through the municipality's list by epoch day, and floorMod picks
        // the entry for any date, e.g. a list of 7 and epoch day 20000 gives index 1.
        JSONObject day = days.getJSONObject((int) Math.floorMod(date.toEpochDay(), (long) days.length()));
        // forecast_sky maps a sky code to its label; the expected icon is the drawable named aemet
        // plus that code, looked up by reflection on R.drawable.
        assertEquals(SiarService.DATA.getJSONObject("forecast_sky").getString(day.getString("cielo")), text(screen, R.id.txtEstadoCielo));
        ImageView sky = screen.findViewById(R.id.imgEstadoCielo);
        assertEquals(R.drawable.class.getField("aemet" + day.getString("cielo")).getInt(null),
                shadowOf(sky.getDrawable()).getCreatedFromResId());
        assertEquals(day.getString("prob_precipitacion") + "%", text(screen, R.id.txtPorcentajeLluvia));
        assertEquals(day.getString("tmax"), text(screen, R.id.txtTemperaturaMax));
        assertEquals(day.getString("tmin"), text(screen, R.id.txtTemperaturaMin));
        // Wind is given in km/h and shown in m/s; the shown value converted back must lie within
        // 0.4 km/h of the given one.
        assertEquals(day.getDouble("viento"), Double.parseDouble(text(screen, R.id.txtVelocidadViento)) * 3.6, 0.4);
    }

    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the message of the latest AlertDialog, which the date checks compare with string
        // resources.
        return shadowOf(alert).getMessage().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
