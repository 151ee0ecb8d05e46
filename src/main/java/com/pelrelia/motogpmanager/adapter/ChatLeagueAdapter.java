package com.pelrelia.motogpmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.data.ChatLeague;

import java.util.List;

/**
 * Adaptador para el RecyclerView, que nos inflara una vista con la información
 * de cada item de nuestro RecyclerView
 */
public class ChatLeagueAdapter extends RecyclerView.Adapter<ChatLeagueAdapter.ChatLeagueViewHolder> {

    /**
     * Static, so all ChatLeagueAdapter instances share the list that was set last.
     */
    private static List<ChatLeague> items;

    /**
     * Constructor de la clase, la cual recibe un objeto List<ChatLeague> como parámetro
     * @param items
     */
    public ChatLeagueAdapter(List<ChatLeague> items) {

        this.items = items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Este método crea una nueva vista e inicializa un ViewHolder con esta
     * @param viewGroup
     * @param i
     * @return ChatLeagueViewHolder
     */
    @Override
    public ChatLeagueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_chat_league, viewGroup, false);
        return new ChatLeagueViewHolder(v);
    }

    /**
     * Este método actualiza el contenido de un ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(ChatLeagueViewHolder viewHolder, int position) {

        viewHolder.userName.setText(items.get(position).getUserName());
        // String.valueOf turns a null date or message into the text "null" instead of throwing.
        viewHolder.messageDate.setText(String.valueOf(items.get(position).getMessageDate()));
        viewHolder.message.setText(String.valueOf(items.get(position).getMessage()));

    }

    /**
     * El ViewHolder contiene la vista de la cual se inicializa su contenido
     * Para eso es necesario indicar los id de los TextView o ImageView
     * Ademas podemos implementar View.OnClickListener e indicar sobre que vista
     * debe cuando se haga click
     */
    public static class ChatLeagueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView userName;
        public TextView messageDate;
        public TextView message;

        /**
         * Constructor de nuestro ViewHolder, con la vista que contiene
         * @param v
         */
        public ChatLeagueViewHolder(View v) {

            super(v);

            userName = (TextView) v.findViewById(R.id.textUserName);
            messageDate = (TextView) v.findViewById(R.id.textMessageDate);
            message = (TextView) v.findViewById(R.id.textMessage);

            // Registers a listener whose onClick does nothing, so rows respond to taps without any
            // action.
            v.setOnClickListener(this);
        }

        /**
         * Con este click, el chat queremos que no haga nada
         * @param view
         */
        @Override
        public void onClick(View view) {
        }

    }

}
