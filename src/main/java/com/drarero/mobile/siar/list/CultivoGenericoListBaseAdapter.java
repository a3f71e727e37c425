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
 * Rows of the crops or crop groups to choose from: image and name.
 */
public class CultivoGenericoListBaseAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CultivoGenericoDetails> items;
	private LayoutInflater l_Inflater;

	public CultivoGenericoListBaseAdapter(Context context, ArrayList<CultivoGenericoDetails> results) {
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
			convertView = l_Inflater.inflate(R.layout.list_row_cultivo_generico, parent, false);
		}
		CultivoGenericoDetails item = items.get(position);
		((TextView) convertView.findViewById(R.id.txtRowCultivoGenericoName)).setText(item.getName());
		int idImagen = context.getResources().getIdentifier(item.getImageUrl(), "drawable", context.getPackageName());
		((ImageView) convertView.findViewById(R.id.imgRowCultivoGenerico)).setImageResource(idImagen != 0 ? idImagen : R.drawable.ic_launcher);
		return convertView;
	}
}
