/*
 * Converts a polygon stored as text ("lat,lng;lat,lng;...") and two colour strings into Google
 * Maps PolygonOptions at construction, keeping the form and data ids. The constructor stores its
 * inputs, clears fistLatLng and calls createPolygonOptions. That builder parses the points through
 * getLatLngArrayList, which also records the first point. It then applies a stroke width of 6 and
 * the parsed stroke and fill colours.
 */
package com.fentalix.java_beans;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.ArrayList;

public class PolygonBean implements Serializable {

	PolygonOptions polygonOptions;
	String AREA_COLOR, BOUNDARY_COLOR, POLYGON, FORM_ID, DATA_ID;

	LatLng fistLatLng;

	private void createPolygonOptions() {
		polygonOptions = new PolygonOptions();
		polygonOptions.addAll(getLatLngArrayList());
		// Color.parseColor accepts strings such as "#FF0000"; an unrecognised colour throws
		// IllegalArgumentException.
		int boundaryColor = Color.parseColor(BOUNDARY_COLOR);
		int areaColor = Color.parseColor(AREA_COLOR);
		polygonOptions.strokeColor(boundaryColor);
		polygonOptions.strokeWidth(6);
		polygonOptions.fillColor(areaColor);

	}

	public PolygonBean(String FORM_ID, String DATA_ID, String boundaryColor,
			String areaColor, String polygon) {
		super();
		this.FORM_ID = FORM_ID;
		this.DATA_ID = DATA_ID;
		BOUNDARY_COLOR = boundaryColor;
		AREA_COLOR = areaColor;
		POLYGON = polygon;
		// Must be null before parsing so that getLatLngArrayList keeps the first point it reads.
		fistLatLng = null;
		createPolygonOptions();
	}

	public String getFORM_ID() {
		return FORM_ID;
	}

	public String getDATA_ID() {
		return DATA_ID;
	}

	public PolygonOptions getPolygonOptions() {
		return polygonOptions;
	}

	private ArrayList<LatLng> getLatLngArrayList() {
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		// A null or empty POLYGON gives an empty list, and then getFirstLatLng returns null.
		if (POLYGON != null && !POLYGON.equalsIgnoreCase("")) {
				String[] polygonLatLngs = POLYGON.split(";");
				for (String lat_lng : polygonLatLngs) {

					// Each point needs two numeric parts. For example, "12.9,77.5;13.0,77.6" gives
					// two points, and the first is (12.9, 77.5).
					String[] lat_lng_arr = lat_lng.split(",");
					LatLng latLng = new LatLng(Double.parseDouble(lat_lng_arr[0]),
							Double.parseDouble(lat_lng_arr[1]));
					latLngs.add(latLng);
					if (fistLatLng == null) {
						fistLatLng = latLng;
					}

				}
			}

		return latLngs;

	}

	public LatLng getFirstLatLng() {
		return fistLatLng;
	}
}
