/*
 * Shows the news feed as a list. It first picks a feed address from the app's language string.
 * When a network is connected, a Volley XmlRequest fetches and parses the feed, the items are
 * merged into FeedDatabase, and LoadData reads the stored entries back into a FeedAdapter. When
 * offline, the adapter is built straight from the stored entries. Tapping a row passes that row's
 * url column to DetailActivity as "url-extra". The adapter field is shared by both load paths, the
 * click listener and onDestroyView.
 */
package com.pelrelia.motogpmanager.rss;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RssFragment extends Fragment {

    private static final String TAG = RssMotoGP.class.getSimpleName();
    private static final String URL_FEED_ENG = "https://www.motogp.com/en/news/rss/";
    private static final String URL_FEED_ESP = "https://www.motogp.com/es/noticias/rss/";
    private static final String URL_FEED_IT = "https://www.motogp.com/it/notizie/rss/";
    /**
     * Set at once on the offline path; on the online path it is set only later, in
     * LoadData.onPostExecute.
     */
    private FeedAdapter adapter;
    private ListView listRss;
    private WebView webview_rules;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate (R.layout.list_rss, container, false);

        // "esp" picks the Spanish feed and "ita" the Italian one; "fr" gets the English one. Any
        // other value leaves urlFeed empty.
        String idioma = getString(R.string.idioma);
        String urlFeed = "";
        if (idioma.trim().equals("esp")) {
            urlFeed = URL_FEED_ESP;

        } else if (idioma.trim().equals("eng")) {
            urlFeed = URL_FEED_ENG;

        } else if (idioma.trim().equals("ita")) {
            urlFeed= URL_FEED_IT;
        }
        else if (idioma.trim().equals("fr")){
            urlFeed= URL_FEED_ENG;
        }

        listRss = (ListView) view.findViewById(R.id.list_rss);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.rss_item));

            // getActiveNetworkInfo returns null when there is no active network, so a null result
            // is handled like a disconnected one.
            ConnectivityManager connMgr = (ConnectivityManager)
                   getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                // Recuperar los datos RSS desde la url utilizando Volley
                XmlRequest<Rss> xmlRequest = new XmlRequest<Rss>(urlFeed, Rss.class,
                        null, new Response.Listener<Rss>() {
                    @Override
                    public void onResponse(Rss response) {
                        //Poblar la base de datos con los datos recuperados
                        FeedDatabase feedDatabase = FeedDatabase.getInstance(AppController.getAppContext());
                        // The response is written to the database rather than shown directly, so
                        // every path fills the list from the stored entries.
                        feedDatabase.sincronizarEntradas(response.getChannel().getItems()
                        );

                        // Leer los datos de la base de datos en la interfaz de usuario
                        new LoadData().execute();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows the entries already stored, as when offline.
                        Log.d(TAG, "Error Volley: " + error.getMessage());
                        new LoadData().execute();
                    }
                });

                // Nothing is sent until the request is queued; Volley delivers the response or the
                // error to the listeners above on the main thread.
                VolleySingleton.getInstance(getActivity()).addToRequestQueue(xmlRequest);
            } else {
                Log.i(TAG, "La conexión a internet no está disponible");
                // Offline, the stored entries are queried on the calling thread and shown at once.
                adapter = new FeedAdapter(getActivity(), FeedDatabase.getInstance(getActivity()).obtenerEntradas(), FeedAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                listRss.setAdapter(adapter);

            }

        listRss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast treats the adapter's items as cursor rows; the url is read from the row
                // returned for the tapped position.
                Cursor c = (Cursor) adapter.getItem(position);
                String url = c.getString(c.getColumnIndex(ScriptDatabase.ColumnEntradas.URL));
                Intent i = new Intent(getActivity(), DetailActivity.class);
                i.putExtra("url-extra",url);
                RssFragment.this.startActivity(i);
            }
        });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor the list was showing.
        if (adapter != null) adapter.changeCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen by name to the app's tracker each time the fragment resumes.
        AppController.getInstance().trackScreenView("RSS MotoGP Screen");
    }

    /**
     * Inner, not static, so onPostExecute can assign the fragment's adapter and set it on listRss.
     * doInBackground runs the query on a worker thread, and the returned cursor is handed to the
     * main thread for display.
     */
    public class LoadData extends AsyncTask<Void,Void,Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            return FeedDatabase.getInstance(AppController.getAppContext()).obtenerEntradas();

        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Each load creates a new adapter over the fresh cursor, using the application context
            // rather than the activity.
            adapter = new FeedAdapter(AppController.getAppContext(), cursor, FeedAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            listRss.setAdapter(adapter);
        }
    }

}
