// Stand-in for Google Maps' BitmapDescriptor: the image a marker is given (nothing is drawn, so it holds none).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
