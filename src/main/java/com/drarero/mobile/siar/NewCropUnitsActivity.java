/*
 * Lets the user pick one unit of each kind with toggle buttons and passes the choice on. One
 * shared listener keeps each kind's buttons exclusive and records the chosen id in a field. The
 * initial checks in onCreate go through that listener too. goNewCropSummary forwards the incoming
 * extras with the three ids added.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Sixth step of the new-crop wizard: the volume, surface and flow units, the ones that
 * EditCropActivity's units dialog offers (volume per tree only for a woody crop). The summary gets
 * every extra received plus the chosen unit ids.
 */
public class NewCropUnitsActivity extends Activity {

	/**
	 * Ids sent when the user changes nothing; they match the first button of each kind, which is
	 * checked below.
	 */
	private String sIdUdVolumen = "1", sIdUdSuperficie = "1", sIdUdCaudal = "1";

	private ToggleButton tglVolumen1, tglVolumen2, tglVolumen3, tglSuperficie1, tglSuperficie2, tglCaudal1, tglCaudal2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crop_units);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FrutigerNextLT-MediumItalic.ttf");
		int[] labels = {R.id.labPaso, R.id.labSubHeaderTitle, R.id.labSubHeaderTitleInfo, R.id.labUdVolumen, R.id.labVolumen1,
				R.id.labVolumen2, R.id.labVolumen3, R.id.labUdSuperficie, R.id.labSuperficie1, R.id.labSuperficie2,
				R.id.labUdCaudal, R.id.labCaudal1, R.id.labCaudal2};
		for (int id : labels) {
			((TextView) findViewById(id)).setTypeface(tf);
		}

		// LENIOSO "1" is a woody crop, the only kind that may count its volume per tree.
		boolean lenioso = "1".equals(getIntent().getStringExtra("LENIOSO"));
		// For other crops the per-tree row is gone from the layout, so volume id "3" can't be
		// chosen.
		findViewById(R.id.lyVolumen3).setVisibility(lenioso ? View.VISIBLE : View.GONE);

		tglVolumen1 = (ToggleButton) findViewById(R.id.tglVolumen1);
		tglVolumen2 = (ToggleButton) findViewById(R.id.tglVolumen2);
		tglVolumen3 = (ToggleButton) findViewById(R.id.tglVolumen3);
		tglSuperficie1 = (ToggleButton) findViewById(R.id.tglSuperficie1);
		tglSuperficie2 = (ToggleButton) findViewById(R.id.tglSuperficie2);
		tglCaudal1 = (ToggleButton) findViewById(R.id.tglCaudal1);
		tglCaudal2 = (ToggleButton) findViewById(R.id.tglCaudal2);

		// Each kind acts as a radio group: checking one unit unchecks the others and keeps its id.
		CompoundButton.OnCheckedChangeListener units = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Uncheck events are ignored, including those that uncheckOthers fires. Tapping
				// the checked button off leaves none checked, while the id keeps the last choice.
				if (!checked) {
					return;
				}
				if (button == tglVolumen1 || button == tglVolumen2 || button == tglVolumen3) {
					// Ids follow the button order: 1, 2 and 3 for volume, and 1 and 2 for surface
					// and flow.
					sIdUdVolumen = button == tglVolumen1 ? "1" : button == tglVolumen2 ? "2" : "3";
					uncheckOthers(button, tglVolumen1, tglVolumen2, tglVolumen3);
				} else if (button == tglSuperficie1 || button == tglSuperficie2) {
					sIdUdSuperficie = button == tglSuperficie1 ? "1" : "2";
					uncheckOthers(button, tglSuperficie1, tglSuperficie2);
				} else {
					// Any other button is taken as a flow button, so a new toggle must go into one
					// of the branches above.
					sIdUdCaudal = button == tglCaudal1 ? "1" : "2";
					uncheckOthers(button, tglCaudal1, tglCaudal2);
				}
			}
		};
		for (ToggleButton t : new ToggleButton[] {tglVolumen1, tglVolumen2, tglVolumen3, tglSuperficie1, tglSuperficie2, tglCaudal1, tglCaudal2}) {
			t.setOnCheckedChangeListener(units);
		}
		// Set after the listener is attached, so these checks go through it and record the
		// defaults the same way a tap would.
		tglVolumen1.setChecked(true);
		tglSuperficie1.setChecked(true);
		tglCaudal1.setChecked(true);

		findViewById(R.id.btnEditUnitsAceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNewCropSummary();
			}
		});
	}

	private static void uncheckOthers(CompoundButton checked, ToggleButton... group) {
		for (ToggleButton t : group) {
			if (t != checked) {
				t.setChecked(false);
			}
		}
	}

	private void goNewCropSummary() {
		Intent intent = new Intent(this, NewCropSummaryActivity.class);
		// All received extras are copied, LENIOSO included, so the summary sees everything the
		// earlier steps gathered.
		intent.putExtras(getIntent());
		intent.putExtra("ID_UNIDAD_VOLUMEN", sIdUdVolumen);
		intent.putExtra("ID_UNIDAD_SUPERFICIE", sIdUdSuperficie);
		intent.putExtra("ID_UNIDAD_CAUDAL", sIdUdCaudal);
		startActivity(intent);
	}
}
