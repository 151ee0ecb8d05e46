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
import com.pelrelia.motogpmanager.data.ClassificationGeneral;
import com.pelrelia.motogpmanager.ui.classifications.PuntuacionActivity;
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
public class ClassificationGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ClassificationGeneral> items;

    /**
     * Devuelve la propia posición como tipo de item
     * @param position
     * @return position
     */
    @Override
    public int getItemViewType(int position)
    {
        // Every position gets its own view type, so RecyclerView never reuses a holder across
        // positions and builds a new view for each row.
        return position;
    }

    /**
     * Constructor de la clase, la cual recibe un objeto List<ClassificationGeneral>
     * como parámetro
     * @param items
     */
    public ClassificationGeneralAdapter(List<ClassificationGeneral> items) { this.items = items; }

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

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_classification_general, viewGroup, false);
            return new ClassificationViewHolder(v);
    }

    /**
     * Este método actualiza el contenido de un ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Only the default branch exists, so every type, whatever the position, is bound as a
        // ClassificationViewHolder.
        switch (viewHolder.getItemViewType()) {
            default:
                final ClassificationViewHolder classificationHolder = (ClassificationViewHolder) viewHolder;
                classificationHolder.position.setText(String.valueOf(items.get(position).getPosition())+"º");
                classificationHolder.name.setText(items.get(position).getName());
                classificationHolder.subligueName.setText(items.get(position).getSubligueName());
                classificationHolder.points.setText(String.valueOf(items.get(position).getPoints())+" Pts");
                // A new download starts on every bind and nothing cancels it, so on a recycled
                // view an older download may finish later and overwrite the image.
                new ImageDownloaderTask(classificationHolder.imageViewPicture).execute(items.get(position).getPicture());
                // Id 0 for an unknown nationality name leaves the flag empty.
                classificationHolder.nationalityUser.setImageResource(pathToId(items.get(position).getNationality()));

                break;
        }
    }

    /**
     * Convierte un String con el nombre de un archivo, en el id de ese archivo
     * @param nombre
     * @return int
     */
    private static int pathToId(String nombre) {
        Context context = AppController.getAppContext();
        int id = context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
        return id;
    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     * Ademas podemos implementar View.OnClickListener e indicar sobre que vista
     * debe cuando se haga click
     */
    public class ClassificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView subligueName;
        public TextView points;
        public TextView position;
        public ImageView imageViewPicture;
        public ImageView nationalityUser;

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
        public ClassificationViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.txtName);
            subligueName = (TextView) v.findViewById(R.id.txtSubligueName);
            points = (TextView) v.findViewById(R.id.txtPoints);
            position = (TextView) v.findViewById(R.id.txtPosition);
            imageViewPicture = (ImageView) v.findViewById(R.id.imageViewPicture);
            nationalityUser = (ImageView) v.findViewById(R.id.nationalityUser);

            v.setOnClickListener(this);
        }

        /**
         * Con este click, lanzamos un Activity para que muestre el contenido con los puntos del usuario
         * Cuando algún objeto del ReciclerView sea clickado, se lanzará este Activity
         * y se mostrarán los datos de este
         * Para esto tenemos el Intent que nos permite la navegación entre Activities
         * @param view
         */
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(AppController.getAppContext(), PuntuacionActivity.class);
            // Extra keys read by PuntuacionActivity; the position comes from this adapter's list at
            // click time.
            intent.putExtra("user_email", items.get(getPosition()).getEmail());
            intent.putExtra("user_nationality", items.get(getPosition()).getNationality());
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

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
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
            // Any status other than 200 gives null, and the caller then shows the placeholder.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            // decodeStream returns null for data that cannot be decoded, which also ends in the
            // placeholder.
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }

        } catch (Exception e) {
            // The connection is also closed in finally, so on error disconnect is called twice.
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
     * Comprobamos que la foto del usuario sea correcta y sino, le asignamos una por defecto
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak reference so a pending download does not keep a discarded ImageView in memory.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the main thread; only the first URL is used.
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
                // The view may have been collected before the download finished; then nothing is
                // set.
                if (imageView != null) {

                    if (bitmap != null) {

                        imageView.setImageBitmap(bitmap);


                    } else {

                        // The no_pilot drawable covers every failure: a bad URL, a non-200 status,
                        // a decode failure or cancellation.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);

                    }
                }
            }

        }
    }
}
