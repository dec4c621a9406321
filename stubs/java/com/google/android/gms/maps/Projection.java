// Stand-in for Google Maps' Projection: the stand-in map draws nothing, so every position is at the view's origin.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    public Point toScreenLocation(LatLng location) {
        return new Point(0, 0);
    }
}
