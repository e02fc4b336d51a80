/*
 * Stand-in for Google Play services' GoogleMap (see MapFragment): it draws nothing and keeps the
 * markers it is given until clear().
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final void clear() {
		markers.clear();
	}

	/** The markers on the map, in the order they were added. */
	public final List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
