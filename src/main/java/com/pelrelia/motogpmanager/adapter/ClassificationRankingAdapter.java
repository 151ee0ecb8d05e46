/*
 * Shows the user ranking in a RecyclerView, one fragment_classification_ranking row per
 * ClassificationRanking record, and opens PuntuacionActivity for the tapped user. Text fields and
 * the nationality flag are filled directly at bind time, while the picture is fetched from a URL
 * by an ImageDownloaderTask started on every bind. That task calls downloadBitmap on a background
 * thread and then sets the result on the row's ImageView, or the no_pilot drawable when nothing
 * usable came back. getItemViewType gives each position its own view type, which ties every holder
 * to a single row across rebinding.
 */
package com.pelrelia.motogpmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.data.ClassificationRanking;
import com.pelrelia.motogpmanager.ui.classifications.PuntuacionActivity;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ClassificationRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; its size is the row count and both binding and clicks index into it by
     * position.
     */
    private List<ClassificationRanking> items;
    /**
     * RecyclerView reuses a holder only for rows of the same view type, so returning the position
     * means row 4's holder is never rebound to row 7 and a late download cannot land in another
     * row's picture; in return, no holder is shared between rows.
     */
    @Override
    public int getItemViewType (int position) {
        // Cada posicion tiene su propio tipo de vista
        return position;
    }

    public ClassificationRankingAdapter(List<ClassificationRanking> data) {
        items = data;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // viewType is ignored: every position inflates the same ranking row and gets a
        // ClassificationViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_classification_ranking, parent, false);
        viewHolder = new ClassificationViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // The cast holds because onCreateViewHolder only ever creates
                // ClassificationViewHolder.
                ClassificationViewHolder classificationViewHolder = (ClassificationViewHolder) holder;

                // String.valueOf turns the values into text, so position 2 and 140 points show as
                // "2º" and "140 Pts".
                classificationViewHolder.position.setText(String.valueOf(items.get(position).getPosition()) + "º");
                classificationViewHolder.name.setText(items.get(position).getName());
                classificationViewHolder.subligueName.setText(items.get(position).getSubligueName());
                classificationViewHolder.points.setText(String.valueOf(items.get(position).getPoints()) + " Pts");

        //BLOQUE PARA DESCARGAR LA IMAGEN DE INTERNET
                new ImageDownloaderTask(classificationViewHolder.imageViewPicture).execute(items.get(position).getPicture());

        //PARA CARGAR UNA DE LAS IMAGENES DEL RES/DRAWABLE
                classificationViewHolder.nationalityUser.setImageResource(pathToId(items.get(position).getNationality()));

    }


    //METODO PARA TRANSFORMAR UNA PATH EN ID PARA PODER PINTOR LA IMAGEN EN LA LISTA
    private static int pathToId(String strUri){

        // Static and uses no adapter state; the name is looked up among drawables of the app's own
        // package, and 0 comes back when none matches.
        Context context = AppController.getAppContext(); //Cogemos el CONTEXT

        return context.getResources().getIdentifier(strUri, "drawable", context.getPackageName());



    }

    /**
     * Holds one ranking row's views and handles its taps, reading the record through getPosition()
     * at click time.
     */
    public class ClassificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name;
        public TextView subligueName;
        public TextView points;
        public TextView position;

        public ImageView imageViewPicture;
        public ImageView nationalityUser;

        // Creamos el ViewHolder con las vistas correspondientes
        public ClassificationViewHolder(View itemView) {
            super(itemView);


            name = (TextView)itemView.findViewById(R.id.txtName);
            subligueName = (TextView)itemView.findViewById(R.id.txtSubligueName);
            points = (TextView)itemView.findViewById(R.id.txtPoints);
            position = (TextView)itemView.findViewById(R.id.txtPosition);
            imageViewPicture = (ImageView)itemView.findViewById(R.id.imageViewPicture);
            nationalityUser = (ImageView)itemView.findViewById(R.id.nationalityUser);
            // One listener per holder, set at creation, so binding never has to attach it again.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Only the email, under the key user_email, identifies the user to PuntuacionActivity;
            // none of the other row fields are passed.
            Intent intent = new Intent(AppController.getAppContext(), PuntuacionActivity.class);
            //Pasamos al perfil del usuario de la lista su MAIL
            intent.putExtra("user_email", items.get(getPosition()).getEmail());

            // Throws ClassCastException if the row's context is not an Activity.
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);
            //El Activity nos da el Context necesario para lanzar la otra activity

        }
    }

    /**
     * Static, so it holds no reference to the adapter; it only looks up the AdView with id adView
     * in the row view it is given.
     */
    public static class BannerViewHolder  extends RecyclerView.ViewHolder{


        public AdView mAdView;

        // Creamos el ViewHolder con las vistas correspondientes
        public BannerViewHolder(View itemView) {
            super(itemView);


            mAdView = (AdView)itemView.findViewById(R.id.adView);

        }


    }

    //Descargar Bitmap desde internet
    private Bitmap downloadBitmap(String url) {

        // Declared outside the try so the catch and finally blocks can both disconnect it.
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            // Only HTTP 200 counts as success; any other status returns null before the body is
            // read, and the finally block still disconnects.
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                // decodeStream returns null for data it cannot decode, so a response that is not
                // an image also ends as null.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Any exception, such as a malformed URL or a network failure, is only logged with the
            // URL; control then reaches the final return null.
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        // Null is the one failure signal; ImageDownloaderTask shows the placeholder whenever it
        // gets it.
        return null;
    }

    //ASYNCRONICO PARA DESCARGAR IMAGENES
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference lets the row's ImageView be collected if the list goes away during the
         * download; get() then returns null and the result is dropped.
         */
        private final WeakReference<ImageView> imageViewReference;


        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on AsyncTask's background thread, which keeps the network call off the main
            // thread; only the first URL passed to execute is used.
            return downloadBitmap(params[0]);
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so it may touch the view; a cancelled task's
            // bitmap is dropped and handled like a failed download.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A failed, undecodable or cancelled download shows no_pilot instead of
                        // leaving whatever picture the view held before.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        }

    }



}
