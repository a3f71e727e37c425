/*
 * Turns TipoRiegoDetails into list_row_tipo_riego rows that show each type's name and efficiency.
 */
package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the irrigation types: name and efficiency.
 */
public class TipoRiegoListBaseAdapter extends DetailsListBaseAdapter<TipoRiegoDetails> {

	public TipoRiegoListBaseAdapter(Context context, ArrayList<TipoRiegoDetails> results) {
		super(context, results, R.layout.list_row_tipo_riego);
	}

	/**
	 * The efficiency is framed in place, so "90" shows as "Eficiencia: 90 %".
	 */
	void bind(View row, TipoRiegoDetails item) {
		((TextView) row.findViewById(R.id.txtRowTipoRiegoName)).setText(item.getName());
		((TextView) row.findViewById(R.id.txtRowTipoRiegoEficiencia)).setText("Eficiencia: " + item.getEficiencia() + " %");
	}
}
