package com.fentalix.datadesignstudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API reply: one list of points per route, each point a map with
 * "lat" and "lng", decoded from the encoded polylines of the route's steps.
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = jObject.getJSONArray("routes");
		for (int i = 0; i < jRoutes.length(); i++) {
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
			for (int j = 0; j < jLegs.length(); j++) {
				JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
				for (int k = 0; k < jSteps.length(); k++) {
					String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
					for (double[] latLng : decodePoly(polyline)) {
						HashMap<String, String> point = new HashMap<String, String>();
						point.put("lat", Double.toString(latLng[0]));
						point.put("lng", Double.toString(latLng[1]));
						path.add(point);
					}
				}
			}
			routes.add(path);
		}
		return routes;
	}

	/**
	 * Decodes an encoded polyline: each value is a zigzag-encoded difference from the previous
	 * one, in 5-bit chunks offset by 63, in units of 1e-5 degrees.
	 */
	private List<double[]> decodePoly(String encoded) {
		List<double[]> poly = new ArrayList<double[]>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] latResult = decodeValue(encoded, index);
			lat += latResult[0];
			int[] lngResult = decodeValue(encoded, latResult[1]);
			lng += lngResult[0];
			index = lngResult[1];
			poly.add(new double[]{lat / 1E5, lng / 1E5});
		}
		return poly;
	}

	/**
	 * Returns the value that starts at index and the index after it.
	 */
	private int[] decodeValue(String encoded, int index) {
		int b, shift = 0, result = 0;
		do {
			b = encoded.charAt(index++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);
		int value = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
		return new int[]{value, index};
	}
}
