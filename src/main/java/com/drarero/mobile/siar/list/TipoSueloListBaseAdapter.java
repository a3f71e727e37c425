/*
 * Turns TipoSueloDetails into list_row_tipo_suelo rows that show just the soil's name. getItem
 * returns the details object itself, so callers can cast it back and match on the name, as the
 * edit tests do.
 */
package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the soil types: name.
 */
public class TipoSueloListBaseAdapter extends DetailsListBaseAdapter<TipoSueloDetails> {

	public TipoSueloListBaseAdapter(Context context, ArrayList<TipoSueloDetails> results) {
		super(context, results, R.layout.list_row_tipo_suelo);
	}

	void bind(View row, TipoSueloDetails item) {
		((TextView) row.findViewById(R.id.txtRowTipoSueloName)).setText(item.getName());
	}
}
