package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the user's crops: image, name, water state and its drop.
 */
public class MiCultivoListBaseAdapter extends BaseAdapter {

	private static final int[] GOTAS = { R.drawable.gota0, R.drawable.gota1, R.drawable.gota2, R.drawable.gota3, R.drawable.gota3 };

	private Context context;
	private ArrayList<MiCultivoDetails> items;
	private LayoutInflater l_Inflater;

	public MiCultivoListBaseAdapter(Context context, ArrayList<MiCultivoDetails> results) {
		this.context = context;
		items = results;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.list_row_mi_cultivo, parent, false);
		}
		MiCultivoDetails item = items.get(position);
		ImageView imgCultivo = (ImageView) convertView.findViewById(R.id.imgRowMiCultivo);
		ImageView imgEstado = (ImageView) convertView.findViewById(R.id.imgRowMiCultivoEstado);
		((TextView) convertView.findViewById(R.id.txtRowMiCultivoName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.txtRowMiCultivoEstado)).setText(item.getEstado());

		int idImagen = context.getResources().getIdentifier(item.getImageUrl(), "drawable", context.getPackageName());
		imgCultivo.setImageResource(idImagen != 0 ? idImagen : R.drawable.ic_launcher);

		// Historic crops (99) have no water state to show.
		int estado = item.getIdEstado();
		if (estado >= 0 && estado < GOTAS.length) {
			imgEstado.setImageResource(GOTAS[estado]);
			imgEstado.setVisibility(View.VISIBLE);
		} else {
			imgEstado.setVisibility(View.GONE);
		}
		return convertView;
	}
}
