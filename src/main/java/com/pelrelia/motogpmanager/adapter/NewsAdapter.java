package com.pelrelia.motogpmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.data.News;

import java.util.List;

// Adapter design pattern adapter
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private List<News> items;
    //Static nested class ViewHolder with access to the Views for a news item
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleNews;
        public TextView descriptionNews;
        public TextView dateNews;

        /**
         * Holds the views for one news row: title, text and date.
         */
        public NewsViewHolder(View v) {
            super(v);

            titleNews = (TextView) v.findViewById(R.id.textTitleNews);
            descriptionNews = (TextView) v.findViewById(R.id.textDescriptionNews);
            dateNews = (TextView) v.findViewById(R.id.textDateNews);
        }
    }

    public NewsAdapter(List<News> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_news, viewGroup, false);

        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder newsViewHolder, int posicion) {
        newsViewHolder.titleNews.setText(items.get(posicion).getTitle());
        newsViewHolder.descriptionNews.setText(items.get(posicion).getDescription());
        newsViewHolder.dateNews.setText(items.get(posicion).getDate());
    }
}
