/*
 * Turns EstacionDetails into list_row_estacion rows that show the station's name and its distance
 * with units.
 */
package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the weather stations: name and distance.
 */
public class EstacionListBaseAdapter extends DetailsListBaseAdapter<EstacionDetails> {

	public EstacionListBaseAdapter(Context context, ArrayList<EstacionDetails> results) {
		super(context, results, R.layout.list_row_estacion);
	}

	/**
	 * The distance line is distancia, a space, then unidades, so "1.5" and "Km" show as "1.5 Km".
	 * A part that is null prints as the text "null".
	 */
	void bind(View row, EstacionDetails item) {
		((TextView) row.findViewById(R.id.txtRowEstacionName)).setText(item.getNombre());
		((TextView) row.findViewById(R.id.txtRowEstacionDistancia)).setText(item.getDistancia() + " " + item.getUnidades());
	}
}
