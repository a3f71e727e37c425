/*
 * Downloads one image off the main thread and sets it on the given view once it is decoded.
 */
package com.drarero.mobile.siar.imageutils;

import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads the image at a URL in the background and shows it in the view.
 */
public class AsyncUploadImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public AsyncUploadImage(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only the first URL is used; any further ones are ignored.
			InputStream in = new URL(urls[0]).openStream();
			try {
				// decodeStream gives null for data it can't decode, and that null reaches
				// onPostExecute.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("SIAR", "Error loading image " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On any failure the view keeps whatever image it had.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
