/*
 * Shows one task on a Google map, with the task and a status-code-to-label map taken from the
 * launching intent's extras. onCreate reads those extras, hides four buttons, parses the task's
 * latitude and longitude when a latitude is present, and wires a switch that changes the map type.
 * Once the map is ready, populateMap builds a multi-line description of the task and draws it
 * either as a GeoJSON layer or as a single marker. A custom info window then shows that
 * description line by line. The map field stays null until the ready callback runs, so the switch
 * has no effect before then.
 */
package com.torlafen;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;
import com.orhanobut.logger.Logger;
import com.torlafen.custom.Button;
import com.torlafen.models.Task;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMapsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Checked selects satellite imagery and unchecked selects the normal road map; the initial
     * hybrid type set in onMapReady does not depend on the switch's state.
     */
    Switch switchMapType;
    /**
     * Null until onMapReady, and every map call in populateMap assumes it has been set.
     */
    private GoogleMap mMap;
    /**
     * Both coordinates stay 0 when the task has no latitude, so the marker branch then places the
     * pin at 0,0.
     */
    private double longitude = 0;
    private double latitide = 0;
    private double altitude;
    private Button btnFilter, btnSync, btnAll, btnForm;
    private Task task;
    /**
     * Replaced in onCreate by the map passed as "task_status", keyed by the task's status number
     * written as a string.
     */
    private HashMap<String, String> statusMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // onMapReady on this activity receives the map and is the only path into populateMap.
        mapFragment.getMapAsync(this);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        btnSync = (Button) findViewById(R.id.btnSync);
        btnAll = (Button) findViewById(R.id.btnAll);
        btnForm = (Button) findViewById(R.id.btnForm);

        // All four buttons are hidden here and none of them gets a click listener in this
        // activity.
        btnFilter.setVisibility(View.GONE);
        btnSync.setVisibility(View.GONE);
        btnAll.setVisibility(View.GONE);
        btnForm.setVisibility(View.GONE);

        // getExtras() must return a bundle, and populateMap reads task without a null check, so
        // the intent must carry a "task" parcelable.
        task = (Task) getIntent().getExtras().getParcelable("task");
        statusMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("task_status");

        if (task!=null && !Utils.isEmptyString(task.getLatitude())) {
            latitide = Double.parseDouble(task.getLatitude());
            // Longitude is parsed whenever latitude is non-empty, so the task must supply both;
            // parseDouble throws a NumberFormatException on an empty or non-numeric string.
            longitude = Double.parseDouble(task.getLongitude());
        }

        // This id comes from com.torlafen.cropscout.R, while the layout itself comes from this
        // package's R.
        switchMapType = (Switch) findViewById(com.torlafen.cropscout.R.id.switchMapType);
        switchMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mMap!=null) {
                    if (isChecked) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }else {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map starts in hybrid mode; the switch can later choose only satellite or normal.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        populateMap();
    }

    private void populateMap() {
        // Removes earlier markers and layers so that repeated calls do not stack drawings.
        mMap.clear();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);
        // The user id is stored as a string with a default of "0". For example, a stored "42" on a
        // task created by 42 adds "Assign To" followed by the assignee's name; any other creator
        // adds "Assign By" instead.
        int userId = Integer.parseInt(Preferences.getAppPrefString("user_id","0"));
        // The status number becomes a map key through +"", so a status of 2 looks up "2". If the
        // map has no such key, the text "null" appears after "Status: ".
        String snippet = "Name: "+task.getName()+"\nDescription: "+task.getDisscription()+"\n"+"Type: "+task.getTaskType()+"\n"+"Start Date: "+task.getFrom()+"\n"+"End Date: "+task.getTo()+"\n"+"Status: "+statusMap.get(task.getStatus()+"")+"\n";
        if (userId==task.getCreatedBy()) {
            snippet = snippet+"Assign To: "+task.getAssignToName();
        }else {
            snippet = snippet+"Assign By: "+task.getAssignName();
        }
        // 19 is the maintenance task type
        if (task.getTaskType()==19 && !Utils.isEmptyString(task.getTransferData())) {
            try {
                // If the transfer data fails to parse, no maintenance lines are added; optString
                // gives an empty string for any missing key.
                JSONObject jObj = new JSONObject(task.getTransferData());
                snippet = snippet+"\nTask Type: "+jObj.optString("maintenance_task_type")+"\n";
                snippet = snippet+"Maintenance List: "+jObj.optString("maintenance_task")+"\n";
                snippet = snippet+"Area: "+jObj.optString("maintenance_area");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {

            if (!Utils.isEmptyString(task.getGeoJson())) {
                System.out.println("GSON "+task.getGeoJson());
                // The string is expected to hold one GeoJSON object with a "geometry" member.
                // Without that member, getJSONObject throws after the layer has already been
                // drawn, and the catch below then skips the info window adapter.
                JSONObject feature = new JSONObject(task.getGeoJson());
                GeoJsonLayer layer = new GeoJsonLayer(mMap,feature);
                // Title and snippet go on the layer's default point style before the layer is
                // added, so only point features carry the task description.
                GeoJsonPointStyle pointStyle = layer.getDefaultPointStyle();
                pointStyle.setTitle(task.getName());
                pointStyle.setSnippet(snippet);
                layer.addLayerToMap();
                System.out.println("AdDED "+layer.isLayerOnMap());

                JSONObject lObj = feature.getJSONObject("geometry");
                JSONArray lArray = lObj.getJSONArray("coordinates");
                System.out.println("data "+lArray);
                ArrayList<LatLng> points = new ArrayList<>();

                if (lArray!=null) {
                    for (int i = 0; i < lArray.length(); i++) {
                        // Each pass splits the string of the whole array and takes its first two
                        // numbers, so every pass adds the same first [longitude, latitude] pair.
                        // For example, [30.5,10.2] splits into "[30.5" and "10.2]", which gives
                        // LatLng(10.2, 30.5), added twice.
                        String[] latlang = lArray.toString().split(",");
                        double longi = Double.parseDouble(latlang[0].replace("[", "").replace("]", "").replace("\"", ""));
                        double latti = Double.parseDouble(latlang[1].replace("[", "").replace("]", "").replace("\"", ""));
                        points.add(new LatLng(latti,longi));
                    }
                }

                if (points.size()>0) {
                    // This zoom of 14 is replaced by the animated zoom to 13 at the end of
                    // populateMap, which keeps the center set here.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 14.0f));
                }
            }else {
                // Task location
                mMap.addMarker(new MarkerOptions().position(new LatLng(latitide,longitude)).title(Html.fromHtml(task.getName()).toString()).snippet(snippet).icon(icon));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitide,longitude)));
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Logger.d("onMarkerClick");
                        marker.showInfoWindow();
                        // Returning false keeps the map's default behaviour of centring on the
                        // marker in addition to showing its info window.
                        return false;
                    }
                });
            }
            // Applies to every marker on the map, including GeoJSON point markers. It replaces the
            // default single-line snippet so that the "\n" separators built above appear as
            // separate lines.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    // show the marker's snippet as multi-line text
                    Logger.d("info window");
                    LinearLayout layout = new LinearLayout(TaskMapsActivity.this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    TextView tv = new TextView(TaskMapsActivity.this);
                    tv.setTextColor(Color.GRAY);
                    tv.setText(marker.getSnippet());
                    layout.addView(tv);
                    return layout;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and fills it with the view
                    // from getInfoContents.
                    return null;
                }
            });

        }catch (JSONException jExp) {
            jExp.printStackTrace();
        }

        // Runs after either branch, even after a caught JSONException, so the view always ends at
        // zoom level 13.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
    }


    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point has been included, so
     * an empty list is not accepted here.
     */
    private LatLngBounds getPolygonBounds(ArrayList<LatLng> polygonPointsList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        return builder.build();
    }

    private void addGeoJsonLayerToMap(GeoJsonLayer layer) {
        addColorsToMarkers(layer);
        layer.addLayerToMap();
        // Moves the camera to a fixed coordinate whatever the layer contains.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.4118, -103.5355)));
        // Receive features via GeoJsonLayer clicks.
        layer.setOnFeatureClickListener(new GeoJsonLayer.GeoJsonOnFeatureClickListener() {
            @Override
            public void onFeatureClick(Feature feature) {
                // Shows the clicked feature's "title" property in a short toast.
                Toast.makeText(TaskMapsActivity.this,
                        "Feature clicked: " + feature.getProperty("title"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addColorsToMarkers(GeoJsonLayer layer) {
        // defaultMarker tints the standard pin with the cyan hue instead of loading a drawable
        // resource.
        BitmapDescriptor pointIcon = BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_CYAN);

        // Create a new point style
        GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
        pointStyle.setIcon(pointIcon);
    }

    // Method converting a magnitude to hue color value
    private static float magnitudeToColor(double magnitude) {
        float color;
        // Each range is closed below and open above, so 0.9 gives cyan, 2.5 gives yellow and 4.5
        // gives red. Negative values give cyan, and NaN fails every comparison and falls through
        // to red.
        if (magnitude < 1.0) {
            color = BitmapDescriptorFactory.HUE_CYAN;
        } else if (magnitude < 2.5) {
            color = BitmapDescriptorFactory.HUE_GREEN;
        } else if (magnitude < 4.5) {
            color = BitmapDescriptorFactory.HUE_YELLOW;
        } else {
            color = BitmapDescriptorFactory.HUE_RED;
        }
        return color;
    }
}
