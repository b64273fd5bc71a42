/*
 * Shows sighting reports as clustered markers on a Google map, reading rows from a local database
 * table that a server call refreshes. onCreate wires the buttons, location tracking and the
 * asynchronous map. onMapReady rebuilds the filter maps from cached preferences, then draws either
 * the date-filtered rows or every row. getLatLongApiCall stores fresh rows and filter definitions
 * and redraws, and populateMap places the markers and hooks tap and info-window events that show
 * or hide the delete and edit buttons. The filter maps, date range and selections are shared by
 * these paths and are passed to FilterActivity and ReportsActivity.
 */
package com.torlafen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.InfoMarkerRenderer;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.filter.FilterActivity;
import com.torlafen.fragmnent.CustomPopupFragment;
import com.torlafen.models.MapData;
import com.torlafen.models.MyItem;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in onCreate hand the map to onMapReady; until
 * then mMap is null and drawing is deferred.
 */
public class SightingAlertsMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final int RQ_FORM_FILL = 2;
    /**
     * Request code for the location settings screen opened from the no-GPS dialog.
     */
    private static final int RQ_GPS_ENABLE = 5;
    /**
     * The only request code that onActivityResult acts on; its result carries the date range and
     * the chosen filter values.
     */
    private static final int RQ_FILTER = 6;
    /**
     * Null until onMapReady; the switch listener, the permission result and populateMap each check
     * it before use.
     */
    private GoogleMap mMap;
    /**
     * Created in onMapReady together with mMap, so the null check on mMap in populateMap also
     * covers this field.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Rebuilt on each populateMap call with one item for each row that has coordinates.
     */
    List<MyItem> itemsList = new ArrayList<>();
    dbHelperOperations db;


    /**
     * Latitude, longitude and altitude hold the last fix from the tracker and stay at their
     * defaults until the first onLocationFound.
     */
    private double longitude = 0.0;
    private double latitide = 0.0;
    private double altitude;
    LocationTracker tracker;

    private Button btnFilter, btnSync, btnNotification;
    Button btnFrom, btnAll;
    Button btnDelete, btnEdit;
    Button btnReport;

    /**
     * Rows for the current drawing; each query replaces the whole list before populateMap reads
     * it.
     */
    private ArrayList<MapData> mMapDatas = new ArrayList<>();
    /**
     * fromDate and toDate come from the date_range filter entry or from a FilterActivity result;
     * markerId is the title of the marker whose window is showing and is reset to empty when it
     * hides.
     */
    private String fromDate, toDate, markerId, variableName;
    /**
     * Maps a column name to the values db.getFilterData returns for it; it is sent to
     * FilterActivity as the choices.
     */
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
    /**
     * Maps a column name to its display title and is passed to every map-data query.
     */
    private HashMap<String, String> columnTitle = new HashMap<>();
    private HashMap<String, String> filterList = new HashMap<>();
    /**
     * Maps a column name to its variable_name for ReportsActivity. Unlike the three maps above it
     * is not cleared when the filters are rebuilt, so a column seen once keeps its entry.
     */
    private HashMap<String, String> variableNameList = new HashMap<>();
    private HashMap<String, String> columns = new HashMap<>();

    /**
     * Key for the cached filter definitions in preferences and the table that applyFilter and
     * displayAllData query.
     */
    private String tableName = "sighting_report_migratory";


    /**
     * Values chosen in FilterActivity, keyed by column. It stays empty until the first filter
     * result, so applyFilter then adds only the date clause.
     */
    private HashMap<String, ArrayList<String>> filter = new HashMap<>();
    /**
     * Set to true here and not reassigned in this class, so onCreate hides the form and sync
     * buttons.
     */
    private boolean isMySighting = true;
    /**
     * Sent in the request body and given to db.createTable when a response is stored.
     */
    private int formId = -1;
    private InfoWindowManager infoWindowManager;
    Switch switchMapType;
    private InfoWindow formWindow;
    /**
     * Row id delivered in the launch intent; populateMap centres the camera on the row with this
     * id when it is drawn.
     */
    String pushMarkerId;
    /**
     * Set when a window with content is shown and cleared when a hide starts. If a new window is
     * shown before the old one finishes hiding, onWindowHidden sees true and leaves the buttons
     * visible.
     */
    boolean isShown = false;

    /**
     * Filled from the server or from preferences. A null proviences means none are loaded yet, so
     * the notification button fetches data instead of opening its screen.
     */
    JSONArray proviences, notificationType, migratoryType;
    JSONObject sightingNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The container whose touches the info window manager intercepts so the popup window can
        // react to taps.
        TouchInterceptFrameLayout mapViewFrameLayout = findViewById(R.id.mapViewContainer);

        infoWindowManager = new InfoWindowManager(getSupportFragmentManager());

        // You should manage InfoWindow's lifecycle mirroring your MapView's lifecycle.
        infoWindowManager.onParentViewCreated(mapViewFrameLayout, savedInstanceState);
        infoWindowManager.setHideOnFling(true);

        // Present when the screen is opened for a specific sighting; the id is matched against row
        // ids in populateMap.
        if (getIntent().hasExtra("extra_marker_id")) {
            pushMarkerId = getIntent().getExtras().getString("extra_marker_id", "");
        }
        db = new dbHelperOperations(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        btnFilter = findViewById(R.id.btnFilter);
        btnSync = findViewById(R.id.btnSync);
        btnFrom = findViewById(R.id.btnForm);
        btnAll = findViewById(R.id.btnAll);
        btnDelete = findViewById(R.id.btnDelete);
        btnEdit = findViewById(R.id.btnEdit);
        btnReport = findViewById(R.id.btnReport);
        btnNotification = findViewById(R.id.btnNotification);
        btnNotification.setVisibility(View.VISIBLE);
        // The switch id is read from the com.torlafen.cropscout R class, not from this package's
        // R.
        switchMapType = findViewById(com.torlafen.cropscout.R.id.switchMapType);
        // Taps that come before the map is ready change nothing; once the map is ready, checked
        // selects satellite and unchecked selects normal.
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

        if (isMySighting) {
            btnFrom.setVisibility(View.GONE);
            btnSync.setVisibility(View.GONE);
        }
        // Sends the current choices and column titles; the selection returns through
        // onActivityResult under RQ_FILTER.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SightingAlertsMapsActivity.this, FilterActivity.class);
                i.putExtra("data", filterMap);
                i.putExtra("listTitle", filterList);
                startActivityForResult(i, RQ_FILTER);
            }
        });

        // Sync requests the default data set and redraws with the filters; All, below, requests
        // type all and on success draws every row with no filter.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(SightingAlertsMapsActivity.this)) {
                    getLatLongApiCall(false);
                } else {
                    Utils.showToast(SightingAlertsMapsActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(SightingAlertsMapsActivity.this)) {
                    getLatLongApiCall(true);
                } else {
                    Utils.showToast(SightingAlertsMapsActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        // The first tap before any provinces are known only starts a fetch that stores them; a
        // later tap opens the configuration screen with the stored lists.
        btnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proviences == null) {
                    getLatLongApiCall(false);
                } else {
                    Intent intent = new Intent(SightingAlertsMapsActivity.this, NotificationConfigurationActivity.class);
                    intent.putExtra("province", proviences.toString());
                    if (migratoryType != null) {
                        intent.putExtra("migratory", migratoryType.toString());
                    }
                    if (notificationType != null) {
                        intent.putExtra("notification_type", notificationType.toString());
                    }
                    // the settings as last loaded or saved
                    intent.putExtra("notifications", Preferences.getAppPrefString("sightingNotification"));
                    startActivity(intent);
                }
            }
        });

        // With GPS off, the dialog offers the settings screen, and tracking is started later by
        // populateMap once permissions are granted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            buildAlertMessageNoGps();
        else
            startTakingLocation();

        // Sends the current date range, selections and variable names, so the report matches what
        // the map shows.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(SightingAlertsMapsActivity.this)) {
                    startActivity(new Intent(SightingAlertsMapsActivity.this, ReportsActivity.class)
                            .putExtra("extra_from_date", fromDate)
                            .putExtra("extra_to_date", toDate)
                            .putExtra("extra_variable_name", variableName)
                            .putExtra("extra_filter_data", filter)
                            .putExtra("extra_vriable_data", variableNameList));
                } else {
                    Utils.showToast(SightingAlertsMapsActivity.this, getString(R.string.report_warning_internet_connection));
                }
            }
        });

        // The map arrives asynchronously, so the fetch below may finish before or after
        // onMapReady; populateMap returns early when the map is not ready yet.
        mapFragment.getMapAsync(this);

        btnReport.setVisibility(View.VISIBLE);

        // Without a network connection no fetch happens, and onMapReady draws from the rows stored
        // by the last sync.
        if (Utils.isNetworkAvailable(this)) {
            getLatLongApiCall(false);
        }
        Utils.showToast(SightingAlertsMapsActivity.this, getString(R.string.sighting_alert_note));
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes opens the system location settings
     * and No only closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_eneble_alert_msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new
                        DialogInterface.OnClickListener() {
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
     * Reports RESULT_OK to the caller when the user leaves by the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    private void startTakingLocation() {
        // Permission is requested only when neither location permission is granted, and the method
        // returns; the answer arrives in onRequestPermissionsResult with request code 1, which
        // calls back here.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }

        System.out.println("start location ");
        // Each redraw starts a tracker, so the one already listening is stopped first.
        if (tracker != null) {
            tracker.stopListening();
        }
        // Uses GPS, network and passive providers, with updates at most every 5 seconds or after 1
        // metre of movement, and times out after 10 minutes without a fix.
        tracker = new LocationTracker(SightingAlertsMapsActivity.this, new TrackerSettings()
                .setUseGPS(true)
                .setUseNetwork(true)
                .setUsePassive(true)
                .setTimeBetweenUpdates(5 * 1000)
                .setTimeout(10 * 60 * 1000)
                .setMetersBetweenUpdates(1)) {

            @Override
            public void onLocationFound(Location location) {
                // Only stores the fix; it does not move the camera or redraw markers.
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
    }

    @Override
    protected void onDestroy() {
        // Stops the current tracker so it stops listening for location once the activity is
        // destroyed.
        if (tracker != null) {
            tracker.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in startTakingLocation.
        switch (requestCode) {
            case 1: {
                // Tracking restarts and the my-location layer is enabled only when both
                // permissions are granted.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                    startTakingLocation();
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }

                } else {
                    Utils.showToast(this, getString(R.string.permission_not_granted));
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Bind the infoWindowManager to the map instance.
        infoWindowManager.onMapReady(mMap);

        // The initial type is hybrid, so the switch reaches satellite or normal only after the
        // user toggles it.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mClusterManager = new ClusterManager<>(this, mMap);
        // The second setRenderer replaces the first, so VenueMarkerRender is the renderer in use.
        mClusterManager.setRenderer(new InfoMarkerRenderer(this, mMap, mClusterManager));
        mClusterManager.setRenderer(new VenueMarkerRender(this, googleMap, mClusterManager));
        // Each camera stop makes the cluster manager recompute and redraw its clusters.
        mMap.setOnCameraIdleListener(mClusterManager);

        // Filter definitions cached by the last successful sync under the table name.
        String json = Preferences.getAppPrefString(tableName);
        // Parsing stops at the first missing or malformed value. For example, if proviences parses
        // but migratoryType does not, notificationType and sightingNotification are left as they
        // were.
        try {
            proviences = new JSONArray(Preferences.getAppPrefString("proviences"));
            migratoryType = new JSONArray(Preferences.getAppPrefString("migratoryType"));
            notificationType = new JSONArray(Preferences.getAppPrefString("notificationType"));
            sightingNotification = new JSONObject(Preferences.getAppPrefString("sightingNotification", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no cached provinces, a fetch is started so the notification screen has them.
        if (proviences == null) {
            getLatLongApiCall(false);
        }
        if (!Utils.isEmptyString(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                filterList.clear();
                columnTitle.clear();
                filterMap.clear();
                Logger.d(jsonArray);
                // Walks from the last entry to the first, so when two entries share a column name,
                // the one earlier in the array is written last and wins.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The date_range entry supplies the date window instead of a column filter.
                    if (!jsonObject.getString("filter_type").equalsIgnoreCase("date_range")) {
                        filterMap.put(jsonObject.getString("column_name"), db.getFilterData(tableName, jsonObject.getString("column_name")));
                        filterList.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                        columnTitle.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                        variableNameList.put(jsonObject.getString("column_name"), jsonObject.getString("variable_name"));
                    } else {
                        fromDate = jsonObject.optString("start_date");
                        toDate = jsonObject.optString("end_date");
                        variableName = jsonObject.optString("variable_name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With a date range, applyFilter combines it with any current selections; otherwise every
        // row is loaded with getMapData.
        if (!Utils.isEmptyString(fromDate)) {
            applyFilter();
        } else {
            mMapDatas = db.getMapData(tableName, columnTitle);
            populateMap();
        }

    }


    /**
     * isAll chooses between the default and the all data set, and on success whether to draw
     * filtered rows or every row.
     */
    private void getLatLongApiCall(boolean isAll) {

        // The dialog cannot be cancelled by the user; it is dismissed on every response and on
        // failure.
        final ProgressDialog mProgressDialog = Utils.showProgress(SightingAlertsMapsActivity.this, "Please wait", false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("farm_id", Preferences.getAppPrefInt("farm_id", 0));
        jsonObject.addProperty("form_id", formId);
        jsonObject.addProperty("type", isAll ? "all" : "default");
        Logger.d("req" + jsonObject.toString());
        Logger.d("Authorization" + "bearer ***");

        RequestCreatore req = ApiClient.getClient().create(RequestCreatore.class);
        // The call itself passes only the bearer token from preferences; the JSON object built
        // above is only logged.
        req.getSightingMigratory("bearer " + Preferences.getAppPrefString("token")).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mProgressDialog.dismiss();
                // A response with any HTTP code other than 200 only dismisses the dialog, and
                // nothing is redrawn.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        mMapDatas = new ArrayList<>();
                        JSONObject jsonObj = new JSONObject(response.body().toString());
                        // The body carries its own status; any other value shows the server's msg
                        // as a toast.
                        if (jsonObj.optInt("status") == 200) {
                            Logger.d(String.valueOf(jsonObj));
                            // This local tableName shadows the field. Rows are stored and read
                            // back under the server's name, while applyFilter and displayAllData
                            // query the field.
                            String tableName = jsonObj.getString("table");
                            JSONArray resultArray = jsonObj.optJSONArray("result");
                            JSONArray filterArray = jsonObj.optJSONArray("filter");
                            JSONArray columnArray = jsonObj.optJSONArray("columns");
                            proviences = jsonObj.optJSONArray("proviences");
                            migratoryType = jsonObj.optJSONArray("migratory_type");
                            notificationType = jsonObj.optJSONArray("notification_type");
                            sightingNotification = jsonObj.optJSONObject("sighting_notification");

                            // Stores the columns and result rows. The filter definitions are then
                            // cached under the same name, so onMapReady can rebuild the filters
                            // offline.
                            db.createTable(tableName, columnArray, resultArray, formId);
                            // A response without a filter array makes this line throw; the catch
                            // below logs it and drawing falls through to the check after the try.
                            Preferences.writeSharedPreferences(tableName, filterArray.toString());
                            // Each list overwrites its cached copy only when the response contains
                            // it.
                            if (proviences != null) {
                                Preferences.writeSharedPreferences("proviences", proviences.toString());
                            }
                            if (migratoryType != null) {
                                Preferences.writeSharedPreferences("migratoryType", migratoryType.toString());
                            }
                            if (notificationType != null) {
                                Preferences.writeSharedPreferences("notificationType", notificationType.toString());
                            }
                            if (sightingNotification != null) {
                                Preferences.writeSharedPreferences("sightingNotification", sightingNotification.toString());
                            }

                            filterList.clear();
                            columnTitle.clear();
                            filterMap.clear();
                            // Same backward rebuild as in onMapReady, now using the fresh
                            // definitions.
                            for (int i = filterArray.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = filterArray.getJSONObject(i);
                                if (!jsonObject.getString("filter_type").equalsIgnoreCase("date_range")) {
                                    filterMap.put(jsonObject.getString("column_name"), db.getFilterData(tableName, jsonObject.getString("column_name")));
                                    filterList.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                                    columnTitle.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                                    variableNameList.put(jsonObject.getString("column_name"), jsonObject.getString("variable_name"));
                                } else {
                                    fromDate = jsonObject.optString("start_date");
                                    toDate = jsonObject.optString("end_date");
                                    variableName = jsonObject.optString("variable_name");
                                }
                            }
                            // When the date range is known, drawing happens here. Without it, the
                            // rows are loaded here and drawn by the check after the try.
                            if (!Utils.isEmptyString(fromDate)) {
                                if (isAll)
                                    displayAllData();
                                else
                                    applyFilter();
                            } else {
                                mMapDatas = db.getMapData(tableName, columnTitle);
                            }
                            mProgressDialog.dismiss();
                        } else {
                            Utils.showToast(SightingAlertsMapsActivity.this, jsonObj.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();

                    }
                    // Also runs after a caught exception; mMapDatas then holds whatever the try
                    // had set, starting from the empty list, and that is drawn. A fromDate left
                    // from an earlier load skips this block.
                    if (Utils.isEmptyString(fromDate)) {
                        if (isAll)
                            displayAllData();
                        else
                            populateMap();
                    }
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only dismisses the dialog, and the map keeps its current
                // markers.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the range and the selections unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case RQ_FILTER:
                    String from = data.getStringExtra("fromDate");
                    String to = data.getStringExtra("toDate");

                    // An empty from or to value keeps the previous bound, so only a value that is
                    // present replaces it.
                    if (!Utils.isEmptyString(from)) {
                        fromDate = from;
                    }
                    if (!Utils.isEmptyString(to)) {
                        toDate = to;
                    }

                    // Replaces all earlier selections with the map returned under data.
                    filter = (HashMap<String, ArrayList<String>>) data.getExtras().get("data");
                    applyFilter();
                    break;
            }
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien. Because of String.valueOf, a null becomes the text
        // null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Builds a WHERE clause from the date range and every selected column, then runs it against
     * the table. Example: no dates and filter {col: [A, B]} gives select * from the table where
     * col IN('A','B'); with dates F and T it gives date(created_at) >= 'F' and date(created_at) <=
     * 'T' AND col IN('A','B').
     */
    private void applyFilter() {

        System.out.println("fromDate " + fromDate);
        System.out.println("toDate " + toDate);
        System.out.println("filter " + filter);


        StringBuilder builder = new StringBuilder();
        if (!Utils.isEmptyString(fromDate)) {
            builder.append("date(created_at) >= '" + escapeSql(fromDate) + "' and date(created_at) <= '" + escapeSql(toDate) + "'");
        }

        String query = "";
        // HashMap order is unspecified, so the column clauses may come in any order; because they
        // are all joined by AND, the result is the same.
        final ArrayList<String> keysList = new ArrayList<>(filter.keySet());

        for (int i = 0; i < keysList.size(); i++) {
            query = "";
            // An AND goes before each column group except the first, and also before the first
            // when a date clause already leads.
            if (i > 0) {
                builder.append(" AND ");
            } else if (!Utils.isEmptyString(fromDate)) {
                builder.append(" AND ");
            }

            builder.append(keysList.get(i) + " IN(");
            ArrayList<String> list = filter.get(keysList.get(i));

            // The values are quoted, escaped and joined with commas inside the IN list.
            for (int j = 0; j < list.size(); j++) {
                if (j == 0) {
                    query = "'" + escapeSql(list.get(j)) + "'";
                } else {
                    query = query + ",'" + escapeSql(list.get(j)) + "'";
                }
            }
            query = query + ")";
            builder.append(query);
        }

        String tableQuery = "select * from " + tableName;

        // With neither dates nor selections the builder is empty and the query selects every row.
        query = Utils.isEmptyString(builder.toString()) ? "" : " where " + builder.toString();

        query = tableQuery + query;

        System.out.println("query " + query);
        mMapDatas = db.getMapFilteredData(query, columnTitle);
        populateMap();
    }

    /**
     * Ignores the date range and selections and shows every stored row. Delete and edit are hidden
     * because no marker is selected after the redraw.
     */
    private void displayAllData() {
        btnDelete.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        String query = "select * from " + tableName;

        System.out.println("query " + query);
        mMapDatas = db.getMapFilteredData(query, columnTitle);
        populateMap();
    }

    private void populateMap() {
        // A sync that answers before the map is ready leaves the drawing to onMapReady.
        if (mMap == null) {
            return;
        }

        // Removes every marker from the map and the cluster manager's items, so nothing from the
        // previous drawing remains.
        mMap.clear();
        mClusterManager.clearItems();
        System.out.println("DATA POINTS " + mMapDatas.size());

        try {
            // Sorts the entries by creation time, oldest first, so the fallback camera target
            // below is the newest entry. If the sort throws, on a row without created_at, the
            // current order is kept.
            Collections.sort(mMapDatas, new Comparator<MapData>() {
                @Override
                public int compare(MapData md1, MapData md2) {
                    return md1.getCreatedAt().compareTo(md2.getCreatedAt());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemsList = new ArrayList<>();

        MapData mapData = null;
        for (int i = 0; i < mMapDatas.size(); i++) {
            MapData venueData = mMapDatas.get(i);
            // Rows without coordinates are skipped; coordinates that are present must parse as
            // doubles, or the parse throws.
            if (!Utils.isEmptyString(venueData.getLatitude()) && !Utils.isEmptyString(venueData.getLongitude())) {
                Logger.d("Created At " + venueData.getCreatedAt());
                MyItem offsetItem = new MyItem(Double.parseDouble(venueData.getLatitude()), Double.parseDouble(venueData.getLongitude()), String.valueOf(venueData.getId()), venueData.getData(), venueData.getMarkerIconUrl());
                mClusterManager.addItem(offsetItem);
                itemsList.add(offsetItem);

                // A row matching the id from the launch intent becomes the camera target and keeps
                // that place over the fallback.
                if (!Utils.isEmptyString(pushMarkerId) && String.valueOf(venueData.getId()).equalsIgnoreCase(pushMarkerId)) {
                    mapData = venueData;
                }

                // The fallback applies only when the last row itself has coordinates; if it has
                // none and no id matched, the camera is not moved.
                if (mapData == null && i == mMapDatas.size() - 1) {
                    mapData = mMapDatas.get(i);
                }
            }
        }

        if (mapData != null) {

            Logger.d("MARKER ID " + mapData.getId());
            mMap.moveCamera(CameraUpdateFactory
                    .newLatLng(new LatLng(Double.parseDouble(mapData.getLatitude()), Double.parseDouble(mapData.getLongitude()))));
        }

        // Both permissions are needed before tracking restarts and the blue location dot is
        // enabled.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            startTakingLocation();
            mMap.setMyLocationEnabled(true);
        }

        // Zoom is applied after any move, so the camera ends at level 13 either way; the items
        // are clustered again, since a camera that stays at zoom 13 would not redraw them.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13.0f));
        mClusterManager.cluster();

        // Offsets from resources position the popup window relative to its marker.
        final int offsetX = (int) getResources().getDimension(R.dimen.marker_offset_x);
        final int offsetY = (int) getResources().getDimension(R.dimen.marker_offset_y);
        final InfoWindow.MarkerSpecification markerSpec = new InfoWindow.MarkerSpecification(offsetX, offsetY);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                System.out.println("onMarkerClick click " + marker.getPosition());
                if (!Utils.isEmptyString(marker.getSnippet())) {
                    // Each tap creates a new window for the marker, and toggle shows it or, if it
                    // is already open, hides it.
                    formWindow = new InfoWindow(marker, markerSpec, new CustomPopupFragment(marker));
                    infoWindowManager.toggle(formWindow, true);
                }
                return true;
            }
        });

        infoWindowManager.setWindowShowListener(new InfoWindowManager.WindowShowListener() {
            @Override
            public void onWindowShowStarted(@NonNull InfoWindow infoWindow) {
                Logger.d("onWindowShowStarted");
            }


            @Override
            public void onWindowShown(@NonNull InfoWindow infoWindow) {
                Logger.d("onWindowShown");

                // The cast holds because every window created here is given a CustomPopupFragment.
                Marker marker = ((CustomPopupFragment) infoWindow.getWindowFragment()).getMarker();
                if (!Utils.isEmptyString(marker.getSnippet())) {
                    // The marker's title is kept as the selected row for the delete and edit
                    // buttons.
                    markerId = marker.getTitle();
                    isShown = true;

                    Logger.d("markerId " + markerId + " TITLE " + marker.getTitle());
                    if (!Utils.isEmptyString(markerId)) {
                        btnDelete.setVisibility(View.VISIBLE);
                        btnEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A window whose marker has no content is closed as soon as it appears.
                    infoWindowManager.hide(infoWindow);
                }
            }

            @Override
            public void onWindowHideStarted(@NonNull InfoWindow infoWindow) {
                Logger.d("onWindowHideStarted");
                isShown = false;
            }

            @Override
            public void onWindowHidden(@NonNull InfoWindow infoWindow) {
                Logger.d("onWindowHidden " + infoWindow.getWindowFragment().isHidden());

                // Resets the selection only if no other window was shown after this hide began.
                if (!isShown) {
                    markerId = "";
                    btnDelete.setVisibility(View.GONE);
                    btnEdit.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * The renderer in use for sighting items. It draws each item's marker, then swaps in the
     * item's icon once loaded, and draws a cluster only for groups of two or more.
     */
    public class VenueMarkerRender extends DefaultClusterRenderer<MyItem> {

        private final Context mContext;
        /**
         * Picasso holds a Target only weakly, so this set keeps each pending target alive until it
         * reports success or failure.
         */
        private final java.util.Set<Target> iconLoads = new java.util.HashSet<>();

        public VenueMarkerRender(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            mContext = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, final MarkerOptions markerOptions) {
            // the item's title (row id) and snippet (popup content) go onto the marker
            super.onBeforeClusterItemRendered(item, markerOptions);
            Logger.d("Maarker URL " + item.getIconUrl());
        }

        /**
         * The icon is loaded once the marker exists and then set on it; set on the MarkerOptions
         * it would come after they were used. The target is kept until the load ends.
         */
        @Override
        protected void onClusterItemRendered(MyItem item, final Marker marker) {
            super.onClusterItemRendered(item, marker);
            // Items with no icon URL keep the renderer's default marker.
            if (!Utils.isEmptyString(item.getIconUrl())) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Sets the icon on a marker that already exists; if the load fails, the
                        // marker keeps its default icon.
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        iconLoads.remove(this);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        iconLoads.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                iconLoads.add(target);
                Picasso.with(SightingAlertsMapsActivity.this).load(item.getIconUrl()).into(target);
            }
        }

        /**
         * Replaces the default grouping threshold: a group of two items is drawn as a cluster, and
         * a single item as its own marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<MyItem> cluster) {

            if (cluster.getSize() > 1) {
                // Display cluster
                return true;
            }
            // Display single marker
            return false;
        }
    }

}
