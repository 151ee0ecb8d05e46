package com.pelrelia.motogpmanager.rss;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;

/**
 * Lists the stored feed entries (FeedDatabase.obtenerEntradas) with title, date and description.
 * It may be given the application context, so its row layout uses no theme attributes.
 */
public class FeedAdapter extends CursorAdapter {

    public FeedAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    static class ViewHolder {
        TextView titulo;
        TextView fecha;
        TextView descripcion;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_rss, parent, false);

        ViewHolder vh = new ViewHolder();
        vh.titulo = (TextView) view.findViewById(R.id.textTitleRss);
        vh.fecha = (TextView) view.findViewById(R.id.textDateRss);
        vh.descripcion = (TextView) view.findViewById(R.id.textDescriptionRss);
        view.setTag(vh);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();

        vh.titulo.setText(cursor.getString(cursor.getColumnIndex(ScriptDatabase.ColumnEntradas.TITULO)));
        vh.fecha.setText(cursor.getString(cursor.getColumnIndex(ScriptDatabase.ColumnEntradas.DATE)));
        vh.descripcion.setText(cursor.getString(cursor.getColumnIndex(ScriptDatabase.ColumnEntradas.DESCRIPCION)));
    }
}
