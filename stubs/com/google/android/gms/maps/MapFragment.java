/*
 * Stand-in for Google Play services' MapFragment, which no registry serves and which needs the
 * Play services host. A plain fragment with a grey placeholder view in place of the map tiles;
 * getMap() gives the GoogleMap that keeps the markers the app adds.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View harita = new View(inflater.getContext());
		harita.setBackgroundColor(Color.LTGRAY);
		return harita;
	}
}
