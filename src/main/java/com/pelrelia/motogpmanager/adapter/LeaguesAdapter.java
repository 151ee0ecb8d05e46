/*
 * Lists leagues as cards showing each one's name, creation date, member count and an icon fetched
 * over HTTP, and opens RegisterUser for a tapped league. Every row uses the same card layout and
 * ClasGeneralViewHolder, even though each position is its own view type. onBindViewHolder fills
 * the text fields and starts an ImageDownloaderTask, which runs downloadBitmap on a background
 * thread and in onPostExecute sets the bitmap or the no_team drawable. The list is held in a
 * static field, so all instances share it and the last constructor call decides what the click
 * handler reads.
 */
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
import com.pelrelia.motogpmanager.data.Leagues;
import com.pelrelia.motogpmanager.ui.register.RegisterUser;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

// Adapter design pattern adapter
public class LeaguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static so that the static ClasGeneralViewHolder can read it in onClick; each new
     * LeaguesAdapter replaces it for every instance.
     */
    private static List<Leagues> items;

    /**
     * Returning the position makes each row its own view type, so onCreateViewHolder receives the
     * position; its switch has only a default branch, so the value never changes the layout.
     */
    public int getItemViewType(int position) {
        return position;
    }
    public LeaguesAdapter(List<Leagues> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    //Static nested class ViewHolder with access to the Views for the Subligue
    public static class ClasGeneralViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView subligue_name;
        public TextView created_at;
        public TextView members;
        public ImageView icon;

        public ClasGeneralViewHolder(View v) {
            super(v);
            subligue_name = (TextView) v.findViewById(R.id.txt_subligue_name);
            created_at = (TextView) v.findViewById(R.id.txt_created_at);
            members = (TextView) v.findViewById(R.id.txt_members);
            icon = (ImageView) v.findViewById(R.id.imageViewIcon);
            v.setOnClickListener(this);
        }

        /**
         * Looks up the tapped league by the holder's position and passes its name to RegisterUser
         * under the key subligue_name, then finishes the current screen; the cast requires the
         * row's context to be an Activity.
         */
        @Override
        public void onClick(View view) {
            String subligue_name = items.get(getPosition()).getSubligueName();
            Intent i = new Intent(view.getContext(), RegisterUser.class);
            i.putExtra("subligue_name",subligue_name);
            view.getContext().startActivity(i);
            ((Activity) view.getContext()).finish();
        }
    }
    //Static nested class ViewHolder with access to the Views for the banner
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public BannerViewHolder(View v) {
            super(v);
            mAdView = (AdView) v.findViewById(R.id.adView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (posicion) {
            //Layout para las filas genericas
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_register_existente_abierta_card, viewGroup, false);
                viewHolder = new ClasGeneralViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            default:
                ClasGeneralViewHolder clasGeneralViewHolder = (ClasGeneralViewHolder) viewHolder;
                clasGeneralViewHolder.subligue_name.setText(String.valueOf(items.get(position).getSubligueName()));
                // Drops the last nine characters of getCreatedAt, so a 19-character value keeps
                // its first 10; a value shorter than nine characters makes substring throw.
                String created_at = items.get(position).getCreatedAt().substring(0, items.get(position).getCreatedAt().length() - 9);
                clasGeneralViewHolder.created_at.setText(created_at);
                clasGeneralViewHolder.members.setText(String.valueOf(items.get(position).getMembers()) + " ");
                // A new download starts on every bind, including rebinds of recycled rows; the URL
                // from getIcon reaches doInBackground as params[0].
                new ImageDownloaderTask(clasGeneralViewHolder.icon).execute(items.get(position).getIcon());
                break;
        }
    }

    //Task that manages the downloading of images in a separated thread
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending download does not keep the row's ImageView alive; onPostExecute
         * skips the update when the view has been collected.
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
            // A cancelled task's result is discarded by nulling it, which sends control to the
            // placeholder branch below.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // Any null bitmap leads here: a status other than 200, an exception, an
                        // undecodable stream or cancellation.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.no_team);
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
}
