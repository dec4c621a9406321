/*
 * Collects map markers and polygons from form data rows and keeps them in static lists, then draws
 * them on a GoogleMap and opens MapsActivity from a button or programmatically. Rows arrive
 * through populateControl (string values) or populateControlV2 (lists of strings). A row with a
 * LOCATION becomes a MarkerBean, and a row with a POLYGON becomes a PolygonBean. The lists, the
 * id-to-bean hashes, the camera target, zoom level, mode and location icon are static, so every
 * instance and the static placement methods share one set. The placement methods fill the hashes
 * with the ids of the drawn map objects, and getMarkerOrPolygonValue reads them using the
 * selection set by setSelectionTypeAndSelectedId. createControl must run before startActivity,
 * since only createControl sets the context that startActivity uses.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.MapsActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.MarkerBean;
import com.fentalix.java_beans.PolygonBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class MapControl extends ControlBean {

    private Context context;
    /**
     * Device position, public and static. This class only reads it: for the CURRENT data type and
     * for the radius check in addMarkerOrPolygonV2.
     */
    public static LatLng currentLocation;

    private String dataType = "";
    /**
     * Holds the last non-empty TOPIC seen by addMarkerOrPolygonV2. While it is non-empty, the map
     * intent also carries TOPIC, xml and formId.
     */
    private String topicForSubscribe = "";
    /**
     * Set to true by setEventIdXml and never reset in this class. It chooses a plain startActivity
     * over startActivityForResult.
     */
    boolean startActivity;

    /**
     * Camera target shared by both placement methods. It is the location of the last marker row
     * parsed, or the first point of the first polygon when no marker set it, and
     * clearMarkerAndPolygon resets it to null.
     */
    private static LatLng latLng;
    /**
     * Defaults to 14, and createControl replaces it only with a max length from 15 to 18. Because
     * it is static, a value set by one control stays for later ones.
     */
    private static int zoomLevel = 14;
    private static Bitmap currentLocationBitmap;
    /**
     * Checked at the end of addMarkerOrPolygonV2. populateControlV2 sets it to false before
     * loading.
     */
    private boolean openMapPage = false;

    /**
     * The selection is transient, so it is not serialized with the bean.
     */
    private transient String sType = "";
    private transient String sId = "";
    public void setSelectionTypeAndSelectedId(String sType, String sId) {
        this.sId = sId;
        this.sType = sType;
    }

    private String eventIdXml = "";

    public void setEventIdXml(String xml) {
        // Literal substring match, so the attribute must appear exactly as SHOW_SELECT="M" with
        // double quotes. Any other text leaves the flag unchanged.
        if (xml.contains("SHOW_SELECT=\"M\"")) {
            this.startActivity = true;
        }
        this.eventIdXml = xml;
    }

    /**
     * Returns {formId, dataId} for the map object whose id was selected. Only the exact lowercase
     * "marker" takes the marker branch, and any other type is treated as a polygon. Without a
     * marker hash it returns "" and the raw id, and for a polygon that is not found it returns two
     * empty strings.
     */
    public String[] getMarkerOrPolygonValue() {
        if (sType.equals("marker")) {
            if(markerHash!=null){
                return new String[]{markerHash.get(sId).getFORM_ID(), markerHash.get(sId).getDATA_ID()};
            }
            else
                return new String[]{"", sId};

        } else  {
            if(polygonHash!=null && polygonHash.get(sId)!=null)
            {
                return new String[]{polygonHash.get(sId).getFORM_ID(), polygonHash.get(sId).getDATA_ID()};
            }
            else
                return new String[]{"", ""};
        }
    }

    /**
     * Filled by the add*ToList methods and read by the placement methods. The hashes are keyed by
     * Marker.getId()/Polygon.getId() and are built only while objects are being drawn.
     */
    private static ArrayList<PolygonBean> polygonsList = null;
    private static ArrayList<MarkerBean> markerList= null;
    private static HashMap<String,PolygonBean> polygonHash=null;
    private static HashMap<String,MarkerBean> markerHash=null;

    ArrayList<LatLng> latLngs = new ArrayList<>();
    HashMap<String,Marker> hashMap=new HashMap<>();
    int width=20,height=35;


    /**
     * With "O", each V2 load clears the previous markers and polygons first. Any other value lets
     * loads accumulate.
     */
    private static String mode = "O";

    GoogleMap.OnInfoWindowClickListener marker_clicked=new  GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker)
        {
        }
    };

    private void addPolygonToList(String FORM_ID, String DATA_ID, String BOUNDRY_COLOR,
                                  String AREA_COLOR, String POLYGON_VALUE) {
        if (polygonsList == null)
            polygonsList = new ArrayList<>();

        PolygonBean polygonBean = new PolygonBean(FORM_ID, DATA_ID, BOUNDRY_COLOR,
                AREA_COLOR, POLYGON_VALUE);
        polygonsList.add(polygonBean);
    }

    private void addMarkerToList(String FORM_ID, String DATA_ID, String INFO, String LOCATION,
                                 String MARKER_COLOR) {
        if (markerList == null)
            markerList = new ArrayList<>();

        MarkerBean markerBean = new MarkerBean(FORM_ID, DATA_ID, INFO, LOCATION, MARKER_COLOR);
        markerList.add(markerBean);
        // LOCATION is "lat,lng"; for example "26.85,80.95" splits into 26.85 and 80.95.
        String[] locationArr = LOCATION.split(",");
        // For the CURRENT data type, the camera goes to the device position, which may be null,
        // instead of the parsed row.
        if (dataType.equalsIgnoreCase("CURRENT")) {
            latLng = currentLocation;
        } else {
            latLng = new LatLng(Double.parseDouble(locationArr[0]), Double.parseDouble(locationArr[1]));
        }

    }

    public static void addMode(String modeStr) {
        if (!modeStr.equalsIgnoreCase("anyType{}"))
            mode = modeStr;
    }

    /**
     * Copies the known keys into local fields and ignores all others. A row that has both LOCATION
     * and POLYGON yields both a marker and a polygon.
     */
    private void addMarkerOrPolygon(LinkedHashMap<String, String> eventVal) {
        String FORM_ID = "";
        String DATA_ID = "";
        String INFO = "";
        String LOCATION = "";
        String BOUNDRY_COLOR = "";
        String AREA_COLOR = "";
        String POLYGON_VALUE = "";
        for (Map.Entry<String, String> entry : eventVal.entrySet()) {
            switch (entry.getKey()) {
                case "FORM_ID":
                    FORM_ID = entry.getValue();
                    break;
                case "DATA_ID":
                    DATA_ID = entry.getValue();
                    break;
                case "INFO":
                    INFO = entry.getValue();
                    break;
                case "LOCATION":
                    LOCATION = entry.getValue();
                    break;
                case "BOUNDARY_COLOR":
                    BOUNDRY_COLOR = entry.getValue();
                    break;
                case "AREA_COLOR":
                    AREA_COLOR = entry.getValue();
                    break;
                case "POLYGON":
                    POLYGON_VALUE = entry.getValue();
                    break;
            }

        }

        if (!LOCATION.isEmpty()) {
            // The marker colour comes from AREA_COLOR. placeMarkersOnMap parses it as a float hue,
            // so for markers it must be numeric or empty.
            addMarkerToList(FORM_ID, DATA_ID, INFO, LOCATION, AREA_COLOR);
        }

        if (!POLYGON_VALUE.isEmpty()) {
            addPolygonToList(FORM_ID, DATA_ID, BOUNDRY_COLOR, AREA_COLOR, POLYGON_VALUE);
        }
    }

    /**
     * For the "CURRENT" data type, adds the device's position before the rows. Ids "0"/"0" are
     * what placeMarkersOnMap uses to give this marker the location icon, so a data row with both
     * ids "0" gets that icon too.
     */
    private void addCurrentLocationMarker() {
        if (dataType.equalsIgnoreCase("CURRENT")) {
            if (currentLocation != null) {
                Double latitude = currentLocation.latitude;
                Double longitude = currentLocation.longitude;
                String location = latitude.toString() + "," + longitude.toString();
                addMarkerToList("0", "0", "current", location, "");
            }
        }
    }

    /**
     * Only the first element of each value list is read, so each list needs at least one element.
     */
    private void addMarkerOrPolygonV2(ArrayList<LinkedHashMap<String, ArrayList<String>>> eventValList) {
        String FORM_ID = "";
        String DATA_ID = "";
        String INFO = "";
        String LOCATION = "";
        String BOUNDRY_COLOR = "";
        String AREA_COLOR = "";
        String POLYGON_VALUE = "";
        String TOPIC = "";
        // The current-location marker is added after any clearing, so it survives mode "O" and
        // comes first in the marker list.
        if (mode.equalsIgnoreCase("O")) {
            clearMarkerAndPolygon();
        }
        addCurrentLocationMarker();
        // The field variables are declared outside this loop and reset for each row; only TOPIC
        // keeps the previous row's value.
        for (LinkedHashMap<String, ArrayList<String>> eventVal : eventValList) {
            FORM_ID = "";
            DATA_ID = "";
            INFO = "";
            LOCATION = "";
            BOUNDRY_COLOR = "";
            AREA_COLOR = "";
            POLYGON_VALUE = "";
            for (Map.Entry<String, ArrayList<String>> entry : eventVal.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue().get(0);
                switch (key) {
                    case "FORM_ID":
                        FORM_ID = val;
                        break;
                    case "DATA_ID":
                        DATA_ID = val;
                        break;
                    case "INFO":
                        INFO = val;
                        break;
                    case "LOCATION":
                        LOCATION = val;
                        break;
                    case "BOUNDARY_COLOR":
                        BOUNDRY_COLOR = val;
                        break;
                    case "AREA_COLOR":
                        AREA_COLOR = val;
                        break;
                    case "POLYGON":
                        POLYGON_VALUE = val;
                        break;
                    case "TOPIC":
                        TOPIC = val;
                        break;
                }

            }

            if (!LOCATION.isEmpty())
            {
                String[] locationArr = LOCATION.split(",");
                // The camera target moves to this row even when the radius check below leaves the
                // marker out.
                latLng = new LatLng(Double.parseDouble(locationArr[0]), Double.parseDouble(locationArr[1]));

                // with validation on, only markers within the configured radius of the current location are added
                if(currentLocation!=null){
                    if(getValidate().equalsIgnoreCase("Y"))
                    {
                        // One degree of arc gives 60 × 1852 = 111,120; this result is compared
                        // directly with the validate expression.
                        double distance = distance(currentLocation, latLng);
                        // Falls back to 50 when the validate expression is not a number. Example:
                        // a point 0.01° due north is about 1111 away, so it is kept with
                        // expression "2000" and dropped with the default 50.
                        double radiusInDistance = 50;
                        try
                        {
                            radiusInDistance = Double.parseDouble(getValidateExp().trim());
                        }catch(Exception e){
                            System.out.println("Validate message is not defined for map");
                        }
                        if(distance<=radiusInDistance)
                            addMarkerToList(FORM_ID, DATA_ID, INFO, LOCATION, AREA_COLOR);
                    }else
                        addMarkerToList(FORM_ID, DATA_ID, INFO, LOCATION, AREA_COLOR);
                }else
                    addMarkerToList(FORM_ID, DATA_ID, INFO, LOCATION, AREA_COLOR);
            }

            if (!POLYGON_VALUE.isEmpty())
                addPolygonToList(FORM_ID, DATA_ID, BOUNDRY_COLOR, AREA_COLOR, POLYGON_VALUE);
            // TOPIC is not reset per row, so the intent gets the last non-empty value seen across
            // all rows.
            if (!TOPIC.isEmpty())
                this.topicForSubscribe = TOPIC;
        }
        // Uses the context from createControl.
        if(openMapPage)
            startActivity();
    }


    /**
     * Empties the shared lists and hashes in place and drops the camera target. It does not touch
     * objects already drawn on any GoogleMap.
     */
    public static void clearMarkerAndPolygon() {
        if (polygonsList != null)
            polygonsList.clear();
        if (markerList != null)
            markerList.clear();

        if(polygonHash!=null)
            polygonHash.clear();
        if(markerHash!=null)
            markerHash.clear();

        if (latLng!=null) {
            latLng = null;
        }

    }

    /**
     * currentLocationBitmap is built in createControl, so that must have run before the location
     * marker is drawn.
     */
    public static void placeMarkersOnMap(GoogleMap googleMap) {
        if (markerList != null) {
            for (MarkerBean markerBean : markerList) {
                if (markerBean.getDATA_ID().equalsIgnoreCase("0") && markerBean.getFORM_ID().equalsIgnoreCase("0")) {
                    BitmapDescriptor iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(currentLocationBitmap);
                    markerBean.getMarkerOptions().icon(iconBitmapDescriptor);
                } else {
                    // An empty colour gives the default red pin. Otherwise the text is used as a
                    // hue in degrees; for example "240" equals HUE_BLUE.
                    if (markerBean.getMarkerColor().isEmpty())
                        markerBean.getMarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    else
                        markerBean.getMarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(Float.parseFloat(markerBean.getMarkerColor())));
                }

                Marker marker = googleMap.addMarker(markerBean.getMarkerOptions());
                String markerId = marker.getId();
                if (markerHash == null)
                    markerHash = new HashMap<>();

                // Maps the drawn marker's id back to its bean so a selection can resolve to form
                // and data ids.
                markerHash.put(markerId, markerBean);
            }
            if (latLng != null) {
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                // Exceptions from animateCamera are caught and ignored, so markers stay placed
                // even if the camera cannot move.
                try {
                    googleMap.animateCamera(center);

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Uses a fixed zoom of 13 rather than zoomLevel. If markers were placed first, their camera
     * target wins over the polygon point.
     */
    public static void placePolygonOnMap(GoogleMap googleMap) {
        if (polygonsList != null) {
            for (PolygonBean polygonBean : polygonsList) {
                Polygon polygon = googleMap.addPolygon(polygonBean.getPolygonOptions());
                String polygonId = polygon.getId();
                if (polygonHash == null)
                    polygonHash = new HashMap<>();

                polygonHash.put(polygonId, polygonBean);
                // Made clickable so that polygon taps reach the map's listeners with this
                // polygon's id.
                polygon.setClickable(true);
                if (latLng == null)
                    latLng = polygonBean.getFirstLatLng();
            }
            if (latLng != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));

            }
        }
    }

    @Override
    public String readControlValue(MainActivity a, ViewGroup rl_parent, ControlBean cnb) {
        return null;
    }

    /**
     * Returns early on an empty list without adding the current-location marker. It never clears
     * first, so repeated calls append to the shared lists.
     */
    public void populateControl(ViewGroup rl_parent, int control_id, ArrayList<LinkedHashMap<String, String>> eventVals,MainActivity mainAct) {
        if (eventVals.size() == 0)
            return;
        addCurrentLocationMarker();
        for (int j = 0; j < eventVals.size(); j++) {
            addMarkerOrPolygon(eventVals.get(j));
        }
    }

    public void populateControlV2(ArrayList<LinkedHashMap<String, ArrayList<String>>> eventValList) {
        openMapPage = false;
        addMarkerOrPolygonV2(eventValList);
    }

    /**
     * Inflates the map row, gives the button the control id, and builds the location icon. It also
     * stores the activity as the context used later by startActivity.
     */
    public int createControl(AppCompatActivity activity, ViewGroup control_parent, ControlBean cnb) {

        context = activity;
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout rl1 = (LinearLayout) layoutInflater.inflate(R.layout.layout_map_view,
                control_parent, false);
        TextView tv_map_disp= (TextView) rl1.findViewById(R.id.map_disp);
        ControlColors.setLabelText(activity,MainActivity.pb,tv_map_disp);

        ImageButton button = (ImageButton) rl1.findViewById(R.id.map_button);
        // The same id serves as the startActivityForResult request code, so results can be matched
        // to this control.
        button.setId(getControlId());
        currentLocationBitmap = getBitmapFromVectorDrawable(activity,R.drawable.ic_my_location_24dp);
        this.dataType = cnb.getControlDataType();
        int zoomSett = cnb.getMaxLength();
        // Example: a max length of 16 sets zoom 16, while 10 or 20 leaves the previous zoom.
        if (zoomSett > 14 && zoomSett <= 18)
            zoomLevel = zoomSett;

        button.setOnClickListener(v -> {
            Intent intent = new Intent(activity.getApplicationContext(), MapsActivity.class);
            intent.putExtra("startActivity", this.startActivity);

            if (!this.topicForSubscribe.equals("")) {
                intent.putExtra("TOPIC", this.topicForSubscribe);
                intent.putExtra("xml", this.eventIdXml);
                intent.putExtra("formId", "" + getFormId());
            }
            // With SHOW_SELECT="M", the map opens without expecting a result. Otherwise it opens
            // for a result, and showPathOption is true when show-select is "P" in any case.
            if (this.startActivity)
                activity.startActivity(intent);
            else {
                intent.putExtra("showPathOption", this.getShowSelect().equalsIgnoreCase("P"));
                activity.startActivityForResult(intent, this.getControlId());
            }


        });
        control_parent.addView(rl1);
        // A hidden control is still added to the parent, just with GONE visibility.
        if(getVisibility().equalsIgnoreCase("N")){
            rl1.setVisibility(View.GONE);
        }
        return getControlId();
    }

    @Override
    public String getControlValue() {
        return null;
    }

    /**
     * Rasterizes the drawable at its intrinsic pixel size into an ARGB_8888 bitmap usable as a
     * marker icon. Below API 21 it is wrapped and mutated first.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void viewVisible() {

    }

    @Override
    public void viewInvisible() {

    }

    /**
     * Spherical law of cosines on degrees, turned into arc minutes and then multiplied by the
     * metres in a nautical mile.
     */
    private double distance(LatLng src, LatLng des) {

        double lat1 = src.latitude;
        double lon1 = src.longitude;
        double lat2 = des.latitude;
        double lon2 = des.longitude;

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        // Clamping keeps rounding noise, such as 1.0000000002 for identical points, from making
        // acos return NaN.
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60;
        dist = dist * 1852;

        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Builds the same intent as the button does. The result path casts context to
     * AppCompatActivity, which holds because createControl stores an AppCompatActivity.
     */
    public void startActivity() {
        Intent intent = new Intent(context.getApplicationContext(), MapsActivity.class);
        intent.putExtra("startActivity", this.startActivity);

        if (!this.topicForSubscribe.equals("")) {
            intent.putExtra("TOPIC", this.topicForSubscribe);
            intent.putExtra("xml", this.eventIdXml);
            intent.putExtra("formId", "" + getFormId());
        }
        if (this.startActivity)
            context.startActivity(intent);
        else {
            intent.putExtra("showPathOption", this.getShowSelect().equalsIgnoreCase("P"));
            ((AppCompatActivity) context).startActivityForResult(intent, this.getControlId());
        }
    }

    public void setOpenMapPage(boolean openPage){
        this.openMapPage = openPage;
    }
}
