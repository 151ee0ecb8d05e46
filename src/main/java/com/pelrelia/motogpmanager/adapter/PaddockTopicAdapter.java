/*
 * Lists the messages of one paddock topic, each row showing the author's name, the message date
 * and the text. onCreateViewHolder inflates item_list_paddock_topic for every row, and
 * onBindViewHolder copies the three fields from the PaddockTopic at the bound position. Rows
 * register a click listener, but its onClick body is empty.
 */
package com.pelrelia.motogpmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.data.PaddockTopic;

import java.util.List;

// Adapter design pattern adapter
public class PaddockTopicAdapter extends RecyclerView.Adapter<PaddockTopicAdapter.PaddockTopicViewHolder> {
    /**
     * Static as in the other adapters, so constructing a second PaddockTopicAdapter replaces the
     * list the first one reads in getItemCount and onBindViewHolder.
     */
    private static List<PaddockTopic> items;
    //Static nested class ViewHolder with access to the Views for a topic message
    public static class PaddockTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView userNameTopic;
        public TextView messageDateTopic;
        public TextView messageTopic;

        public PaddockTopicViewHolder(View v) {
            super(v);

            userNameTopic = (TextView) v.findViewById(R.id.textUserNameTopic);
            messageDateTopic = (TextView) v.findViewById(R.id.textMessageDateTopic);
            messageTopic = (TextView) v.findViewById(R.id.textMessageTopic);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public PaddockTopicAdapter(List<PaddockTopic> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PaddockTopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {

        View v;

        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_paddock_topic, viewGroup, false);
        PaddockTopicViewHolder holder = new PaddockTopicViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(PaddockTopicViewHolder holder, int posicion) {
        // The user name goes to setText directly, while the date and message are first turned into
        // text with String.valueOf.
        holder.userNameTopic.setText(items.get(posicion).getUserNameTopic());
        holder.messageDateTopic.setText(String.valueOf(items.get(posicion).getMessageDateTopic()));
        holder.messageTopic.setText(String.valueOf(items.get(posicion).getMessageTopic()));
    }
}
