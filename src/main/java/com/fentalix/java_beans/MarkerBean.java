/*
 * Turns one map entry (form id, data id, info text, a "lat,lng" location and a colour) into Google
 * Maps MarkerOptions when constructed. The constructor picks one of two builders. When both ids
 * are "0", the location is parsed into latLng and the marker gets the fixed title "Current
 * Location". Otherwise the location string is parsed inside the builder and the info text becomes
 * the title. Getters expose the built options, the colour and the ids.
 */
package com.fentalix.java_beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class MarkerBean implements Serializable {

	private String DATA_TYPE = "";
	String FORM_ID = "", DATA_ID = "", INFO = "", LOCATION = "";
	
	
	MarkerOptions markerOptions;


	String markerColor;
	/**
	 * Set only on the path where both ids are "0"; on every other path it stays null.
	 */
	private 	volatile  LatLng latLng;



	public String getMarkerColor() {
		return markerColor;
	}

	/**
	 * FORM_ID must not be null, because equalsIgnoreCase is called on it. LOCATION needs at least
	 * two comma-separated numbers; for example "12.5,77.6" gives lat 12.5 and lng 77.6. Fewer
	 * parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public MarkerBean(String FORM_ID, String DATA_ID, String INFO,
			String LOCATION, String markerColor) {
		this.FORM_ID = FORM_ID;
		this.DATA_ID = DATA_ID;
		this.INFO = INFO;
		this.LOCATION = LOCATION;
		this.markerColor = markerColor;
		if (FORM_ID.equalsIgnoreCase("0") && DATA_ID.equalsIgnoreCase("0")) {
			String[] latlng = LOCATION.split(",");
			double lat = Double.parseDouble(latlng[0]);
			double lng = Double.parseDouble(latlng[1]);
			latLng = new LatLng(lat, lng);
			createMarkerOptions(INFO, latLng);
		} else {
			createMarkerOptions(INFO, LOCATION);
		}
	}

	private void createMarkerOptions(String markerInfo, String markerLocation) 
	{
		markerOptions = new MarkerOptions();

		markerOptions.title(markerInfo);
		String[] latlng = markerLocation.split(",");
		double lat = Double.parseDouble(latlng[0]);
		double lng = Double.parseDouble(latlng[1]);
		LatLng location = new LatLng(lat, lng);
		markerOptions.position(location);

	}

	private void createMarkerOptions(String markerInfo, LatLng LatLng) {
		markerOptions = new MarkerOptions().position(LatLng)
				.title("Current Location");
	}

	public MarkerOptions getMarkerOptions() {
		return markerOptions;
	}



	
	public String getFORM_ID() {
		return FORM_ID;
	}

	public String getDATA_ID() {
		return DATA_ID;
	}

}
