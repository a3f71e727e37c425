/*
 * Shows a home-screen widget that steps through the signed-in user's crops one at a time, with
 * each crop's computed irrigation need, its unit and a water-state drop image. Updates, enabling
 * and the refresh button read the stored user and call fillCultivosUserList, which shows a loading
 * text and starts a task that fetches the user's crops. That task starts one needs task per crop,
 * and each needs task appends a MiWidgetData to the shared listaWidgetData. The task for the last
 * crop index calls done, which draws the first entry. Next and Previous broadcasts carry the whole
 * list and the current position as intent extras, so clicSiguiente and clicAnterior can redraw
 * without any fetch or saved state.
 */
package com.drarero.mobile.siar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drarero.mobile.siar.R;
import com.drarero.mobile.siar.SplashScreen;
import com.drarero.mobile.siar.WebService;
import com.drarero.mobile.siar.list.MiCultivoDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A provider instance only lives for one broadcast, so the list being built is kept in the
 * listaWidgetData field, and the async tasks started from that instance write to it. Paging state
 * is kept in PendingIntent extras instead of fields.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * These three strings are the intent actions that the widget's own buttons send back to
     * onReceive. getPendingSelfIntent uses the action to tell the three PendingIntents of one
     * widget apart.
     */
    private static final String PREVIOUS_CLICKED = "PreviousButtonClick";
    private static final String NEXT_CLICKED = "NextButtonClick";
    private static final String REFRESH_CLICKED = "RefreshButtonClick";
    /**
     * The list being filled for the current fetch. fillCultivosUserList and each done call replace
     * it with an empty list, and each needs task appends one entry to it.
     */
    private ArrayList<MiWidgetData> listaWidgetData;

    /**
     * The passed appWidgetIds are not used: every instance of this provider is looked up again and
     * refreshed. With no stored user nothing is drawn, so the widgets keep what they showed
     * before.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("SIAR", "onUpdate");

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                MyWidgetProvider.class));

        SharedPreferences settings = context.getSharedPreferences(
                context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        String user = settings.getString(context.getString(R.string.app_prefs_user_key), "");

        // An empty user, which is the default when the key is missing, means nobody is signed in,
        // so no web service call is made.
        if (!user.equalsIgnoreCase("")) {
            for (int widgetId : allWidgetIds) {
                fillCultivosUserList(context, widgetId, user);
            }
        }

    }

    /**
     * Runs the same refresh as onUpdate when the first instance is placed, so a new widget starts
     * loading at once if a user is stored.
     */
    @Override
    public void onEnabled(Context context) {
        Log.i("SIAR", "onEnabled");
        super.onEnabled(context);
        int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                MyWidgetProvider.class));

        SharedPreferences settings = context.getSharedPreferences(
                context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        String user = settings.getString(context.getString(R.string.app_prefs_user_key), "");

        if (!user.equalsIgnoreCase("")) {
            for (int widgetId : allWidgetIds) {
                fillCultivosUserList(context, widgetId, user);
            }
        }
    }

    /**
     * Handles the three button actions plus an "update_widget" action. The "update_widget" check
     * stands apart from the if/else chain below, but since the actions differ, at most one branch
     * runs for a given intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.i("SIAR", "onReceive");
        // "update_widget" reuses the Next path: with pos 0 it shows the entry at index 1, and with
        // no pos extra the default of 0 gives the same result.
        if (intent.getAction().equals("update_widget")) {
            Bundle extras = intent.getExtras();
            ArrayList<MiWidgetData> listaWidgetData = extras.getParcelableArrayList("listaWidgetData");
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // pos is the index of the entry shown now, and clicSiguiente adds one to it. With no
            // pos extra the default of 0 makes Next land on index 1.
            int pos = extras.getInt("pos", 0);
            String user = extras.getString("user");
            this.clicSiguiente(listaWidgetData, context, appWidgetId, pos, user);
        }

        if (NEXT_CLICKED.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            ArrayList<MiWidgetData> listaWidgetData = extras.getParcelableArrayList("listaWidgetData");
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            int pos = extras.getInt("pos", 0);
            String user = extras.getString("user");
            this.clicSiguiente(listaWidgetData, context, appWidgetId, pos, user);
        } else if (PREVIOUS_CLICKED.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            ArrayList<MiWidgetData> listaWidgetData = extras.getParcelableArrayList("listaWidgetData");
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The default of 99 only matters when pos is absent. Then clicAnterior tries index 98,
            // which is drawn only when the list has more than 98 entries.
            int pos = extras.getInt("pos", 99);
            String user = extras.getString("user");
            this.clicAnterior(listaWidgetData, context, appWidgetId, pos, user);
        } else if (REFRESH_CLICKED.equals(intent.getAction())) {
            // Refresh ignores the list and position extras and reads the user from preferences
            // again, so a sign-in change made after the buttons were wired is picked up.
            Bundle extras = intent.getExtras();
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            String user = getStoredUser(context);
            if (!user.equalsIgnoreCase("")) {
                fillCultivosUserList(context, appWidgetId, user);
            }
        }
    }

    /**
     * Returns the same stored user that onUpdate and onEnabled read, or "" when none is saved.
     */
    private String getStoredUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        return settings.getString(context.getString(R.string.app_prefs_user_key), "");
    }

    /**
     * Steps back one entry and redraws the whole widget for it. Both buttons are wired again with
     * the new position, so the next tap starts from here. If the list is empty or the new index is
     * negative, nothing is drawn.
     */
    public void clicAnterior(ArrayList<MiWidgetData> lista, Context context, int appWidgetId, int pos, String user) {

        if(lista.size() > 0) {
            //recuperar posicion
            pos = pos -1;
            // Example: pos 1 becomes 0, index 0 is drawn, and the check below hides Previous
            // because there is nothing before the first entry.
            if(pos >= 0) {
                MiWidgetData item = lista.get(pos);
                // Construct the RemoteViews object

                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                updateViews.setTextViewText(R.id.textView1, item.getName());
                updateViews.setTextViewText(R.id.textView2, item.getNecesidadHidri());
                updateViews.setTextViewText(R.id.txtUd, item.getUnidades());
                // Each pending intent carries the new pos, so Next moves forward from here and
                // Previous moves back from here.
                updateViews.setOnClickPendingIntent(R.id.button3, getPendingSelfIntent(context, NEXT_CLICKED, appWidgetId, pos, lista, user));
                updateViews.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, PREVIOUS_CLICKED, appWidgetId, pos, lista, user));
                updateViews.setOnClickPendingIntent(R.id.textView1, getPendingSelfIntentStartActivity(context));
                updateViews.setOnClickPendingIntent(R.id.textView2, getPendingSelfIntentStartActivity(context));
                updateViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, appWidgetId, pos, lista, user));
                // Maps the state id to a drop image, with states 3 and 4 sharing gota3. Any other
                // value sets no image in this RemoteViews.
                int i = item.getIdEstado();
                    if(i == 0) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota0);
                    } else if(i == 1) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota1);
                    } else if (i == 2) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota2);
                    } else if (i == 3) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
                    } else if (i == 4) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
                    }


                //Ocultar lo botones para que no se vea
                if(pos <= 0) {
                    // INVISIBLE keeps the button's space in the layout, so the texts do not move
                    // when it disappears.
                    updateViews.setViewVisibility(R.id.button1, View.INVISIBLE);
                    updateViews.setViewVisibility(R.id.button3, View.VISIBLE);

                } else {
                    updateViews.setViewVisibility(R.id.button1, View.VISIBLE);
                    updateViews.setViewVisibility(R.id.button3, View.VISIBLE);
                }

                // When the intent carried no widget id, the default INVALID_APPWIDGET_ID applies
                // and the view is built but never sent.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // Instruct the widget manager to update the widget
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                }
            }
        }
    }

    /**
     * The mirror of clicAnterior: it adds one to pos and redraws only when the new index is still
     * inside the list. Example: with 3 entries and pos 1, index 2 is drawn and Next is hidden
     * because 2 >= 3 - 1. Another Next from there would give 3, which is out of range, so nothing
     * changes.
     */
    public void clicSiguiente(ArrayList<MiWidgetData> lista, Context context, int appWidgetId, int pos, String user) {

            if(lista.size() > 0) {
                //recuperar posicion
                pos = pos + 1;
                // This bound check is what stops paging past the end. Without it, lista.get would
                // throw once the last entry is shown.
                if(pos < lista.size()) {
                    MiWidgetData item = lista.get(pos);
                    // Construct the RemoteViews object

                    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                    updateViews.setTextViewText(R.id.textView1, item.getName());
                    updateViews.setTextViewText(R.id.textView2, item.getNecesidadHidri());
                    updateViews.setTextViewText(R.id.txtUd, item.getUnidades());
                    // The whole list travels again inside these extras, so every tap sends the
                    // full list back through the broadcast.
                    updateViews.setOnClickPendingIntent(R.id.button3, getPendingSelfIntent(context, NEXT_CLICKED, appWidgetId, pos, lista, user));
                    updateViews.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, PREVIOUS_CLICKED, appWidgetId, pos, lista, user));
                    updateViews.setOnClickPendingIntent(R.id.textView1, getPendingSelfIntentStartActivity(context));
                    updateViews.setOnClickPendingIntent(R.id.textView2, getPendingSelfIntentStartActivity(context));
                    updateViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, appWidgetId, pos, lista, user));
                    int i = item.getIdEstado();
                    // As in clicAnterior, estado 0 sets gota0: a reapplied view keeps the previous crop's drop.
                    if(i == 0) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota0);
                    } else if(i == 1) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota1);
                    } else if (i == 2) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota2);
                    } else if (i == 3) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
                    } else if (i == 4) {
                        updateViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
                    }

                    //Ocultar lo botones para que no se vea
                    if(pos >= (lista.size() - 1)) {
                        // At the last index only Previous stays visible, and every other position
                        // shows both buttons.
                        updateViews .setViewVisibility(R.id.button1, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.button3, View.INVISIBLE);
                    } else {
                        updateViews.setViewVisibility(R.id.button1, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.button3, View.VISIBLE);
                    }


                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    // Instruct the widget manager to update the widget
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                    }
                }
            }

    }

    /**
     * Builds a broadcast back to this provider with the action and the paging extras. The request
     * code is the widget id, and intents that differ only in extras count as the same
     * PendingIntent. So each widget keeps one PendingIntent per action, and FLAG_UPDATE_CURRENT
     * swaps in the latest list, pos and user each time the view is rebuilt.
     */
    private PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId, int pos, ArrayList<MiWidgetData> lista, String user) {

        // An intent directed at the current class (the "self").
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction(action);
        intent.putParcelableArrayListExtra("listaWidgetData", lista);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("pos", pos);
        intent.putExtra("user", user);

        // Because the request code is the widget id, two widgets showing different crops keep
        // separate pending intents for the same button.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens SplashScreen when either text is tapped. Request code 0 and no flags mean every widget
     * shares the same activity PendingIntent.
     */
    private PendingIntent getPendingSelfIntentStartActivity(Context context) {

        Intent i = new Intent(context, SplashScreen.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, 0);

        return pIntent;
    }

    /**
     * This builds the full widget for the first item. It is the only place that sets the update
     * time (paging rewires the refresh button and the tap-to-open on the texts too), and it starts
     * with Previous hidden because the position is 0.
     */
    public void done(ArrayList<MiWidgetData> lista, int appWidgetId, Context context, String user) {
        Typeface.createFromAsset(context.getAssets(),"fonts/FrutigerNextLT-MediumItalic.ttf");

        // With an empty list nothing is drawn, so the widget keeps the loading text set by
        // fillCultivosUserList.
        if(lista.size() > 0) {
            //recuperar posicion
            int pos = 0;
            MiWidgetData item = lista.get(pos);
            // Construct the RemoteViews object
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
            remoteViews.setTextViewText(R.id.textView1, item.getName());
            remoteViews.setTextViewText(R.id.textView2, item.getNecesidadHidri());
            remoteViews.setTextViewText(R.id.txtUd, item.getUnidades());
            remoteViews.setOnClickPendingIntent(R.id.button3, getPendingSelfIntent(context, NEXT_CLICKED, appWidgetId, pos, lista, user));
            remoteViews.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, PREVIOUS_CLICKED, appWidgetId, pos, lista, user));
            remoteViews.setOnClickPendingIntent(R.id.textView1, getPendingSelfIntentStartActivity(context));
            remoteViews.setOnClickPendingIntent(R.id.textView2, getPendingSelfIntentStartActivity(context));
            remoteViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, appWidgetId, pos, lista, user));
            // Stamps the time of this fetch. clicSiguiente and clicAnterior never set this text.
            remoteViews.setTextViewText(R.id.textViewActu, formatoFecha());
            remoteViews.setImageViewResource(R.id.buttonActu, R.drawable.actualizar);
            // The first entry is at index 0, so there is no Previous. Next stays visible even when
            // the list has only one entry.
            remoteViews.setViewVisibility(R.id.button1, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.button3, View.VISIBLE);
            int i = item.getIdEstado();
            if(i == 0) {
                remoteViews.setImageViewResource(R.id.imgEstado, R.drawable.gota0);
            } else if(i == 1) {
                remoteViews.setImageViewResource(R.id.imgEstado, R.drawable.gota1);
            } else if (i == 2) {
                remoteViews.setImageViewResource(R.id.imgEstado, R.drawable.gota2);
            } else if (i == 3) {
                remoteViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
            } else if (i == 4) {
                remoteViews.setImageViewResource(R.id.imgEstado, R.drawable.gota3);
            }


            // Unlike the paging methods, the widget id is not checked against INVALID_APPWIDGET_ID
            // here; it comes straight from the task that asked for the fetch.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

    }

    /**
     * Builds "dd/MM/yyyy HH:mm" from the current time in the default time zone, padding each field
     * except the year to two digits.
     */
    public String formatoFecha() {
        String fecha;

        Calendar c = Calendar.getInstance();

        String mes, dia, hora, min;
        // Each field is turned into a string and a zero is added in front when it has one digit.
        // For example, day 5 becomes "05" and minute 7 becomes "07".
        dia = (c.get(Calendar.DAY_OF_MONTH) + "");
        if(dia.length() == 1) {
            dia = "0" + dia;
        }
        // Calendar.MONTH counts from 0, so the value is raised by one before padding. Index 2
        // becomes "03".
        mes = ((c.get(Calendar.MONTH) + 1) + "");
        if(mes.length() == 1) {
            mes = "0" + mes;
        }
        hora = (c.get(Calendar.HOUR_OF_DAY) + "");
        if(hora.length() == 1) {
            hora = "0" + hora;
        }
        min = (c.get(Calendar.MINUTE) + "");
        if(min.length() == 1) {
            min = "0" + min;
        }
        // Example: day 5, month index 2, hour 9 and minute 7 give "05/03/" followed by the
        // four-digit year and " 09:07".
        fecha = dia + "/" + mes + "/" + c.get(Calendar.YEAR) + " " + hora + ":" + min;

        return fecha;
    }

    /**
     * Starts a full reload for one widget. It first pushes a bare view with the loading text, then
     * clears the shared list, then starts the crops task that fills the list in again.
     */
    private void fillCultivosUserList(Context context, int appWidgetId, String user) {

        // Construct the RemoteViews object
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // The new RemoteViews carries only this text, so the other views show their layout
        // defaults until done redraws them.
        updateViews.setTextViewText(R.id.textViewActu, "actualizando datos...");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        // The list must be cleared before the task starts, because the needs tasks started later
        // append to this same field.
        listaWidgetData = new ArrayList<MiWidgetData>();

            // Cargar los datos de Webservice
        new AsyncCallGetCultivosUserWS(context, appWidgetId, user).execute();
    }

    // get data cultivos usuario from WS
    private class AsyncCallGetCultivosUserWS extends AsyncTask<String, Void, Void> {

        /**
         * The application context is stored here and used later on the main thread in
         * onPostExecute to build views and pending intents.
         */
        private Context context;
        private int id;
        private String user;
        String responseText;
        JSONObject jObj = null;

        /**
         * The appWidgetId is stored as id and passed on to every needs task, so each result lands
         * on the widget that asked for it.
         */
        private AsyncCallGetCultivosUserWS(Context context, int appWidgetId, String user) {
            this.context = context.getApplicationContext();
            this.id = appWidgetId;
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Only the network call runs off the main thread. The response is kept in responseText and
         * parsed in onPostExecute.
         */
        @Override
        protected Void doInBackground(String... params) {

            // WS obtener datatos
            responseText = WebService.getDataCultivosWS(user);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Parses the crops response and starts one needs task per record, passing the record count
         * and the record's index. The needs task for the last index triggers done. An empty
         * "results" array starts no tasks, so the loading text stays. A missing key goes to the
         * catch block, while non-numeric ids throw NumberFormatException, which is not caught
         * here.
         */
        @Override
        protected void onPostExecute(Void result) {

            //Recuperar los datos y componerlos
            try {
                int id_cultivo;
                String alias_cultivo;
                String img_cultivo;
                String id_municipio;
                String elem_estado_hidrico;
                int id_elem_estado_hidrico;

                // recuperar resultos
                jObj = new JSONObject(responseText);

                // recuperar array con datos
                String lstRegistros = "results";
                JSONArray arrFinal = jObj.getJSONArray(lstRegistros);

                // Leemos los datos del array
                for(int i = 0; i < arrFinal.length(); i++) {
                    // leer objeto JSON
                    MiCultivoDetails itemProceso = new MiCultivoDetails();
                    // Both ids come in as JSON strings and are parsed to int, so a value such as
                    // "12" is accepted but "12a" throws.
                    id_cultivo = Integer.parseInt(arrFinal.getJSONObject(i).getString("id_usuario_cultivo"));
                    alias_cultivo = arrFinal.getJSONObject(i).getString("alias_usuario_cultivo");
                    img_cultivo = arrFinal.getJSONObject(i).getString("cultivo_imagen");
                    id_municipio = arrFinal.getJSONObject(i).getString("id_municipio");
                    elem_estado_hidrico = arrFinal.getJSONObject(i).getString("estado_hidrico");
                    id_elem_estado_hidrico = Integer.parseInt(arrFinal.getJSONObject(i).getString("id_estado_hidrico"));

                    // cargar datos
                    itemProceso.setId(id_cultivo);
                    itemProceso.setName(alias_cultivo);
                    itemProceso.setImageUrl(img_cultivo);
                    itemProceso.setIdMunicipio(id_municipio);
                    itemProceso.setEstado(elem_estado_hidrico);
                    itemProceso.setIdEstado(id_elem_estado_hidrico);
                    // Once all fields are set, a needs task is started for this crop with
                    // arrFinal.length() as the total and i as its index.
                    itemProceso.setUser(user);

                    // get necesidades hidricas
                    // ws necesidades hidricas
                    new AsyncCallGetDataNecesidades(context, itemProceso, arrFinal.length(), i, id, user).execute();

                }

            } catch (JSONException e) {
                // On a parse error, a view with only the refresh button wired is pushed, so the
                // user can try again from the widget.
                Log.e("SIAR", "Error parsing data " + e.toString());
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                // On a parse error only the refresh image and its tap are set. The texts are left
                // at the layout defaults.
                updateViews.setImageViewResource(R.id.buttonActu, R.drawable.actualizar);
                // Position 0 and the current, possibly empty, list are passed. The refresh branch
                // in onReceive ignores both.
                updateViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, id, 0, listaWidgetData, user));

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(id, updateViews);
            }
        }
    }

    // Necesidades Hidricas
    // get data cultivo from WS
    private class AsyncCallGetDataNecesidades extends AsyncTask<String, Void, Void> {

        /**
         * Holds one crop's details and where it sits in the batch: registros is the total number
         * of crops and registro is this crop's index.
         */
        private Context context;
        private MiCultivoDetails item_details;
        private int registros;
        private int registro;
        private int id;
        private String user;
        ArrayList<MiWidgetData> listaWD = new ArrayList<MiWidgetData>();

        String responseText;
        JSONObject jObj = null;

        /**
         * The i argument is stored as registro, and it is compared with registros to find the task
         * that closes the batch.
         */
        private AsyncCallGetDataNecesidades(Context context, MiCultivoDetails item_details, int registros, int i, int appWidgetId, String user) {
            this.context = context.getApplicationContext();
            this.item_details = item_details;
            this.registros = registros;
            this.registro = i;
            this.id = appWidgetId;
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Asks for this crop's needs on today's date, formatted as "dd-MM-yyyy" in the default
         * time zone, with the crop id sent as a decimal string.
         */
        @Override
        protected Void doInBackground(String... params) {

            // WS necesidades hidricas
            String fecha;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
            fecha = dateformat.format(c.getTime());

            responseText = WebService.getDataNecesidadesRiegoWS(Integer.toString(item_details.getId()), fecha);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        /**
         * Turns the needs rows into one display value, adds a MiWidgetData for the crop to the
         * shared list, and, for the last index, draws the widget. When "results" is empty, the
         * need stays "0" and the unit stays "", but the crop is still added.
         */
        @Override
        protected void onPostExecute(Void result) {

            //Recuperar los datos y componerlos
            try {
                String necesidad_riego = "0";
                String necesidad_riego_necesidades;
                String formula_volumen;
                String id_unidad_volumen;
                String unidades_volumen = "";

                // getInstance uses grouping, with one fraction digit at most. The symbols are then
                // fixed to a comma for decimals and a dot for thousands, whatever the device
                // locale.
                DecimalFormat f = (DecimalFormat)DecimalFormat.getInstance();
                    f.setMaximumFractionDigits(1);

                    DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
                    simbolos.setDecimalSeparator(',');
                    simbolos.setGroupingSeparator('.');
                    f.setDecimalFormatSymbols(simbolos);

                // recuperar resultos
                jObj = new JSONObject(responseText);

                // recuperar array con datos
                String lstRegistros = "results";
                // When the key is missing, the catch block below runs and no entry is added for
                // this crop.
                JSONArray arrFinal = jObj.getJSONArray(lstRegistros);

                // Leemos los datos del array
                for(int i = 0; i < arrFinal.length(); i++) {
                    // leer objeto JSON
                    necesidad_riego_necesidades = arrFinal.getJSONObject(i).getString("necesidades_riego_necesidades");
                    // formula_volumen is the factor the need is multiplied by. For unit id 3 the
                    // "marco" field is used in its place.
                    formula_volumen = arrFinal.getJSONObject(i).getString("formula_volumen");
                    id_unidad_volumen = arrFinal.getJSONObject(i).getString("id_unidad_volumen");
                    if (Integer.parseInt(id_unidad_volumen) == 3) {
                        formula_volumen = arrFinal.getJSONObject(i).getString("marco");
                    }
                    // Commas are swapped for dots because parseDouble only accepts a dot as the
                    // decimal mark. "2,5" becomes 2.5.
                    Double n = Double.parseDouble(necesidad_riego_necesidades.replace(",", "."));
                    Double p = Double.parseDouble(formula_volumen.replace(",", "."));
                    // Example: a need of "2,5" and a factor of "500" give 1250.0, which the
                    // formatter writes as "1.250". A result of 3.47 would become "3,5".
                    Double r = n * p;
                    // Every row overwrites the value and the unit, so with several rows only the
                    // last row is shown.
                    necesidad_riego = f.format(r);
                    unidades_volumen = arrFinal.getJSONObject(i).getString("unidades_volumen");

                }

                // Copies the crop details and adds the computed need and unit, building the
                // Parcelable entry that the paging intents carry.
                MiWidgetData w = new MiWidgetData();
                w.setId(item_details.getId());
                w.setName(item_details.getName());
                w.setImageUrl(item_details.getImageUrl());
                w.setIdMunicipio(item_details.getIdMunicipio());
                w.setEstado(item_details.getEstado());
                w.setIdEstado(item_details.getIdEstado());
                w.setNecesidadHidri(necesidad_riego);
                w.setUnidades(unidades_volumen);

                // Entries go into the list in the order their tasks finish, and that order decides
                // what Next and Previous step through.
                listaWidgetData.add(w);
                // Only the task created for the last record index calls done, using whatever the
                // shared list holds when it runs.
                if(registros == (registro + 1)) {
                    Log.v("SIAR", "Id widget: " + id + " numero de elementos: " + listaWidgetData.size());
                    done(listaWidgetData, id, context, user);
                    // A fresh list is made after done. The list just drawn keeps travelling in the
                    // pending intents, separate from this field.
                    listaWidgetData = new ArrayList<MiWidgetData>();
                }

            } catch (JSONException e) {
                // Same fallback as the crops task: the view carries only a working refresh button,
                // and this crop is not added to the list.
                Log.e("SIAR", "Error parsing data " + e.toString());
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                updateViews.setImageViewResource(R.id.buttonActu, R.drawable.actualizar);
                updateViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, id, 0, listaWidgetData, user));

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(id, updateViews);
            }
        }
    }

    // Necesidades Hidricas Basicas
    // get data cultivo from WS
    private class AsyncCallGetDataNecesidadesBasicas extends AsyncTask<String, Void, Void> {

        /**
         * The same batch fields as the needs task. Its results fill the need value only and leave
         * the unit unset.
         */
        private Context context;
        private MiCultivoDetails item_details;
        private int registros;
        private int registro;
        private int id;
        private String user;
        ArrayList<MiWidgetData> listaWD = new ArrayList<MiWidgetData>();

        String responseText;
        JSONObject jObj = null;

        /**
         * The i argument is stored as registro, with the same batch meaning as in
         * AsyncCallGetDataNecesidades.
         */
        private AsyncCallGetDataNecesidadesBasicas(Context context, MiCultivoDetails item_details, int registros, int i, int appWidgetId, String user) {
            this.context = context.getApplicationContext();
            this.item_details = item_details;
            this.registros = registros;
            this.registro = i;
            this.id = appWidgetId;
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Same date format and crop id as the needs task, sent to the basic-needs service.
         */
        @Override
        protected Void doInBackground(String... params) {

            // WS necesidades hidricas basicas
            String fecha;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
            fecha = dateformat.format(c.getTime());

            responseText = WebService.getDataNecesidadesRiegoBasicasWS(Integer.toString(item_details.getId()), fecha);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        /**
         * Like AsyncCallGetDataNecesidades.onPostExecute, but the basic need is shown as it is,
         * with no multiplying factor. With several rows, only the last one is kept.
         */
        @Override
        protected void onPostExecute(Void result) {

            //Recuperar los datos y componerlos
            try {
                // With an empty "results" array the value stays "0" and the crop is still added.
                String necesidad_riego = "0";
                String necesidad_riego_necesidades;
                DecimalFormat f;

                // recuperar resultos
                jObj = new JSONObject(responseText);

                // recuperar array con datos
                String lstRegistros = "results";
                JSONArray arrFinal = jObj.getJSONArray(lstRegistros);

                // Leemos los datos del array
                for(int i = 0; i < arrFinal.length(); i++) {
                    // leer objeto JSON
                    necesidad_riego_necesidades = arrFinal.getJSONObject(i).getString("necesidades_riego_basica_necesidades");
                    // The "#.#" pattern uses the default locale's symbols, so the decimal mark
                    // follows the device. It shows at most one fraction digit and no trailing
                    // zero.
                    f = new DecimalFormat("#.#");
                    // Example: "3,27" becomes 3.27 and is formatted as "3.3" or "3,3" depending on
                    // the locale. A value of 4.0 is formatted as "4".
                    necesidad_riego = f.format(Double.parseDouble(necesidad_riego_necesidades.replace(",", ".")));

                }

                // setUnidades is not called, so the unit text comes from MiWidgetData's own
                // default.
                MiWidgetData w = new MiWidgetData();
                w.setId(item_details.getId());
                w.setName(item_details.getName());
                w.setImageUrl(item_details.getImageUrl());
                w.setIdMunicipio(item_details.getIdMunicipio());
                w.setEstado(item_details.getEstado());
                w.setIdEstado(item_details.getIdEstado());
                w.setNecesidadHidri(necesidad_riego);

                listaWidgetData.add(w);
                // Same rule as the needs task: the task for the last record index draws the widget
                // with the entries gathered so far.
                if(registros == (registro + 1)) {
                    Log.v("SIAR", "Id widget: " + id + " numero de elementos: " + listaWidgetData.size());
                    done(listaWidgetData, id, context, user);
                    listaWidgetData = new ArrayList<MiWidgetData>();
                }

            } catch (JSONException e) {
                // Same fallback view as the other tasks: a refresh button with position 0 and the
                // current list.
                Log.e("SIAR", "Error parsing data " + e.toString());
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                updateViews.setImageViewResource(R.id.buttonActu, R.drawable.actualizar);
                updateViews.setOnClickPendingIntent(R.id.buttonActu, getPendingSelfIntent(context, REFRESH_CLICKED, id, 0, listaWidgetData, user));

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(id, updateViews);
            }
        }
    }
}
