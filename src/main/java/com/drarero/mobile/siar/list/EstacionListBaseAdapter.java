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
 * Rows of the weather stations: name and distance.
 */
public class EstacionListBaseAdapter extends BaseAdapter {

	private ArrayList<EstacionDetails> items;
	private LayoutInflater l_Inflater;

	public EstacionListBaseAdapter(Context context, ArrayList<EstacionDetails> results) {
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
			convertView = l_Inflater.inflate(R.layout.list_row_estacion, parent, false);
		}
		EstacionDetails item = items.get(position);
		((TextView) convertView.findViewById(R.id.txtRowEstacionName)).setText(item.getNombre());
		((TextView) convertView.findViewById(R.id.txtRowEstacionDistancia)).setText(item.getDistancia() + " " + item.getUnidades());
		return convertView;
	}
}
