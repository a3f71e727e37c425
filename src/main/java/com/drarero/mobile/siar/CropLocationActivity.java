/*
 * Shows a crop on a map. onCreate reads the name and coordinates from the intent and asks the map
 * fragment for its map. onMapReady is called back once the map exists, and it moves the camera to
 * the point and drops the marker there.
 */
package com.drarero.mobile.siar;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The crop's place on a map: centred on COORDY (latitude) and COORDX (longitude), with a marker
 * titled with the crop's name (CULTIVO).
 */
public class CropLocationActivity extends FragmentActivity implements OnMapReadyCallback {

	private String sCultivo;
	/**
	 * The "0" defaults remain only when the intent has no extras at all; otherwise each field
	 * takes what its extra holds.
	 */
	private String sCoordX = "0";
	private String sCoordY = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_location);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sCultivo = extras.getString("CULTIVO");
			sCoordX = extras.getString("COORDX");
			sCoordY = extras.getString("COORDY");
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map is not usable here, so all work on it waits for onMapReady.
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// LatLng takes latitude first, hence Y before X; both strings must parse as doubles.
		LatLng latLng = new LatLng(Double.parseDouble(sCoordY), Double.parseDouble(sCoordX));
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Zoom 15 gives a close, street-level view, and animateCamera moves there gradually.
		map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15).build()));
		map.addMarker(new MarkerOptions().position(latLng).title(sCultivo)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.localiza_marker)));
	}
}
