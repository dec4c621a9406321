// Stand-in for Google Maps' Polygon: a polygon kept by the stand-in GoogleMap (nothing is drawn).
package com.google.android.gms.maps.model;

public final class Polygon {
    private final String id;
    private int strokeColor;
    private boolean clickable;

    public Polygon(String id, PolygonOptions options) {
        this.id = id;
        this.strokeColor = options.strokeColor;
    }

    public String getId() {
        return id;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
