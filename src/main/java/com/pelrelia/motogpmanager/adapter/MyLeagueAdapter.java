/*
 * Shows the standings of one league, each row giving a member's name, points, position, downloaded
 * picture and nationality flag; tapping a row opens PuntuacionActivity for that member's email.
 * All rows share one layout and MySubligueAdapterViewHolder. The flag is resolved by pathToId,
 * which looks up a drawable by name at runtime through AppController's application context.
 * Pictures load through ImageDownloaderTask and downloadBitmap, falling back to no_pilot. As in
 * the other adapters, the list is static and shared by all instances so the static holder's
 * onClick can reach it.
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
import com.pelrelia.motogpmanager.data.MyLeague;
import com.pelrelia.motogpmanager.ui.classifications.PuntuacionActivity;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

// Adapter design pattern adapter
public class MyLeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static so that MySubligueAdapterViewHolder.onClick can read it; each new MyLeagueAdapter
     * replaces the list for every instance.
     */
    private static List<MyLeague> items;

    /**
     * Gives each position its own view type; onCreateViewHolder ignores the value because its
     * switch has only a default branch.
     */
    public int getItemViewType(int position) {
        return position;
    }
    public MyLeagueAdapter(List<MyLeague> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    //Static nested class ViewHolder with access to the Views for the Subligue
    public static class MySubligueAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView points;
        public TextView positionMySubligue;
        public ImageView imageViewPicture;
        public ImageView nationalityMyLeague;

        public MySubligueAdapterViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.txtName);
            points = (TextView) v.findViewById(R.id.txtPoints);
            positionMySubligue = (TextView) v.findViewById(R.id.txtPosition);
            imageViewPicture = (ImageView) v.findViewById(R.id.imageViewPicture);
            nationalityMyLeague = (ImageView) v.findViewById(R.id.nationalityMyLeague);
            v.setOnClickListener(this);
        }

        /**
         * Builds the intent with the application context but starts it from the row's Activity,
         * passing the email of the member at the holder's position under user_email; the current
         * screen is not finished.
         */
        @Override
        public void onClick(View view) {
            Intent i = new Intent(AppController.getAppContext(),PuntuacionActivity.class);
            i.putExtra("user_email", items.get(getPosition()).getEmail());
            ((Activity) view.getContext()).startActivity(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (posicion) {
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_classification_myleague, viewGroup, false);
                viewHolder = new MySubligueAdapterViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int posicion) {
        switch (viewHolder.getItemViewType()) {
            default:
                MySubligueAdapterViewHolder mySubligueAdapterViewHolder = (MySubligueAdapterViewHolder) viewHolder;
                mySubligueAdapterViewHolder.name.setText(items.get(posicion).getName());
                // For example, 42 points shows as "42 Pts".
                mySubligueAdapterViewHolder.points.setText(String.valueOf(items.get(posicion).getPoints()) + " Pts");
                // Position 3 shows as "3º".
                mySubligueAdapterViewHolder.positionMySubligue.setText(String.valueOf(items.get(posicion).getPositionMySubligue()) + "º");
                // A new download starts on every bind; the picture URL reaches doInBackground as
                // params[0].
                new ImageDownloaderTask(mySubligueAdapterViewHolder.imageViewPicture).execute(items.get(posicion).getPicture());
                // getNationality is used as a drawable resource name; pathToId returns 0 when no
                // drawable has that name.
                mySubligueAdapterViewHolder.nationalityMyLeague.setImageResource(pathToId(items.get(posicion).getNationality()));
                break;
        }
    }

    //Task that manages the downloading of images in a separated thread
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak so a slow download does not keep a scrolled-away row's ImageView alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is discarded by nulling it, so it takes the placeholder
            // branch.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // Any missing picture (failed request, undecodable data or cancellation)
                        // shows no_pilot, where LeaguesAdapter uses no_team.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_pilot);
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        }
    }
    //Downloads the Bitmap specifed in urlString
    private Bitmap downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(urlString);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            Log.w("ImageDownloader", "Error downloading image from " + urlString);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    //Static nested class ViewHolder with access to the Views for the banner
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public BannerViewHolder(View v) {
            super(v);
            mAdView = (AdView) v.findViewById(R.id.adView);
        }
    }

    /**
     * Resolves a drawable by name in this app's package through the application context, so no
     * view is needed; Resources.getIdentifier returns 0 for an unknown name, and a name such as
     * "foo" resolves to R.drawable.foo if that drawable exists.
     */
    private static int pathToId(String path) {
        Context context = AppController.getAppContext();
        int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        return id;
    }

}
