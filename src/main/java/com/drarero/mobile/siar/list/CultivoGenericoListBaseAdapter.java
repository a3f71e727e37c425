/*
 * Turns a list of CultivoGenericoDetails into list_row_cultivo_generico rows that show each
 * entry's name and drawable. Inflating rows, reusing them and looking up items all come from
 * DetailsListBaseAdapter, so this class only adds bind.
 */
package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the crops or crop groups to choose from: image and name.
 */
public class CultivoGenericoListBaseAdapter extends DetailsListBaseAdapter<CultivoGenericoDetails> {

	public CultivoGenericoListBaseAdapter(Context context, ArrayList<CultivoGenericoDetails> results) {
		super(context, results, R.layout.list_row_cultivo_generico);
	}

	/**
	 * imageOf shows the launcher icon when imageUrl names no drawable, so an unknown name still
	 * fills the image.
	 */
	void bind(View row, CultivoGenericoDetails item) {
		((TextView) row.findViewById(R.id.txtRowCultivoGenericoName)).setText(item.getName());
		((ImageView) row.findViewById(R.id.imgRowCultivoGenerico)).setImageResource(imageOf(item.getImageUrl()));
	}
}
