package com.pelrelia.motogpmanager.adapter;

import android.app.Activity;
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
import com.pelrelia.motogpmanager.data.ClassificationLeagues;
import com.pelrelia.motogpmanager.ui.classifications.UsersLeagueActivity;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Adaptador para el RecyclerView, que nos inflara una vista con la información
 * de cada item de nuestro RecyclerView
 */
public class ClassificationLeaguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ClassificationLeagues> items;

    /**
     * Devuelve la propia posición como tipo de item
     * @param position
     * @return position
     */
    @Override
    public int getItemViewType(int position)
    {
        // Position as view type turns off holder reuse between rows.
        return position;
    }

    /**
     * Constructor de la clase, la cual recibe un objeto List<ClassificationLeagues>
     * como parámetro
     * @param items
     */
    public ClassificationLeaguesAdapter(List<ClassificationLeagues> items) { this.items = items; }

    /**
     * Obtienes el tamaño de la lista items
     * @return int
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Este método crea una nueva vista e inicializa un ViewHolder con esta
     * @param viewGroup
     * @param i
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_classification_subligue, viewGroup, false);
            return new ClassificationViewHolder(v);

    }

    /**
     * Este método actualiza el contenido de un ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Every type falls to default and is cast to ClassificationViewHolder.
        switch (viewHolder.getItemViewType()) {
            default:
                ClassificationViewHolder classificationHolder = (ClassificationViewHolder) viewHolder;
                classificationHolder.members.setText(String.valueOf(items.get(position).getLeagueMembers())+" ");
                classificationHolder.position.setText(String.valueOf(items.get(position).getLeaguePosition())+"º");
                classificationHolder.name.setText(items.get(position).getLeagueName());
                classificationHolder.points.setText(String.valueOf(items.get(position).getLeaguePoints())+" Pts");
                // Unmanaged download per bind; a recycled row may show a late image from an
                // earlier bind.
                new ImageDownloaderTask(classificationHolder.imageViewPicture).execute(items.get(position).getLeagueIcon());

                break;
        }
    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     * Ademas podemos implementar View.OnClickListener e indicar sobre que vista
     * debe cuando se haga click
     */
    public class ClassificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView members;
        public TextView position;
        public TextView name;
        public TextView points;
        public ImageView imageViewPicture;

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
        public ClassificationViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.txtName);
            members = (TextView) v.findViewById(R.id.txtMembers);
            points = (TextView) v.findViewById(R.id.txtPoints);
            position = (TextView) v.findViewById(R.id.txtPosition);
            imageViewPicture = (ImageView) v.findViewById(R.id.imageViewPicture);

            v.setOnClickListener(this);
        }

        /**
         * Con este click, lanzamos un Activity para que muestre el contenido con los usuarios de una liga
         * Cuando algún objeto del ReciclerView sea clickado, se lanzará este Activity
         * y se mostrarán los datos de este
         * Para esto tenemos el Intent que nos permite la navegación entre Activities
         * @param view
         */
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(AppController.getAppContext(), UsersLeagueActivity.class);
            // Keys read by UsersLeagueActivity; the league name and points are taken from this
            // adapter's list at click time.
            intent.putExtra("user_league_name", items.get(getPosition()).getLeagueName());
            intent.putExtra("user_league_points", items.get(getPosition()).getLeaguePoints());
            ((Activity) view.getContext()).startActivity(intent);
        }
    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     *
     * Usamos este holder para mostrar el banner de publicidad en el RecyclerView
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public BannerViewHolder (View v)
        {
            super(v);
            mAdView = (AdView) v.findViewById(R.id.adView);
        }
    }

    /**
     * Descargamos las imagenes de internet
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            // Non-200 responses return null, so the league shows the placeholder.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }

        } catch (Exception e) {
            // Closed here and again in finally.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Comprobamos que la imagen de la liga sea correcta y sino, le asignamos una por defecto
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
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

            // Cancellation falls back to the placeholder.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {

                    if (bitmap != null) {

                        imageView.setImageBitmap(bitmap);


                    } else {

                        // Leagues fall back to the same no_pilot drawable as users.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);

                    }
                }
            }

        }
    }
}
