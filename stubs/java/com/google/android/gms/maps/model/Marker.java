// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap (nothing is drawn).
package com.google.android.gms.maps.model;

/**
 * Stores a rotation it never gives back and only records showInfoWindow in a flag; the real Marker
 * also offers getRotation, setTitle and remove.
 */
public final class Marker {
    private final String id;
    private final String title;
    private LatLng position;
    private float rotation;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.title;
        this.position = options.position;
        this.rotation = options.rotation;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
