// Part of the replacement of the app's SOAP web service: the Directions answer that MapsActivity fetches, a
// straight route from origin to destination in routes[0].legs[].steps[].polyline.points (encoded polyline).
package server;

import java.util.Locale;

final class Directions {
    private static final int STEPS = 2;
    private static final int POINTS_PER_STEP = 3;

    /** origin and destination are "lat,lng". */
    static String route(String origin, String destination) {
        // Only "lat,lng" text is accepted here, and any other origin or destination gets
        // INVALID_REQUEST, whereas the Directions API also geocodes addresses and place names.
        if (origin == null || destination == null || !origin.contains(",") || !destination.contains(",")) {
            return "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        double[] a = latLng(origin);
        double[] b = latLng(destination);
        double metres = distance(a, b);
        StringBuilder steps = new StringBuilder();
        for (int s = 0; s < STEPS; s++) {
            double[] from = lerp(a, b, (double) s / STEPS);
            double[] to = lerp(a, b, (double) (s + 1) / STEPS);
            double[][] pts = new double[POINTS_PER_STEP][];
            for (int i = 0; i < POINTS_PER_STEP; i++) {
                pts[i] = lerp(from, to, (double) i / (POINTS_PER_STEP - 1));
            }
            if (s > 0) {
                steps.append(',');
            }
            steps.append("{\"distance\":{\"text\":\"").append(km(metres / STEPS)).append("\",\"value\":").append(Math.round(metres / STEPS))
                    .append("},\"start_location\":").append(loc(from)).append(",\"end_location\":").append(loc(to))
                    .append(",\"travel_mode\":\"DRIVING\",\"polyline\":{\"points\":\"").append(json(encode(pts))).append("\"}}");
        }
        // A single straight-line route split into two equal steps, with no road geometry, and a
        // duration reckoned at 500 metres a minute; the Directions API follows the road network
        // and gives its own travel times.
        return "{\"geocoded_waypoints\":[],\"routes\":[{\"summary\":\"Straight line\",\"legs\":[{\"distance\":{\"text\":\"" + km(metres)
                + "\",\"value\":" + Math.round(metres) + "},\"duration\":{\"text\":\"" + Math.max(1, Math.round(metres / 500)) + " mins\",\"value\":"
                + Math.round(metres / 500 * 60) + "},\"start_location\":" + loc(a) + ",\"end_location\":" + loc(b) + ",\"steps\":[" + steps
                + "]}],\"overview_polyline\":{\"points\":\"" + json(encode(new double[][]{a, b})) + "\"}}],\"status\":\"OK\"}";
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static double[] lerp(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static String loc(double[] p) {
        return String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", p[0], p[1]);
    }

    private static String km(double m) {
        return String.format(Locale.US, "%.1f km", m / 1000);
    }

    private static double distance(double[] a, double[] b) {
        double r = 6371000, la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double dla = la2 - la1, dlo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Encoded polyline: deltas of E5-rounded coordinates, zig-zag signed, in 5-bit chunks + 63. */
    static String encode(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            value(sb, lat - pLat);
            value(sb, lng - pLng);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void value(StringBuilder sb, long v) {
        long u = v < 0 ? ~(v << 1) : v << 1;
        while (u >= 0x20) {
            sb.append((char) ((0x20 | (u & 0x1f)) + 63));
            u >>= 5;
        }
        sb.append((char) (u + 63));
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
