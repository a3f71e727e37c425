/*
 * Turns MiCultivoDetails into list_row_mi_cultivo rows with the name, the state text, the crop
 * drawable and a drop image. The drop is shown only for a state that the GOTAS table covers.
 */
package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the user's crops: image, name, water state and its drop.
 */
public class MiCultivoListBaseAdapter extends DetailsListBaseAdapter<MiCultivoDetails> {

	/**
	 * Drop drawable for each idEstado. States 3 and 4 share gota3, so the five entries cover
	 * indexes 0 to 4.
	 */
	private static final int[] GOTAS = { R.drawable.gota0, R.drawable.gota1, R.drawable.gota2, R.drawable.gota3, R.drawable.gota3 };

	public MiCultivoListBaseAdapter(Context context, ArrayList<MiCultivoDetails> results) {
		super(context, results, R.layout.list_row_mi_cultivo);
	}

	void bind(View row, MiCultivoDetails item) {
		ImageView imgEstado = (ImageView) row.findViewById(R.id.imgRowMiCultivoEstado);
		((TextView) row.findViewById(R.id.txtRowMiCultivoName)).setText(item.getName());
		((TextView) row.findViewById(R.id.txtRowMiCultivoEstado)).setText(item.getEstado());
		((ImageView) row.findViewById(R.id.imgRowMiCultivo)).setImageResource(imageOf(item.getImageUrl()));

		// Historic crops (99) have no water state to show.
		int estado = item.getIdEstado();
		// Any index outside the table, whether negative or 99, sets the drop to GONE so the row
		// gives up its space. The VISIBLE branch matters because a reused row that was hidden
		// before must show its drop again.
		if (estado >= 0 && estado < GOTAS.length) {
			imgEstado.setImageResource(GOTAS[estado]);
			imgEstado.setVisibility(View.VISIBLE);
		} else {
			imgEstado.setVisibility(View.GONE);
		}
	}
}
