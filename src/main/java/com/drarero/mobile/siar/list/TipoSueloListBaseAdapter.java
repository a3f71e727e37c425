package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarero.mobile.siar.R;

/**
 * Rows of the soil types: name.
 */
public class TipoSueloListBaseAdapter extends BaseAdapter {

	private ArrayList<TipoSueloDetails> items;
	private LayoutInflater l_Inflater;

	public TipoSueloListBaseAdapter(Context context, ArrayList<TipoSueloDetails> results) {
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
			convertView = l_Inflater.inflate(R.layout.list_row_tipo_suelo, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtRowTipoSueloName)).setText(items.get(position).getName());
		return convertView;
	}
}
