/*
 * Lists paddock forum topics with each one's creator, description, message count and date of last
 * message, and opens PaddockTopicActivity for a tapped topic. It is typed to a single holder
 * class, so onCreateViewHolder always inflates item_list_paddock and onBindViewHolder needs no
 * cast. The topic list is static and shared between instances so that the static holder's onClick
 * can read it.
 */
package com.pelrelia.motogpmanager.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.data.Paddock;
import com.pelrelia.motogpmanager.ui.paddock.PaddockTopicActivity;

import java.util.List;

// Adapter design pattern adapter
public class PaddockAdapter extends RecyclerView.Adapter<PaddockAdapter.PaddockAdapterViewHolder> {
    private static List<Paddock> items;
    //Static nested class ViewHolder with access to the Views for the Paddock topic
    public static class PaddockAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView whoCreatedTopic;
        public TextView descriptionTopic;
        public TextView totalMessages;
        public TextView date_last_message;
        public TextView dateCreatedTopic;

        public PaddockAdapterViewHolder(View v) {
            super(v);

            whoCreatedTopic = (TextView) v.findViewById(R.id.textwhoCreatedTopic);
            descriptionTopic = (TextView) v.findViewById(R.id.textdescriptionTopic);
            totalMessages = (TextView) v.findViewById(R.id.totalMessages);
            date_last_message = (TextView) v.findViewById(R.id.dateLastMessage);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(AppController.getAppContext(), PaddockTopicActivity.class);
            i.putExtra("id_topic", items.get(getPosition()).getIdTopic());
            i.putExtra("topic_title", items.get(getPosition()).getDescriptionTopic());
            ((Activity) view.getContext()).startActivity(i);
        }
    }

    public PaddockAdapter(List<Paddock> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PaddockAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {

        View v;

        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_paddock, viewGroup, false);
        PaddockAdapterViewHolder holder = new PaddockAdapterViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(PaddockAdapterViewHolder holder, int posicion) {
        // Each field is read from the topic at the bound position, so the list must not change
        // without the adapter being notified.
        holder.whoCreatedTopic.setText(items.get(posicion).getWhoCreatedTopic());
        holder.descriptionTopic.setText(String.valueOf(items.get(posicion).getDescriptionTopic()));
        holder.totalMessages.setText(String.valueOf(items.get(posicion).getTotalMessages()));
        holder.date_last_message.setText(String.valueOf(items.get(posicion).getDateLastMessage()));
    }
}
