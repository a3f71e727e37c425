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
 * Rows of the irrigation types: name and efficiency.
 */
public class TipoRiegoListBaseAdapter extends BaseAdapter {

	private ArrayList<TipoRiegoDetails> items;
	private LayoutInflater l_Inflater;

	public TipoRiegoListBaseAdapter(Context context, ArrayList<TipoRiegoDetails> results) {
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
			convertView = l_Inflater.inflate(R.layout.list_row_tipo_riego, parent, false);
		}
		TipoRiegoDetails item = items.get(position);
		((TextView) convertView.findViewById(R.id.txtRowTipoRiegoName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.txtRowTipoRiegoEficiencia)).setText("Eficiencia: " + item.getEficiencia() + " %");
		return convertView;
	}
}
