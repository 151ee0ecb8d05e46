/*
 * Shows the user's score screen: a header with the user's points, name, flag, team value and
 * photo, above a three-column grid of pilot entries. onCreate starts LoadAllItems, which posts the
 * email from the launching Intent to the score endpoint. It fills the shared items list off the
 * main thread and pushes header values to the views through updateUserPoints, and onPostExecute
 * then binds items to the grid. Before the stored date_gp_m moment, pilot cards show as question
 * marks and the team value shows zero. The user photo is fetched by ImageDownloaderTask through
 * downloadBitmap.
 */
package com.pelrelia.motogpmanager.ui.classifications;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.adapter.PuntuacionAdapter;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.data.Puntuacion;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.home.HomeFragment;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuntuacionActivity extends AppCompatActivity {

    private SQLiteHandler db;
    /**
     * Fallback used when the "date_gp_m" preference is absent; it is compared with the current
     * timestamp to decide whether pilot picks are revealed.
     */
    long date_gp_m_default = 1;

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    /**
     * Filled by LoadAllItems on its background thread and handed to PuntuacionAdapter only in
     * onPostExecute, after the loop finishes; entries are only appended, never cleared, so another
     * run of the task would add to them.
     */
    List<Puntuacion> items = new ArrayList<Puntuacion>();

    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recycler;

    private TextView userPoints;
    private TextView userName;
    private TextView userTeamValue;
    private ImageView imgPictureUser;
    private ImageView userNationality;

    /**
     * Holds the last server array read; only doInBackground uses it.
     */
    JSONArray puntuacion = null;

    /**
     * SharedPreferences file from which the date_gp_m timestamp is read.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";

    private static final String TAG_SUCCESS = "success";

    // JSON Node names
    private static final String TAG_PUNTUACION = "puntuacion";

    private static final String TAG_USER_POINTS = "points";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_ITEM_NAME = "pilot_name_short";
    private static final String TAG_ITEM_ICON = "picture";
    private static final String TAG_ITEM_POINTS = "pilot_points";
    private static final String TAG_ITEM_POINTS_GP = "pilot_points_gp";
    private static final String TAG_NATIONALITY = "nationality";
    private static final String TAG_TEAM_VALUE = "team_value";
    private static final String TAG_USER_PICTURE = "user_picture";
    private static final String TAG_ITEM_CATEGORY = "category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntuacion);

        userPoints = (TextView) findViewById(R.id.userPoints);
        userName = (TextView) findViewById(R.id.userName);
        userTeamValue = (TextView) findViewById(R.id.userTeamValue);
        imgPictureUser = (ImageView) findViewById(R.id.imgPictureUser);
        userNationality = (ImageView) findViewById(R.id.userNationality);


        // The task starts before recycler is assigned below; this works because onPostExecute is
        // queued on the main thread and cannot run until onCreate returns.
        new LoadAllItems().execute();

        recycler = (RecyclerView) findViewById(R.id.gridPuntuacion);
        layoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(layoutManager);


    }

    /**
     * Looks up a drawable by resource name, such as a nationality string from the server, using
     * the application context; Resources.getIdentifier returns 0 when no drawable has that name.
     */
    private static int pathToId(String nombre) {
        Context context = AppController.getAppContext();
        return context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
    }

    /**
     * Fetches and decodes an image synchronously, so it must run off the main thread, and it is
     * only called from ImageDownloaderTask.doInBackground. It returns null for any status other
     * than 200, for a missing stream or on any exception, and the finally block disconnects the
     * connection on every path.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != 200) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Loads one remote image into an ImageView, holding the view weakly so a slow download does
     * not keep a destroyed screen alive.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) { return downloadBitmap(params[0]); }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled result is treated like a failed download, so the view gets the
            // placeholder.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    else
                    {
                        // A failed download or an undecodable image falls back to the no_pilot
                        // drawable.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);
                    }

                }
            }
        }
    }



    class LoadAllItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(PuntuacionActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            Intent intent = getIntent();
            // Requires the launching Intent to carry a "user_email" extra, which is posted as the
            // "email" parameter.
            String user_email= intent.getExtras().getString("user_email");

            params.add(new BasicNameValuePair("email", user_email));

            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_PUNTUACION, "POST",
                    params);

            // Check log cat for JSON reponse
            Log.d("All Items Puntuacion: ", json.toString());


            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Only success == 1 fills the list; any other value leaves items empty, giving an
                // empty grid.
                if (success == 1) {
                    // items found
                    // Getting Array of Items
                    puntuacion = json.getJSONArray(TAG_PUNTUACION);

                    // looping through all items according to the json object returned

                    for (int i = 0; i < puntuacion.length(); i++) {

                        JSONObject c = puntuacion.getJSONObject(i);

                        String item_name = c.getString(TAG_ITEM_NAME);
                        String item_icon = c.getString(TAG_ITEM_ICON);
                        int item_points_gp = c.getInt(TAG_ITEM_POINTS_GP);
                        // Each array entry repeats the user's own fields next to one pilot's
                        // fields; only entry 0 feeds the header (see i == 0 below).
                        String user_points = c.getString(TAG_USER_POINTS);
                        String user_name = c.getString(TAG_USER_NAME);
                        String user_nationality = c.getString(TAG_NATIONALITY);
                        String team_value = c.getString(TAG_TEAM_VALUE);
                        String user_picture = c.getString(TAG_USER_PICTURE);
                        String item_category = c.getString(TAG_ITEM_CATEGORY);

                        SharedPreferences prefs = AppController.getAppContext().getSharedPreferences(
                                MY_PREFS_NAME, Context.MODE_PRIVATE);
                        // This is the reveal moment; until the current time reaches it, the pilots
                        // stay hidden.
                        long date_gp_m = prefs.getLong("date_gp_m", date_gp_m_default);

                        // ACTUAL DATE TIMESTAMP
                        String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
                        // The current time is formatted to text and parsed back through
                        // HomeFragment.GetTimeStamp so it can be compared with date_gp_m.
                        long actual_date = HomeFragment.GetTimeStamp(date);

                        if (i == 0) {
                            // Before the reveal time, the header shows a team value of 0 instead
                            // of the server figure; otherwise both branches send the same fields.
                            if(actual_date < date_gp_m) {
                                team_value = "0";
                                updateUserPoints(user_points, user_name, team_value, user_picture, user_nationality);
                            } else {
                                updateUserPoints(user_points, user_name, team_value, user_picture, user_nationality);
                            }
                        }

                        if(actual_date < date_gp_m) {
                            // A hidden entry gets a question-mark icon, the name "?", 0 points and
                            // no category; one is added per pilot, so the grid keeps its size.
                            items.add(new Puntuacion("no_pilot_question",
                                    "?",
                                    0,
                                    "no_category"));
                        } else {
                            items.add(new Puntuacion(item_icon,
                                    item_name,
                                    item_points_gp,
                                    item_category));

                        }


                    }
                }

            } catch (JSONException e) {
                // A missing key or wrong type ends the loop, and entries added before the failure
                // are still shown.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {

            // This runs on the main thread after doInBackground, so items is complete here.
            pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    /**
                     * Updating parsed JSON data into RecyclerView
                     * */
                    adapter = new PuntuacionAdapter(items);
                    recycler.setAdapter(adapter);
                }
            });

        }

        /**
         * Called from the background thread, so it posts every view change to the main thread,
         * since views may only be touched there.
         */
        public void updateUserPoints(final String user_points, final String user_name,
                                     final String team_value, final String user_picture,
                                     final String user_nationality) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    userPoints.setText(getString(R.string.user_points) + user_points);
                    userName.setText(user_name);
                    userNationality.setImageResource(pathToId(user_nationality));

                    // team_value must be an integer string, or parseInt throws; for example
                    // "1500000" formats to "€ 1,500,000", using the default locale's grouping
                    // separator.
                    int team_value_i = Integer.parseInt(team_value);
                    DecimalFormat formatter = new DecimalFormat("€ #,###,###");
                    String team_value_f = formatter.format(team_value_i);
                    userTeamValue.setText(team_value_f);

                    // The photo loads asynchronously; the header text is already set before it
                    // arrives.
                    new ImageDownloaderTask(imgPictureUser).execute(user_picture);

                }
            });
        }
    }
}
