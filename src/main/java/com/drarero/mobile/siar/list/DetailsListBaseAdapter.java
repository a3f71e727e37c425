package com.drarero.mobile.siar.list;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarero.mobile.siar.R;

/**
 * What the list adapters share: the details they show, a row layout each, getItem giving the
 * details object.
 */
abstract class DetailsListBaseAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final ArrayList<T> items;
	private final LayoutInflater l_Inflater;
	private final int rowLayout;

	DetailsListBaseAdapter(Context context, ArrayList<T> results, int rowLayout) {
		this.context = context;
		// The caller's list is kept, not copied, so adding to it changes what the adapter shows
		// once notified.
		items = results;
		l_Inflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
	}

	/** Fills the row's views with the item. */
	abstract void bind(View row, T item);

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an id does not follow its item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no row to reuse; a reused row keeps its old content until
		// bind overwrites it.
		if (convertView == null) {
			convertView = l_Inflater.inflate(rowLayout, parent, false);
		}
		bind(convertView, items.get(position));
		return convertView;
	}

	/** The drawable with that name, the app's icon when there is none. */
	int imageOf(String name) {
		// getIdentifier answers 0 for an unknown name; the launcher icon is used then.
		int idImagen = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return idImagen != 0 ? idImagen : R.drawable.ic_launcher;
	}
}
