/*
 * Works exactly as the platform AutoCompleteTextView does and also writes a verbose "SIAR" log
 * line after each suggestion replaces the text and after each filtering pass.
 */
package com.drarero.mobile.siar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * The two-argument constructor is the one used when the view is inflated from layout XML.
	 */
	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void replaceText(CharSequence text) {
		super.replaceText(text);
		Log.v("SIAR", "Entra por replaceText");
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
		Log.v("SIAR", "Entra por performFiltering: " + text);
	}
}
