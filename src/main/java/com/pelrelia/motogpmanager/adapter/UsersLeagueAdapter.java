/*
 * Shows the users of a league in a RecyclerView, one row per UsersLeague entry. Each row shows the
 * user's name, points, standing and a nationality drawable found by name. Binding a row also
 * starts an AsyncTask that downloads the profile picture from its URL and falls back to the
 * no_pilot drawable. Tapping a row opens PuntuacionActivity with that user's email.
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
import com.pelrelia.motogpmanager.data.UsersLeague;
import com.pelrelia.motogpmanager.ui.classifications.PuntuacionActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpStatus;

public class UsersLeagueAdapter extends RecyclerView.Adapter<UsersLeagueAdapter.UsersLeagueAdapterViewHolder>{


    /**
     * An instance field: the holder is an inner class, so its onClick reads this adapter's own
     * list.
     */
    private List<UsersLeague> items;


    // Caja en la que cargaremos todos los elementos
    public class UsersLeagueAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameUsersLeague;
        public TextView pointsUsersLeague;
        public TextView positionUsersLeague;
        public ImageView imageViewPictureUsersLeague;
        public ImageView nationalityUsersLeague;

        public UsersLeagueAdapterViewHolder(View v) {
            super(v);

            nameUsersLeague = (TextView) v.findViewById(R.id.txtNameUsersLeague);
            pointsUsersLeague = (TextView) v.findViewById(R.id.txtPointsUsersLeague);
            positionUsersLeague = (TextView) v.findViewById(R.id.txtPositionUsersLeague);
            imageViewPictureUsersLeague = (ImageView) v.findViewById(R.id.imageViewPictureUsersLeague);
            nationalityUsersLeague = (ImageView) v.findViewById(R.id.nationalityUsersLeague);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The tapped row's email is the only data passed, under the extra key user_email. The
            // row's Activity context starts the new screen.
            Intent mIntent = new Intent(AppController.getAppContext(), PuntuacionActivity.class);
            mIntent.putExtra("user_email", items.get(getPosition()).getEmail());
            ((Activity) view.getContext()).startActivity(mIntent);

        }
    }

    // Constructor
    public UsersLeagueAdapter(List<UsersLeague> items) {
        this.items = items;
    }

    //Devuelve el numero de items de nuestro array.
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UsersLeagueAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_users_league, viewGroup, false);

        return new UsersLeagueAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UsersLeagueAdapterViewHolder viewHolder, int i) {

        // Asociamos los datos con los objetos visuales de nuestro item
        viewHolder.nameUsersLeague.setText(items.get(i).getName());
        viewHolder.pointsUsersLeague.setText(String.valueOf(items.get(i).getPoints()) + " Pts");
        // A position of 3 is shown as "3º".
        viewHolder.positionUsersLeague.setText(String.valueOf(items.get(i).getPositionUsersLeague()) + "º");
        // Every bind starts a new download for the row's picture URL, including when a holder is
        // rebound after scrolling.
        new ImageDownloaderTask(viewHolder.imageViewPictureUsersLeague).execute(items.get(i).getPicture());
        viewHolder.nationalityUsersLeague.setImageResource(pathToId(items.get(i).getNationality()));

    }

    /**
     * Función que pasa una cadena de texto a un ID
     */
    private static int pathToId(String nombre) {
        Context ctx = AppController.getAppContext();
        return ctx.getResources().getIdentifier(nombre, "drawable", ctx.getPackageName());
    }

    //AsyncTask para mostrar la imagen de la foto del perfil del usuario
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending download does not keep a discarded row view alive.
         * onPostExecute skips the update if the view is gone.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task is treated like a failed download and gets the placeholder.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);

                    }else {
                        // Shown when the download or decoding produced no bitmap.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        }
    }

    /**
     * Runs on the AsyncTask's worker thread through doInBackground. It returns null on any status
     * other than HTTP 200, on any exception, or when the data cannot be decoded.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();

            if (inputStream != null) {
                // decodeStream reads the whole stream before the finally block disconnects. It
                // returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // The exception is logged with the URL, and the method then returns null.
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

}
