/*
 * Shows a list of Puntuacion entries in a RecyclerView: each row is inflated from
 * item_lista_puntuacion and filled with the entry's name, its points followed by " pts", and an
 * icon looked up by drawable name through pathToId. The holder registers itself as the row's click
 * listener, but its onClick does nothing.
 */
package com.pelrelia.motogpmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.data.Puntuacion;

import java.util.List;

public class PuntuacionAdapter extends RecyclerView.Adapter<PuntuacionAdapter.PuntuacionViewHolder>  {

	/**
	 * Static, so the list given to the most recently constructed adapter is the one every instance
	 * reads in getItemCount and onBindViewHolder.
	 */
	private static List<Puntuacion> items;

	// Caja en la que cargaremos todos los elementos
	public static class PuntuacionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView itemName;
		public TextView itemPoints;
		public ImageView itemIcon;
		
		public PuntuacionViewHolder(View v) {
			super(v);

			itemName = (TextView) v.findViewById(R.id.itemName);
			itemPoints = (TextView)  v.findViewById(R.id.itemPoints);
			itemIcon = (ImageView) v.findViewById(R.id.itemIcon);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
		}
	}

	// Constructor
	public PuntuacionAdapter(List<Puntuacion> items) {
		this.items = items;
	}

	//Devuelve el numero de items de nuestro array.
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public PuntuacionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The parent is passed so the row layout's parameters are resolved, and attachToRoot is
		// false because the RecyclerView attaches the row itself.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista_puntuacion, viewGroup, false);

		return new PuntuacionViewHolder(v);
	}

	@Override
	public void onBindViewHolder(PuntuacionViewHolder viewHolder, int i) {

		// Asociamos los datos con los objetos visuales de nuestro item
		viewHolder.itemName.setText(items.get(i).getItemName());
		// For an entry with 120 points the row reads "120 pts".
		viewHolder.itemPoints.setText(String.valueOf(items.get(i).getItemPoints()) + " pts");
		viewHolder.itemIcon.setImageResource(pathToId(items.get(i).getItemIcon()));

	}




	/**
	 * Función que pasa una cadena de texto a un id
	 */
	private int pathToId(String nombre) {
		Context ctx = AppController.getAppContext();
		// Resolves a drawable whose resource name equals the stored string; getIdentifier returns
		// 0 when no drawable has that name.
		return ctx.getResources().getIdentifier(nombre, "drawable", ctx.getPackageName());
	}

}
