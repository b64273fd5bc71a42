/*
 * Shows form data points as clustered markers on a map, follows the device position, and lays a
 * downloaded imagery picture over a bounding box. onCreate reads the form extras, wires the
 * buttons, starts location tracking or asks for GPS, and parses stored imagery JSON into the side
 * drawer and the static bounds. Once onMapReady has set mMap and the cluster manager, rows from
 * the local table are loaded through the stored filters and plotted by populateMap. The Sync and
 * All buttons fetch fresh rows from the server, rebuild the table and filters, then plot again.
 * Picking a drawer item sets url and the bounds, downloads the image, and the handler turns the
 * saved file into a ground overlay.
 */
package com.torlafen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;
import com.orhanobut.logger.Logger;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.InfoMarkerRenderer;
import com.torlafen.custom.TextView;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.filter.FilterActivity;
import com.torlafen.fragmnent.SideDrawerFragment;
import com.torlafen.models.ImaginaryData;
import com.torlafen.models.ImaginaryRoot;
import com.torlafen.models.MapData;
import com.torlafen.models.MyItem;
import com.torlafen.utils.DownloadImage;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity that displays a Google map with a ground overlay.
 * <p>
 * A ground overlay is an image that is fixed to a map.
 */
public class MapsImageryActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnGroundOverlayClickListener,
        SideDrawerFragment.OnListFragmentInteractionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request codes for startActivityForResult; onActivityResult matches the filter and GPS codes.
     */
    private final static int RQ_FORM_FILL = 2;
    private final static int RQ_GPS_ENABLE = 5;
    private final static int RQ_FILTER = 6;
    /**
     * Passed to the Play services error dialog that checkPlayServices shows.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    // South-west corner of the overlay.
    private static LatLng BOUNDS_SOUTH_WEST = new LatLng(-25.5954991705025, 30.8750373577071);
    /**
     * Both corners are static and not final, so values set by setUpImaginary or onItemSelect from
     * a bbox string stay in place for later instances of this activity in the same process.
     */
    private static LatLng BOUNDS_NORTH_EAST = new LatLng(-25.5904027073391, 30.8786462526882);
    /**
     * Device-position marker added by onLocationChanged; populateMap sets it back to null because
     * mMap.clear() removes it from the map.
     */
    Marker marker = null;
    private static final int TRANSPARENCY_MAX = 100;
    // A ground overlay is a fixed image that is placed at a specific location on the map.
    private GroundOverlay mGroundOverlay;
    /**
     * Latest overlay added by setOverlay; the overlay click handler and toggleClickability act
     * only on this one.
     */
    private GroundOverlay mGroundOverlayRotated;
    /**
     * Null until onMapReady runs; the switch listener, the handler and onLocationChanged check it
     * before use.
     */
    private GoogleMap mMap;
    /**
     * Built only when checkPlayServices succeeds; startTakingLocation asks it for updates with
     * mLocationRequest once it is connected.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last fix from the tracker or the fused provider, 0.0 until the first one arrives;
     * openSureveyForm passes these values on.
     */
    private double longitude = 0.0;
    private double latitide = 0.0;
    private double altitude;
    /**
     * Taken from the launching intent; tableName names the local table and is also the preferences
     * key under which the filter definitions are stored.
     */
    private int formId;
    private String formName;
    private String tableName;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawerPane)
    RelativeLayout mDrawerRel;
    @BindView(R.id.btnFieldTask)
    com.torlafen.custom.Button btnFieldTask;
    SideDrawerFragment sideDrawerFragment;
    LocationTracker tracker;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Rows that populateMap plots; each load replaces the whole list rather than appending to it.
     */
    private ArrayList<MapData> mMapDatas = new ArrayList<>();
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Column name to the distinct values read from the table; sent to FilterActivity as its "data"
     * extra.
     */
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
    /**
     * Column name to title, handed to every table query so rows can be shown with titles.
     */
    private HashMap<String, String> columnTitle = new HashMap<>();
    /**
     * Column name to title, sent to FilterActivity as "listTitle".
     */
    private HashMap<String, String> filterList = new HashMap<>();
    private HashMap<String, String> columns = new HashMap<>();
    /**
     * Selection returned by FilterActivity, column name to chosen values; empty until a filter
     * result arrives, so applyFilter then builds only the date clause.
     */
    private HashMap<String, ArrayList<String>> filter = new HashMap<>();
    /**
     * Set from a date_range filter entry or from FilterActivity; a non-empty fromDate sends
     * loading through applyFilter.
     */
    private String fromDate;
    private String toDate;
    private Button btnFilter;
    dbHelperOperations db;
    private Button btnSync;
    com.torlafen.custom.Button btnFrom;
    Switch switchMapType;
    @BindView(com.torlafen.cropscout.R.id.toolBar)
    Toolbar toolBar;
    @BindView(com.torlafen.cropscout.R.id.toolbar_title)
    TextView toolbar_title;
    Button btnAll;
    private int mCurrentEntry = 0;
    /**
     * Image address chosen in the drawer; downloadImage reads it when the download starts, not
     * when the item is picked.
     */
    private String url = "";
    private String filePath;


    DownloadImage downloadImage;


    /**
     * Raw bbox string from the stored imagery JSON; onItemSelect falls back to it when the chosen
     * item has no bbox.
     */
    private String bounds;

    /**
     * Reads the form extras, wires every button, starts location work, and finally parses the
     * imagery data, which also builds the drawer and the Play services client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_imagery);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText(getString(R.string.title_map_ndvi));
        db = new dbHelperOperations(this);
        // Get a handle to the fragment and register the callback.

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // getExtras() is null when the intent carries no extras, so this activity has to be
        // started with formId, formName and tableName.
        formId = getIntent().getExtras().getInt("formId");
        formName = getIntent().getExtras().getString("formName");
        tableName = getIntent().getExtras().getString("tableName");


        btnFilter = (Button) findViewById(R.id.btnFilter);
        btnSync = (Button) findViewById(R.id.btnSync);
        btnFrom = (com.torlafen.custom.Button) findViewById(R.id.btnForm);
        btnAll = (Button) findViewById(R.id.btnAll);
        switchMapType = (Switch) findViewById(com.torlafen.cropscout.R.id.switchMapType);

        // Ignored until the map exists; onMapReady sets HYBRID whatever the switch shows.
        switchMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mMap != null) {
                    if (isChecked) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }

            }
        });

        int farmId = Preferences.getAppPrefInt("farm_id", 0);


        // Sends the current column values and titles; the chosen selection comes back to
        // onActivityResult under RQ_FILTER.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MapsImageryActivity.this, FilterActivity.class);
                intent.putExtra("data", filterMap);
                intent.putExtra("listTitle", filterList);
                startActivityForResult(intent, RQ_FILTER);

            }
        });

        // Sync passes false, so the request asks for "sync" and the result is plotted through the
        // filters; All passes true and plots the whole table. Both do nothing but show a toast
        // when there is no network.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(MapsImageryActivity.this)) {
                    getLatLongApiCall(false);
                } else {
                    Utils.showToast(MapsImageryActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(MapsImageryActivity.this)) {
                    getLatLongApiCall(true);
                } else {
                    Utils.showToast(MapsImageryActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSureveyForm();
            }
        });

        btnFieldTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MapsImageryActivity.this, FieldTaskActivity.class);
                startActivity(intent);
            }
        });


        // With GPS off the user is sent to the settings dialog, and returning from settings calls
        // startTakingLocation.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            startTakingLocation();
        }


        mapFragment.getMapAsync(this);

       setUpImaginary();
    }


    private ArrayList<ImaginaryRoot> imaginaryData=new ArrayList<>();

    /**
     * Parses the "list_data" preference as JSON holding a "bbox" string and a data.IMAGERY object.
     * Each key of IMAGERY becomes one ImaginaryRoot with two groups: "Month And Year" from
     * month_year_layers and "Layers" from layers. It then applies the bbox to the static corners,
     * builds the drawer, and sets up the Play services client when available.
     */
    private void setUpImaginary(){
        ArrayList<HashMap<String, List<ImaginaryData>>> data = new ArrayList<>();
        String list_data = Preferences.getAppPrefString("list_data");
        try {
            Logger.d(list_data);

            JSONObject mainObject = new JSONObject(list_data);

            // optString gives an empty string when "bbox" is missing, which leaves both corners
            // unchanged below.
            bounds = mainObject.optString("bbox");

            JSONObject jsonObject = mainObject.getJSONObject("data").getJSONObject("IMAGERY");

            Iterator<String> iteratorr = jsonObject.keys();

            ArrayList<ImaginaryRoot> imaginaryRoots=new ArrayList<>();
            while (iteratorr.hasNext()) {
                ImaginaryRoot root = new ImaginaryRoot();
                // Reset for each key so every root gets its own two-entry list instead of sharing
                // one.
                data = new ArrayList<>();
                String key = iteratorr.next();
                JSONObject insideobj = (JSONObject) jsonObject.get(key);
                JSONArray dates = insideobj.optJSONArray("month_year_layers");
                ArrayList<ImaginaryData> dateObjs = new ArrayList<>();
                // A missing or empty array still adds its group, holding an empty list.
                if (dates != null && dates.length() > 0) {
                    for(int i=0; i < dates.length(); i++ ){
                        dateObjs.add(new ImaginaryData(dates.getJSONObject(i)));
                    }
                }
                HashMap dateMap = new HashMap<String, List<ImaginaryData>>();
                dateMap.put("Month And Year", dateObjs);
                data.add(dateMap);

                JSONArray layers = insideobj.optJSONArray("layers");
                ArrayList<ImaginaryData> layerObjects = new ArrayList<>();
                if (layers != null && layers.length() > 0) {
                    for(int i=0; i < layers.length(); i++){
                        layerObjects.add(new ImaginaryData(layers.getJSONObject(i)));
                    }
                }
                HashMap layerMap = new HashMap<String, List<ImaginaryData>>();
                layerMap.put("Layers", layerObjects);
                data.add(layerMap);

                root.setName(key);
                root.setData(data);

                imaginaryRoots.add(root);

            };
            // Roots are added only after every key has parsed, so a JSONException anywhere leaves
            // imaginaryData empty, while bounds may already have been read.
            imaginaryData.addAll(imaginaryRoots);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // bbox is read as "lat1,lng1,lat2,lng2". Two parts set only BOUNDS_SOUTH_WEST, four set
        // both corners, and fewer keep the previous values. Every part must parse as a double or
        // parseDouble throws.
        if(!Utils.isEmptyString(bounds)){
            String[] lat_longs=bounds.split(",");
            if(lat_longs.length>1){
                BOUNDS_SOUTH_WEST=new LatLng(Double.parseDouble(lat_longs[0]),Double.parseDouble(lat_longs[1]));
            }
            if(lat_longs.length>3){
                BOUNDS_NORTH_EAST=new LatLng(Double.parseDouble(lat_longs[2]),Double.parseDouble(lat_longs[3]));
            }
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        mapFragment.getMapAsync(this);
        setupDrawer();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        // The client connects in the background and onConnected calls startTakingLocation, which
        // needs mLocationRequest from createLocationRequest for the fused updates.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        } else {
            System.out.println("Service not available");
        }

    }

    /**
     * Links the drawer to the toolbar's menu button, adds the drawer fragment, and hands it the
     * parsed imagery list.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolBar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu each time the drawer opens or closes.
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };


        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Makes the toolbar indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        sideDrawerFragment = new SideDrawerFragment();
        getSupportFragmentManager()
                .beginTransaction().add(R.id.drawerPane, sideDrawerFragment).commit();

        // commit() is asynchronous, so the fragment is not attached when this method returns; the
        // list is passed 3000 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sideDrawerFragment.setData(imaginaryData);
            }
        }, 3000);

    }


    /**
     * Opens the dashboard with the last fix, which is 0.0 for each value before any location
     * arrives, and forwards the "result" extra when the launching intent has one.
     */
    private void openSureveyForm() {
        Intent formsIntent = new Intent(MapsImageryActivity.this, DashboardActivity.class);
        formsIntent.putExtra("lati", latitide);
        formsIntent.putExtra("longi", longitude);
        formsIntent.putExtra("alti", altitude);
        if (getIntent().hasExtra("result")) {
            formsIntent.putExtra("result", getIntent().getExtras().getString("result"));
        }
        startActivityForResult(formsIntent, RQ_FORM_FILL);
    }

    /*
  build alert message for no gps option
   */
    private void buildAlertMessageNoGps() {
        // The dialog cannot be dismissed by tapping outside it. Yes opens location settings under
        // RQ_GPS_ENABLE; No only closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_eneble_alert_msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RQ_GPS_ENABLE);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts both location sources when at least one location permission is granted, otherwise
     * asks for them under request code 1. It is called from onCreate, the GPS settings return, a
     * permission grant, onConnected and populateMap, so it can run many times.
     */
    private void startTakingLocation() {

        // The request happens only when both permissions are missing; with just one granted the
        // tracker still starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {


            System.out.println("start location ");
            // Every call builds a new tracker, so the one already listening is stopped first.
            // Updates come at most every 5000 ms or 1 m of movement, and the tracker times out
            // after 600000 ms, which is 10 minutes.
            if (tracker != null) {
                tracker.stopListening();
            }
            tracker = new LocationTracker(this,
                    (new TrackerSettings()).setUseGPS(true).setUseNetwork(true).setUsePassive(true).setTimeBetweenUpdates(5000).setTimeout(600000).setMetersBetweenUpdates(1)) {

                @Override
                public void onLocationFound(Location location) {

                    // Tracker fixes only update the stored position; the camera and marker move
                    // only on fused updates in onLocationChanged.
                    latitide = location.getLatitude();

                    longitude = location.getLongitude();

                    altitude = location.getAltitude();
                }

                @Override
                public void onTimeout() {

                    System.out.println("time out");
                }
            };

            tracker.startListening();

            // Fused updates start only when the client exists and is connected; otherwise
            // onConnected calls this method again later.
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            }
        }
    }

    /**
     * Code 1 comes from startTakingLocation and code 102 from onItemSelect. The location case
     * counts as granted only when both fine and coarse are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    startTakingLocation();
                    if (mMap != null) {
                        // The my-location layer requires the permission, so it is turned on only
                        // after the grant.
                        mMap.setMyLocationEnabled(true);
                    }
                } else { // if not granted
                    Utils.showToast(this, getString(R.string.permission_not_granted));
                }
                break;
            // Storage granted after an imagery item was chosen: its download starts now, using the
            // url stored at selection time.
            case 102:
                // storage granted after an imagery item was chosen: its download starts now
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadImage();
                }
                break;
        }
    }

    /**
     * Called when the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        // Stored first, since later map work and several callbacks read mMap.
        mMap = googleMap;
        googleMap.setOnGroundOverlayClickListener(this);

        // Starts on BOUNDS_SOUTH_WEST at zoom 12 before any data is plotted.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS_SOUTH_WEST, 12));

        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // InfoMarkerRenderer draws the cluster items, and the camera-idle listener lets the
        // manager re-cluster after each camera move.
        mClusterManager = new ClusterManager<MyItem>(this, mMap);

        mClusterManager.setRenderer(new InfoMarkerRenderer(MapsImageryActivity.this, mMap, mClusterManager));

        mMap.setOnCameraIdleListener(mClusterManager);

        // Filter definitions are those saved by getLatLongApiCall under the table's name. Each
        // entry whose filter_type is not date_range adds its column to the three maps; a
        // date_range entry sets fromDate and toDate.
        String filters_data = Preferences.getAppPrefString(tableName);

        if (!Utils.isEmptyString(filters_data)) {
            try {
                JSONArray filters = new JSONArray(filters_data);
                filterList.clear();
                columnTitle.clear();
                filterMap.clear();
                Logger.d(filters);
                // Walks from the last entry to the first, so for a repeated column_name the
                // earlier entry wins. For entries [A, date_range, B] the order is B, date_range,
                // A.
                for (int i = filters.length() - 1; i >= 0; i--) {
                    JSONObject obj = filters.getJSONObject(i);
                    if (!obj.getString("filter_type").equalsIgnoreCase("date_range")) {
                        filterMap.put(obj.getString("column_name"), db.getFilterData(tableName, obj.getString("column_name")));
                        filterList.put(obj.getString("column_name"), obj.getString("title"));
                        columnTitle.put(obj.getString("column_name"), obj.getString("title"));
                    } else {
                        fromDate = obj.optString("start_date");
                        toDate = obj.optString("end_date");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // With a stored date range the rows go through applyFilter; otherwise every row for the
        // saved farm id is loaded.
        if (!Utils.isEmptyString(fromDate)) {
            applyFilter();
        } else {
            int farmId = Preferences.getAppPrefInt("farm_id", 0);
            mMapDatas = db.getMapData(tableName, columnTitle, farmId);
            populateMap();
        }
    }


    /*
    get lat long map data for the form
     */
    private void getLatLongApiCall(final boolean isAll) {
        // Posts form_id, plus farm_id when it is not 0, with a bearer token and an "all" or "sync"
        // mode. On HTTP 200 with a body status of 200 it rebuilds the local table, saves and
        // parses the filter definitions, and plots the rows. A network failure only closes the
        // progress dialog and leaves the map unchanged.
        final ProgressDialog dialog = Utils.showProgress(this, "Please wait", false);

        final JsonObject request = new JsonObject();


        int farmId = Preferences.getAppPrefInt("farm_id", 0);


        if (farmId != 0) {
            request.addProperty("farm_id", farmId);
        }
        request.addProperty("form_id", formId);

        Log.d("req", request.toString());
        Log.d("URL", "https://maps.example/api/v1/form/test/get/map/data");
        ApiClient.getClient().create(RequestCreatore.class).getMapDataTest("bearer " + Preferences.getAppPrefString("token"), request, isAll ? "all" : "sync").enqueue(new Callback<JsonObject>() {


            @Override
            public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                Logger.e("Response \t" + response.body());
                dialog.dismiss();

                if (response.code() == 200) {


                    try {
                        // Cleared before parsing, so a bad body or a non-200 status leaves an
                        // empty list that the block after the try plots as an empty map when no
                        // date range is set.
                        mMapDatas = new ArrayList<>();
                        JSONObject result = new JSONObject(response.body().toString());
                        if (result.optInt("status") == 200) {
                            Logger.json(String.valueOf(result));

                            String tableData = result.getString("table");
                            JSONArray mapData = result.getJSONArray("result");
                            JSONArray filter = result.getJSONArray("filter");
                            JSONArray columns = result.getJSONArray("columns");


                            // The table has to be written first because the filter values below
                            // are read back from it.
                            db.createTable(tableData, columns, mapData, formId);

                            Logger.json(String.valueOf(filter));
                            // Saved under the returned table name; onMapReady reads definitions
                            // with the tableName extra.
                            Preferences.writeSharedPreferences(tableData, filter.toString());

                            filterList.clear();
                            columnTitle.clear();
                            filterMap.clear();

                            // Same reverse walk as in onMapReady. fromDate and toDate change only
                            // when a date_range entry exists, so a range from an earlier load or
                            // from FilterActivity stays in effect.
                            for (int i = filter.length() - 1; i >= 0; i--) {
                                JSONObject obj = filter.getJSONObject(i);
                                if (!obj.getString("filter_type").equalsIgnoreCase("date_range")) {
                                    filterMap.put(obj.getString("column_name"), db.getFilterData(tableData, obj.getString("column_name")));
                                    filterList.put(obj.getString("column_name"), obj.getString("title"));
                                    columnTitle.put(obj.getString("column_name"), obj.getString("title"));
                                } else {
                                    fromDate = obj.optString("start_date");
                                    toDate = obj.optString("end_date");
                                }
                            }


                            // With a date range, All shows the whole table and Sync goes through
                            // the filters; without one, rows for the farm id are loaded here and
                            // plotted below.
                            if (!Utils.isEmptyString(fromDate)) {
                                if (isAll) {
                                    displayAllData();
                                } else {
                                    applyFilter();
                                }
                            } else {
                                mMapDatas = db.getMapData(tableData, columnTitle, farmId);
                            }
                            dialog.dismiss();
                        } else {
                            Utils.showToast(MapsImageryActivity.this, result.optString("msg"));

                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                    // Runs even when the body status was not 200. With isAll set, displayAllData
                    // replaces the farm rows loaded above with the whole table.
                    if (Utils.isEmptyString(fromDate)) {
                        if (isAll) {
                            displayAllData();
                        } else {
                            populateMap();
                        }
                    }

                    dialog.dismiss();
                }
            }


            @Override
            public void onFailure(final Call<JsonObject> call, final Throwable t) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Appends one MapData per element of mapData to mMapDatas; an element that fails to parse is
     * logged and skipped while the rest are still added.
     */
    private void setMapPinData(JSONArray mapData, String tableData) {
        for (int i = 0; i < mapData.length(); i++) {
            try {
                MapData mapData1 = new MapData(mapData.getJSONObject(i));
                mMapDatas.add(mapData1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selected values arrive as a serialized map under "data" and are cast unchecked. A
        // result under RQ_GPS_ENABLE restarts location whatever its result code, and
        // startTakingLocation checks permissions itself.
        if (resultCode == RESULT_OK && requestCode == RQ_FILTER) {
            fromDate = data.getStringExtra("fromDate");
            toDate = data.getStringExtra("toDate");
            filter = (HashMap<String, ArrayList<String>>) data.getExtras().get("data");

            applyFilter();

        } else if (requestCode == RQ_GPS_ENABLE) {
            startTakingLocation();
        }
    }

    /**
     * Builds a SQL WHERE clause from the date range and the selected values, runs it on tableName,
     * and plots the rows. For fromDate F, toDate T and filter {crop=[a, b'c]} the query ends with:
     * where created_at BETWEEN 'F 00:00:00' AND 'T 23:59:59' AND "crop" IN('a','b''c').
     */
    private void applyFilter() {

        System.out.println("fromDate " + fromDate);
        System.out.println("toDate " + toDate);
        System.out.println("filter " + filter);

        StringBuilder builder = new StringBuilder();

        if (!Utils.isEmptyString(fromDate)) {
            // The whole days from fromDate to toDate are covered, from midnight to 23:59:59, with
            // single quotes doubled.
            builder.append("created_at BETWEEN '" + String.valueOf(fromDate).replace("'", "''") + " 00:00:00" + "' AND '" + String.valueOf(toDate).replace("'", "''") + " 23:59:59" + "'");
        }

        // HashMap key order is not fixed, so the clause order can differ between runs; the result
        // does not, since every clause is joined with AND.
        ArrayList<String> keys = new ArrayList(filter.keySet());

        for (int i = 0; i < keys.size(); i++) {

            // An AND comes before every column clause except the first, and before the first too
            // when a date clause already exists.
            if (i > 0) {
                builder.append(" AND ");
            } else if (!Utils.isEmptyString(fromDate)) {
                builder.append(" AND ");
            }

            // Column names sit in double quotes, with any inner double quote doubled.
            builder.append("\"" + keys.get(i).replace("\"", "\"\"") + "\" IN(");
            ArrayList<String> filterArray = filter.get(keys.get(i));


            String oprValue = "";
            for (int j = 0; j < filterArray.size(); j++) {
                // quotes inside a value are doubled so the SQL literal stays intact
                String value = String.valueOf(filterArray.get(j)).replace("'", "''");
                if (j == 0) {
                    oprValue = "'" + value + "'";
                } else {
                    oprValue = oprValue + ",'" + value + "'";
                }
            }

            builder.append(oprValue + ")");


        }

        // With no date and no selection the builder is empty and the query reads the whole table.
        String query = "select * from " + tableName + (Utils.isEmptyString(builder.toString()) ? "" : " where " + builder.toString());

        System.out.println("query " + query);


        // Rows are read with column titles attached, replacing the current list.
        mMapDatas = db.getMapFilteredData(query, columnTitle);

        populateMap();

    }

    /**
     * Loads every row of tableName, ignoring both the date range and the selection.
     */
    private void displayAllData() {
        String query = "select * from " + tableName;

        System.out.println("query " + query);


        mMapDatas = db.getMapFilteredData(query, columnTitle);

        populateMap();

    }


    /**
     * Needs mMap and mClusterManager, so it may only run after onMapReady. mMap.clear() removes
     * every marker and ground overlay, so a refresh also drops any imagery overlay.
     */
    private void populateMap() {
        mMap.clear();
        // the device marker went with the clear, so the next fix adds it again
        marker = null;

        mClusterManager.clearItems();

        System.out.println("DATA POINTS " + mMapDatas.size());
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);
        List<MyItem> myItems = new ArrayList<>();

        double average_lat = 0.0;
        double average_lng = 0.0;
        for (int i = 0; i < mMapDatas.size(); i++) {

            MapData mapData = mMapDatas.get(i);

            // Rows missing either coordinate are skipped; a non-numeric coordinate makes
            // parseDouble throw.
            if (!Utils.isEmptyString(mapData.getLatitude()) && !Utils.isEmptyString(mapData.getLongitude())) {
                MyItem item = new MyItem(Double.parseDouble(mapData.getLatitude()), Double.parseDouble(mapData.getLongitude()), "", mapData.getData(), "");
                mClusterManager.addItem(item);
                myItems.add(item);

                if (!Utils.isEmptyString(mapData.getLatitude()))
                    average_lat = Double.parseDouble(mapData.getLatitude());

                if (!Utils.isEmptyString(mapData.getLongitude()))
                    average_lng = Double.parseDouble(mapData.getLongitude());
            }


        }


        // Only the first row is checked; if it lacks coordinates the camera stays put even when
        // later rows have them.
        if (mMapDatas.size() > 0 && !Utils.isEmptyString(mMapDatas.get(0).getLatitude())
                && !Utils.isEmptyString(mMapDatas.get(0).getLongitude())) {
            // Move the camera instantly to the first data point, when it has coordinates.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(mMapDatas.get(0).getLatitude()), Double.parseDouble(mMapDatas.get(0).getLongitude()))));

        }


        // The my-location layer is turned on only when both permissions are granted, and the
        // location sources are restarted at the same time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startTakingLocation();
            mMap.setMyLocationEnabled(true);
        }


        // Zoom in, animating the camera; the items are clustered again, since a camera that stays
        // at zoom 13 would not redraw them.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
        mClusterManager.cluster();


        // Returning true consumes the click, so a marker with an empty snippet opens no info
        // window; false keeps the map's default handling.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                System.out.println("click " + marker.getPosition());

                if (Utils.isEmptyString(marker.getSnippet())) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // getInfoWindow returning null keeps the default frame and fills it from getInfoContents,
        // which renders the snippet as HTML in gray, or returns an empty layout when there is
        // none.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                LinearLayout view = new LinearLayout(MapsImageryActivity.this);
                view.setOrientation(LinearLayout.VERTICAL);

                if (!Utils.isEmptyString(marker.getSnippet())) {
                    android.widget.TextView infoTextView = new android.widget.TextView(MapsImageryActivity.this);
                    infoTextView.setTextColor(Color.GRAY);
                    infoTextView.setText(Html.fromHtml(marker.getSnippet()));
                    view.addView(infoTextView);
                    return view;
                } else {

                    return view;
                }
            }
        });


    }


    /**
     * Places the downloaded image over the BOUNDS_SOUTH_WEST to BOUNDS_NORTH_EAST box. Each call
     * adds a new overlay, and mGroundOverlayRotated refers only to the latest one.
     */
    private void setOverlay(BitmapDescriptor unknownFile) {

        // The drawer is closed so the new overlay is visible.
        mDrawerLayout.closeDrawers();


        // LatLngBounds takes south-west first and throws if BOUNDS_SOUTH_WEST lies north of
        // BOUNDS_NORTH_EAST.
        LatLngBounds overlayBounds = new LatLngBounds(BOUNDS_SOUTH_WEST, BOUNDS_NORTH_EAST);


        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                .image(unknownFile)
                .positionFromBounds(overlayBounds);


        mGroundOverlayRotated = mMap.addGroundOverlay(overlayOptions);
        // Sets the accessibility description of the map view.
        mMap.setContentDescription("Google Map with ground overlay.");


    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the Play services dialog; any other
     * error shows a toast and finishes the activity. Both return false, so no client is built.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Acts on the latest overlay whichever one was clicked. With 0.5 - t the transparency
     * alternates: 0 becomes 0.5, and 0.5 becomes 0.
     */
    @Override
    public void onGroundOverlayClick(final GroundOverlay groundOverlay) {
        // Toggle the values.
        mGroundOverlayRotated.setTransparency(0.5f - mGroundOverlayRotated.getTransparency());

    }


    /**
     * Toggles clickability for a ground overlay whenever its associated checkbox
     * is clicked.
     *
     * @param view View that was clicked
     */
    public void toggleClickability(View view) {
        // The view must be a CheckBox; nothing happens before the first overlay exists.
        if (mGroundOverlayRotated != null) {
            mGroundOverlayRotated.setClickable(((CheckBox) view).isChecked());
        }
    }

    public void switchImage(View v){


    }

    @Override
    public void onListFragmentInteraction(final ImaginaryData itemModel) {
        // Only stores the address and centers on the south-west corner at zoom 11; no download
        // starts here.
        url = itemModel.getImageUrl();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS_SOUTH_WEST, 11));
    }

    @Override
    public void onItemSelect(String url, String bbox) {
        this.url = url;
        System.out.println("URL " + url);


        if (!Utils.isEmptyString(bbox)) {
            String[] lat_longs=bbox.split(",");
            if(lat_longs.length>1){
                BOUNDS_SOUTH_WEST=new LatLng(Double.parseDouble(lat_longs[0]),Double.parseDouble(lat_longs[1]));
            }
            if(lat_longs.length>3){
                BOUNDS_NORTH_EAST=new LatLng(Double.parseDouble(lat_longs[2]),Double.parseDouble(lat_longs[3]));
            }
        } else if (!Utils.isEmptyString(bounds)) {
            // Fall back to the bounds from the stored imagery data
            String[] lat_longs=bounds.split(",");
            if(lat_longs.length>1){
                BOUNDS_SOUTH_WEST=new LatLng(Double.parseDouble(lat_longs[0]),Double.parseDouble(lat_longs[1]));
            }
            if(lat_longs.length>3){
                BOUNDS_NORTH_EAST=new LatLng(Double.parseDouble(lat_longs[2]),Double.parseDouble(lat_longs[3]));
            }
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS_SOUTH_WEST, 13));
        mDrawerLayout.closeDrawers();


        // Below API 23 permissions are granted at install time, so the download starts at once;
        // otherwise a missing grant is requested under code 102 and onRequestPermissionsResult
        // starts the download.
        if (Build.VERSION.SDK_INT < 23) {
            downloadImage();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadImage();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }
        }

    }


    /**
     * A new DownloadImage is created for each call with this activity's handler, which receives
     * the saved file path when the download ends.
     */
    private void downloadImage() {
        Log.e("url", " is " + url);


        /*
          download image using asycn task
         */
        downloadImage = new DownloadImage(MapsImageryActivity.this, handler);
        downloadImage.execute(url);
    }


    /**
     * Created with the activity on the main thread, so the message is handled there. An empty path
     * or a missing map adds no overlay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            filePath = msg.getData().getString("path");

            if (!Utils.isEmptyString(filePath) && (mMap != null)) {
                setOverlay(BitmapDescriptorFactory.fromPath(filePath));
            }
        }
    };


    @Override
    public void onLocationChanged(Location location) {
        // Fused updates store the fix, then recenter the camera at zoom 14 on every update,
        // replacing any view set by populateMap or onItemSelect.
        latitide = location.getLatitude();
        longitude = location.getLongitude();
        System.out.println(" Location changes latitude " + latitide + "   Longitude " + longitude);
        altitude = location.getAltitude();
        // a fix that comes before the map is ready only keeps the position
        if (mMap == null) {
            return;
        }
        LatLng curr_loc = new LatLng(latitide, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curr_loc, 14));
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);

        // One marker is reused and moved; it is added again after populateMap has set it to null.
        if (marker == null) {
            marker = mMap.addMarker(new MarkerOptions().position(curr_loc).icon(markerIcon));
        } else {
            marker.setPosition(curr_loc);
        }

    }

    @Override
    protected void onDestroy() {
        // The tracker and fused updates are stopped so nothing writes to this activity after it is
        // gone; updates are removed before disconnect because removal needs a connected client.
        if (tracker != null) {
            tracker.stopListening();
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        System.out.println("onConnected");

        // Fused updates can be requested only now that the client is connected, so location
        // starting is retried here.
        startTakingLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.println("onConnectionFailed");
    }

    protected synchronized void buildGoogleApiClient() {

        // Registers this activity for connection callbacks and adds the location API; connect()
        // returns at once and reports through onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    protected void createLocationRequest() {
        // Asks for high-accuracy fixes every 10000 ms, at most every 5000 ms, and only after at
        // least 3 m of movement.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Read by createLocationRequest: intervals in milliseconds and displacement in meters.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 3;
}
