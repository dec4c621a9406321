package com.fentalix.datadesignstudio;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards touches to the view of the shown marker's info window, so click listeners inside that
 * view can react.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        boolean ret = false;
        // make sure we have a valid marker
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {

            // get screen position of the marker
            final Point markerScreenPosition = map.getProjection().toScreenLocation(marker.getPosition());

            // make clone of motion event
            // adjust clone's coordinates to the offset with respect to infowindow's view
            final MotionEvent offset = MotionEvent.obtain(ev);
            // This places the window centred above the marker, with its bottom edge
            // bottomOffsetPixels above it. With the marker at (300,500), a 200x100 window and an
            // offset of 20, a touch at (250,400) becomes (50,20) inside the window.
            offset.offsetLocation(
                    -markerScreenPosition.x + (infoWindow.getWidth() / 2),
                    -markerScreenPosition.y + infoWindow.getHeight() + bottomOffsetPixels);

            // dispatch the event to the InfoWindow's View to allow click listeners on its view to work
            ret = infoWindow.dispatchTouchEvent(offset);
        }

        // dispatch the event down the view hierarchy only if the info window did not consume it
        ret = ret || super.dispatchTouchEvent(ev);

        return ret;
    }

}
