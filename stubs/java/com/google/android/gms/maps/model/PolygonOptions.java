// Stand-in for Google Maps' PolygonOptions: the settings of a polygon before it is added to a GoogleMap (only its stroke colour is kept).
package com.google.android.gms.maps.model;

public final class PolygonOptions {
    int strokeColor;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }
}
