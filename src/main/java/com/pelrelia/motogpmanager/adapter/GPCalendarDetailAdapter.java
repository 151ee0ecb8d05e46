/*
 * Shows a calendar's sessions in a list where the rows at positions 0, 7 and 16 are date headers
 * from item_session and every other row shows one session's time, category and type.
 * getItemViewType returns the position itself, so RecyclerView passes that position to
 * onCreateViewHolder as the view type. onCreateViewHolder and onBindViewHolder therefore switch on
 * the same numbers to pick and cast the holder class. Both kinds of row come from the same
 * GPCalendarDetail list: a header row reads only getDaySession, and a session row reads the other
 * three fields.
 */
package com.pelrelia.motogpmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.data.GPCalendarDetail;

import java.util.List;

public class GPCalendarDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Backing list for getItemCount and onBindViewHolder, kept as passed in; its order decides
     * which items fall on the header positions 0, 7 and 16.
     */
    private List<GPCalendarDetail> items;
    /**
     * Holder for a session row; it registers itself as the click listener, but its onClick body is
     * empty, so tapping a session row has no effect.
     */
    public static class GPCalendarDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeSession;
        public TextView categorySession;
        public TextView typeSession;

        public GPCalendarDetailViewHolder(View v) {
            super(v);
            timeSession = (TextView) v.findViewById(R.id.timeSession);
            categorySession = (TextView) v.findViewById(R.id.categorySession);
            typeSession = (TextView) v.findViewById(R.id.typeSession);
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        }
    }

    public static class DateSessionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateSession;

        public DateSessionViewHolder(View v) {
            super(v);
            dateSession = (TextView) v.findViewById(R.id.dateSession);
        }
    }

    /**
     * Every position becomes a distinct view type, so a recycled holder is only reused for the
     * same position, and a header can be told apart by position number alone.
     */
    public int getItemViewType(int position) {
        return position;
    }
    public GPCalendarDetailAdapter(List<GPCalendarDetail> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int posicion) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // posicion here is the view type, which equals the position; 0, 7 and 16 get a
        // DateSessionViewHolder, and any other number gets a GPCalendarDetailViewHolder.
        switch (posicion) {
            //Layout para el header
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_session, viewGroup, false);
                viewHolder = new DateSessionViewHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_session, viewGroup, false);
                viewHolder = new DateSessionViewHolder(v);
                break;
            case 16:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_session, viewGroup, false);
                viewHolder = new DateSessionViewHolder(v);
                break;
            //Layout para las filas genericas
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_gpcalendar_detail, viewGroup, false);
                viewHolder = new GPCalendarDetailViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int posicion) {
        // Switching on the holder's view type keeps each cast in step with the class chosen in
        // onCreateViewHolder; because the type equals the position, the header at 7 shows the day
        // of item 7.
        switch (viewHolder.getItemViewType()) {
            case 0:
                DateSessionViewHolder dateSessionVH = (DateSessionViewHolder) viewHolder;
                dateSessionVH.dateSession.setText(String.valueOf(items.get(posicion).getDaySession()));
                break;
            case 7:
                DateSessionViewHolder dateSessionVH2 = (DateSessionViewHolder) viewHolder;
                dateSessionVH2.dateSession.setText(String.valueOf(items.get(posicion).getDaySession()));
                break;
            case 16:
                DateSessionViewHolder dateSessionVH3 = (DateSessionViewHolder) viewHolder;
                dateSessionVH3.dateSession.setText(String.valueOf(items.get(posicion).getDaySession()));
                break;
            // Every position other than 0, 7 and 16 lands here, so items at those three positions
            // must carry a day and all others must carry time, category and type.
            default:
                GPCalendarDetailViewHolder gpCalendarDetailViewHolder = (GPCalendarDetailViewHolder) viewHolder;
                gpCalendarDetailViewHolder.timeSession.setText(String.valueOf(items.get(posicion).getTimeSession()));
                gpCalendarDetailViewHolder.categorySession.setText(items.get(posicion).getCategorySession());
                gpCalendarDetailViewHolder.typeSession.setText(String.valueOf(items.get(posicion).getTypeSession()));
                break;
        }
    }
}
