package com.drarero.mobile.siar;

import android.app.Activity;

/**
 * Screen still to be written: declared so that its callers can start it.
 */
public class CropLocationActivity extends Activity {
}
