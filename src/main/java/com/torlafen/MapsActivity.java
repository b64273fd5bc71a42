/*
 * Shows one form's survey records as clustered markers on a map and lets the user add, edit,
 * delete, filter, sync and report on them. onCreate reads the form id, name and table from the
 * launching intent, wires the buttons and starts location tracking. onMapReady then builds the
 * cluster manager and renderer, restores the filter definitions saved for the table, and loads
 * rows from the local database either through applyFilter or directly. Every load path replaces
 * mMapDatas and ends in populateMap, which rebuilds the markers and installs the click, camera and
 * info-window listeners. markerId is the shared selection: it is set when an info window is shown,
 * cleared when it hides or the map is tapped, and it is what Delete and Edit act on.
 */
package com.torlafen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.orhanobut.logger.Logger;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.CustomClusterManager;
import com.torlafen.custom.InfoMarkerRenderer;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.filter.FilterActivity;
import com.torlafen.fragmnent.CustomPopupFragment;
import com.torlafen.models.Form;
import com.torlafen.models.MapData;
import com.torlafen.models.MyItem;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GoogleMap arrives asynchronously through onMapReady, so mMap and mClusterManager stay null
 * until then; displayAllData, applyFilter and populateMap all dereference them and depend on that
 * callback having run.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Request codes for startActivityForResult; onActivityResult only acts on RQ_FILTER, so the
     * form and GPS-settings results change nothing here.
     */
    private static final int RQ_FORM_FILL = 2;
    private static final int RQ_FILTER = 6;
    /**
     * Offset in degrees used to fan out markers that share one position; 0.00003 degrees of
     * latitude is about 3.3 metres (0.00003 × 111 km).
     */
    private static final double DEFAULT_RADIUS = 0.00003;
    /**
     * Keys into mItemsCache: the added list holds the fanned-out copies placed round a shared
     * point, and the deleted list holds the originals they replaced, so a later zoom-out can swap
     * them back.
     */
    private static final String DEFAULT_ADDED_LIST = "itemsAdded";
    private static final String DEFAULT_DELETE_LIST = "itemsDeleted";
    dbHelperOperations db;
    Button btnFrom;
    Button btnDelete;
    Button btnEdit;
    Button btnAll;
    /**
     * Items currently handed to the cluster manager, rebuilt by populateMap; each title is the
     * record id as a string, which is how both delete paths find the item to remove.
     */
    List<MyItem> itemsList = new ArrayList<>();
    Button btnReport;
    LocationTracker tracker;
    InfoMarkerRenderer infoMarkerRenderer;
    Switch switchMapType;
    /**
     * Id of the record whose info window is open, as a string; empty or null means no selection,
     * and Delete and Edit then do nothing. It is package-private because MarkerInfoAdapter also
     * writes it.
     */
    String markerId;
    private CustomClusterManager<MyItem> mClusterManager;
    private double altitude;
    private static final int RQ_GPS_ENABLE = 5;

    private int formId;
    private String formName, tableName;
    /**
     * Form whose id equals formId, looked up when Edit is pressed; being static it is shared by
     * every instance of the activity, which is why onCreate resets it to null.
     */
    public static Form form;
    /**
     * Last fix from the location tracker, 0 until one arrives; openSureveyForm passes these to a
     * new survey form.
     */
    private double longitude = 0;
    private double latitide = 0;
    private GoogleMap mMap;
    /**
     * Rows to draw; every load path replaces this list and then calls populateMap, which reads it.
     */
    private ArrayList<MapData> mMapDatas = new ArrayList<>();

    /**
     * Per filter column, the distinct values read from the local table, offered as choices in
     * FilterActivity.
     */
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
    /**
     * Column name to display title, passed to the database read methods together with the query.
     */
    private HashMap<String, String> columnTitle = new HashMap<>();
    /**
     * Column name to title, sent to FilterActivity as list headings.
     */
    private HashMap<String, String> filterList = new HashMap<>();
    /**
     * Column name to variable name, passed on to the reports screen.
     */
    private HashMap<String, String> variableNameList = new HashMap<>();
    private HashMap<String, String> columns = new HashMap<>();
    private Button btnSync;


    /**
     * Date range and its variable name from the saved filter or from FilterActivity; a non-empty
     * fromDate makes loading go through applyFilter instead of loading every row of the farm.
     */
    private String fromDate;
    private String toDate;
    private String variableName;

    /**
     * Values chosen in FilterActivity per column; applyFilter turns each entry into an IN clause,
     * and the reports screen receives the same map.
     */
    private HashMap<String, ArrayList<String>> filter = new HashMap<>();
    /**
     * In sighting mode the new-form button is hidden and Edit opens the sighting form.
     */
    private boolean isMySighting = false;
    private Button btnFilter;
    private InfoWindow formWindow;
    private Map<String, List<MyItem>> mItemsCache;
    private InfoWindowManager infoWindowManager;
    /**
     * Set when an info window finishes showing and cleared when one starts hiding; onWindowHidden
     * clears the selection only while it is false, so a hide that finishes after another window
     * was shown keeps the new selection.
     */
    boolean isShown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Both lists are created up front because populateMap and the listeners call
        // get(...).clear() on them without null checks.
        mItemsCache = new HashMap<>();
        mItemsCache.put(DEFAULT_ADDED_LIST, new ArrayList<MyItem>());
        mItemsCache.put(DEFAULT_DELETE_LIST, new ArrayList<MyItem>());

        TouchInterceptFrameLayout mapViewContainer = (TouchInterceptFrameLayout)findViewById(R.id.mapViewContainer);

        // The info-window manager must be attached to the map container and given the saved state
        // before the map is ready; onMapReady later hands it the map.
        infoWindowManager = new InfoWindowManager(getSupportFragmentManager());
        infoWindowManager.onParentViewCreated(mapViewContainer, savedInstanceState);

        infoWindowManager.setHideOnFling(true);
        form = null;
        db = new dbHelperOperations(this);
        LocationManager mlocManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // The launching intent must carry extras; formId and tableName choose which server form
        // and which local table the whole screen works on.
        formId = getIntent().getExtras().getInt("formId");
        formName = getIntent().getExtras().getString("formName");
        tableName = getIntent().getExtras().getString("tableName");
        isMySighting = getIntent().getExtras().getBoolean("isMySighting", false);
        btnFilter = (Button)findViewById(R.id.btnFilter);
        btnSync = (Button)findViewById(R.id.btnSync);
        btnFrom = (Button)findViewById(R.id.btnForm);

        btnAll = (Button)findViewById(R.id.btnAll);
        btnDelete = (Button)findViewById(R.id.btnDelete);
        btnEdit = (Button)findViewById(R.id.btnEdit);
        btnReport = (Button)findViewById(R.id.btnReport);
        switchMapType = findViewById(com.torlafen.cropscout.R.id.switchMapType);
        // Checked shows satellite and unchecked shows normal; a change made before the map is
        // ready is ignored because mMap is still null.
        switchMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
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
        }

        int farmId = Preferences.getAppPrefInt("farm_id",0);
        /**
         * Fiter on maps
         */
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(MapsActivity.this, FilterActivity.class);
                intent.putExtra("data", filterMap);
                intent.putExtra("listTitle", filterList);
                startActivityForResult(intent, RQ_FILTER);

            }
        });

        // Sync fetches in "sync" mode and then redraws through the date filter when one exists;
        // All below fetches in "all" mode and shows every row.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (Utils.isNetworkAvailable(MapsActivity.this)) {
                    getLatLongApiCall(false);
                } else {
                    Utils.showToast(MapsActivity.this, getString(R.string.no_internet_available));
                }
            }
        });
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (Utils.isNetworkAvailable(MapsActivity.this)) {
                    getLatLongApiCall(true);
                } else {
                    Utils.showToast(MapsActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSureveyForm();
            }
        });
        // Offline, the record is removed only from the local table and from the cluster; online,
        // the server delete runs first and the local removal happens only after a reply without
        // error status.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.isEmptyString(markerId)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                    builder.setTitle(R.string.title_delete);
                    builder.setMessage(R.string.delete_marker_msg)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    if (!Utils.isNetworkAvailable(MapsActivity.this)) {
                                        // markerId must be numeric; populateMap builds every title
                                        // from the record's integer id.
                                        db.deleteMarker(tableName, Integer.parseInt(markerId));
                                        for (int i = 0; i < itemsList.size(); i++) {
                                            if (markerId.equals(itemsList.get(i).getTitle())) {
                                                mClusterManager.removeItem(itemsList.get(i));
                                                break;
                                            }
                                        }
                                        // Reloads every row of the table and redraws, which also
                                        // hides Delete and Edit.
                                        displayAllData();

                                    } else {
                                        deleteMarkerApi(Integer.parseInt(markerId));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }


            }
        });
        // Edit finds the Form with formId among the local forms, then the loaded row whose id
        // equals markerId, maps that row's columns onto form fields and opens the matching form
        // screen with the values.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.isEmptyString(markerId)) {

                    dbHelperOperations dbHelperOperations = new dbHelperOperations(MapsActivity.this);
                    ArrayList<Form> formsList = dbHelperOperations.getForms(0);

                    if (formsList.size() > 0) {
                        for (int i = 0; i < formsList.size(); i++) {

                            if (formsList.get(i).getId() == formId) {
                                form = formsList.get(i);
                                break;
                            }
                        }
                        HashMap<String, String> dataMap = null;
                        for (int i = 0; i < mMapDatas.size(); i++) {
                            if (mMapDatas.get(i).getId() == Integer.parseInt(markerId)) {
                                dataMap = mMapDatas.get(i).getCursorData();
                                break;
                            }
                        }
                        String rel = "";
                        if (form != null && dataMap != null) {
                            // The stored mapping is a JSON object keyed by form field, each value
                            // being either a column name or an object holding COLUMN_NAME; for
                            // example {"crop":{"COLUMN_NAME":"c1"}} puts crop -> the row's c1
                            // value into mappingData.
                            String jsonMapping = Preferences.getAppPrefString("key_form_mapping_" + form.getId());
                            Logger.d("mapping " + jsonMapping);
                            HashMap<String, String> mappingData = new HashMap<>();
                            if (!Utils.isEmptyString(jsonMapping)) {

                                try {
                                    JSONObject jsonObject = new JSONObject(jsonMapping);
                                    Iterator<String> keys = jsonObject.keys();
                                    String columnName = "";
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        JSONObject optJsonObject = jsonObject.optJSONObject(key);
                                        if (optJsonObject != null) {
                                            columnName = optJsonObject.optString("COLUMN_NAME");
                                            mappingData.put(key, dataMap.get(columnName));
                                        } else {
                                            columnName = jsonObject.optString(key);
                                            mappingData.put(key, dataMap.get(columnName));

                                        }
                                        // The value mapped from the type_of_sighting column is
                                        // kept as rel and passed to the sighting form.
                                        if (columnName.equalsIgnoreCase("type_of_sighting")) {
                                            rel = mappingData.get(key);
                                        }
                                        System.out.println("key " + key + " value " + mappingData.get(key));
                                    }
                                } catch (JSONException e) {

                                }
                            }
                            Intent intent;
                            // The target screen is the sighting form in sighting mode, otherwise
                            // the custom or the standard form according to the form type; form
                            // cannot be null here because of the check above.
                            if (isMySighting) {
                                intent = new Intent(MapsActivity.this, SurveyFormSightActivity.class);
                                intent.putExtra("rel", rel);
                            } else {
                                if (form.getFormType().equalsIgnoreCase("custom")) {
                                    intent = new Intent(MapsActivity.this, SurveyFormCustomActivity.class);
                                } else {

                                    intent = new Intent(MapsActivity.this, SurveyFormActivity.class);
                                }
                            }
                            intent.putExtra("extra_marker_id", Integer.parseInt(markerId));
                            intent.putExtra("extra_mapping_data", mappingData);
                            startActivity(intent);
                            // Hides the action buttons while the form is open; markerId itself
                            // stays set.
                            btnDelete.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                        }

                    }
                }

            }
        });

        // Tracking starts here only if the GPS provider is on; otherwise the user is offered the
        // location settings, and tracking can still start later from populateMap or after a
        // permission grant.
        if (!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        } else {
            startTakingLocation();
        }

        // Reports need the network; they receive the current date range, variable name, chosen
        // filter values and the column-to-variable map.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (Utils.isNetworkAvailable(MapsActivity.this)) {

                    Intent intent = new Intent(MapsActivity.this, ReportsActivity.class);
                    intent.putExtra("extra_from_date", fromDate);
                    intent.putExtra("extra_to_date", toDate);
                    intent.putExtra("extra_variable_name", variableName);
                    intent.putExtra("extra_filter_data", filter);
                    intent.putExtra("extra_vriable_data", variableNameList);
                    startActivity(intent);
                } else {
                    Utils.showToast(MapsActivity.this, getString(R.string.report_warning_internet_connection));
                }
            }
        });

        // The map loads asynchronously, and setup continues in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        btnReport.setVisibility(View.VISIBLE);

    }

    /**
     * Asks the server to delete record id of this form. On HTTP 200 and a status other than
     * "error", it empties mMapDatas, deletes the row locally, removes the cluster item and reloads
     * every row. Other HTTP codes and failures only dismiss the progress dialog.
     */
    private void deleteMarkerApi(final int id) {

        final ProgressDialog progress = Utils.showProgress(this, "Please wait", false);
        JsonObject json = new JsonObject();
        json.addProperty("form_id", formId);
        json.addProperty("id", id);
        Logger.d("req", json.toString());
        Log.d("URL", "https://survey-backend.example/api/v1/form/data/delete");
        RequestCreatore apiService = ApiClient.getClient().create(RequestCreatore.class);
        Call<JsonObject> call = apiService.deleteMarker("bearer " + Preferences.getAppPrefString("token"), json);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String json = "Response \t" + String.valueOf(response.body());
                Logger.e(json);
                progress.dismiss();
                if (response.code() == 200) {
                    try {
                        // The Gson body is turned back into text and reparsed with org.json to
                        // read status and msg.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (!object.optString("status").equalsIgnoreCase("error")) {
                            mMapDatas = new ArrayList<>();
                            db.deleteMarker(tableName, id);
                            for (int i = 0; i < itemsList.size(); i++) {
                                if (id == Integer.parseInt(itemsList.get(i).getTitle())) {
                                    mClusterManager.removeItem(itemsList.get(i));
                                    break;
                                }
                            }

                            displayAllData();
                        }
                        // The server's msg is shown for both success and error status.
                        Utils.showToast(MapsActivity.this, object.optString("msg"));

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();

            }
        });


    }

    /**
     * Starts the dashboard with the last known latitude, longitude and altitude (0 when no fix has
     * arrived) and forwards any "result" extra this activity was started with.
     */
    private void openSureveyForm() {
        Intent intent = new Intent(MapsActivity.this, DashboardActivity.class)
                .putExtra("lati", latitide)
                .putExtra("longi", longitude)
                .putExtra("alti", altitude);
        if (getIntent().hasExtra("result")) {
            intent.putExtra("result", getIntent().getExtras().getString("result"));
        }
        startActivityForResult(intent, RQ_FORM_FILL);
    }

    /**
     * Yes opens the system location settings; nothing acts on that result, so tracking does not
     * start when the user returns.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_eneble_alert_msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), RQ_GPS_ENABLE);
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

    private void startTakingLocation() {
        // This asks for permission only when neither fine nor coarse location is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            // populateMap calls this each time it runs, so the tracker already listening is stopped
            // before a new one starts.
            Logger.d("start location ");
            if (tracker != null) {
                tracker.stopListening();
            }
            (tracker = new LocationTracker(MapsActivity.this, new TrackerSettings()
                    .setUseGPS(true)
                    .setUseNetwork(true)
                    .setUsePassive(true)
                    // allowing the library to update our position up to
                    // 5s.
                    .setTimeBetweenUpdates(5 * 1000)
                    // Do not even try to get a valid position if it
                    // takes
                    // more than 10 min.
                    .setTimeout(10 * 60 * 1000)
                    .setMetersBetweenUpdates(1)) {
                @Override public void onLocationFound(final Location location) {
                    // Keep the latest position for new survey forms
                    latitide = location.getLatitude();
                    longitude = location.getLongitude();
                    altitude = location.getAltitude();
                }

                @Override public void onTimeout() {
                    // Called when no update arrives within the time set by setTimeout.
                    Logger.d("time out");

                }
            }).startListening();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the tracker ends location updates together with the activity.
        if (tracker != null) {
            tracker.stopListening();
        }
        super.onDestroy();
    }

    /**
     * Restarts tracking and enables the my-location layer only when both fine and coarse
     * permission are now granted; it reads the current permission state rather than grantResults.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startTakingLocation();
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }

                } else {
                    Utils.showToast(MapsActivity.this, getString(R.string.permission_not_granted));
                }
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        infoWindowManager.onMapReady(googleMap);

        mMap = googleMap;
        // The map starts in hybrid view whatever the state of the map-type switch.
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mClusterManager = new CustomClusterManager<>(this, mMap);
        infoMarkerRenderer = new InfoMarkerRenderer(this, mMap, mClusterManager);
        mClusterManager.setRenderer(infoMarkerRenderer);
        // The cluster manager re-clusters each time the camera comes to rest.
        mMap.setOnCameraIdleListener(mClusterManager);
        // The filter definition is stored under the table name by getLatLongApiCall after each
        // sync, so it is only present once the table has been synced.
        String jsonFilter = Preferences.getAppPrefString(tableName);
        if (!Utils.isEmptyString(jsonFilter)) {
            try {
                JSONArray array = new JSONArray(jsonFilter);
                filterList.clear();
                columnTitle.clear();
                filterMap.clear();
                Logger.d(array);
                // The array is walked backwards, so when two entries share a column name, the one
                // earlier in the array is put last and wins; the same holds for date_range
                // entries.
                for (int i = array.length() - 1; i >= 0; i--) {
                    JSONObject object = array.getJSONObject(i);
                    // A date_range entry supplies the start, end and variable name instead of a
                    // column filter.
                    if (!object.getString("filter_type").equalsIgnoreCase("date_range")) {

                        filterMap.put(object.getString("column_name"), db.getFilterData(tableName, object.getString("column_name")));
                        filterList.put(object.getString("column_name"), object.getString("title"));
                        columnTitle.put(object.getString("column_name"), object.getString("title"));
                        variableNameList.put(object.getString("column_name"), object.getString("variable_name"));
                    } else {
                        fromDate = object.optString("start_date");
                        toDate = object.optString("end_date");
                        variableName = object.optString("variable_name");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // A saved start date means loading through applyFilter; otherwise every row of the stored
        // farm is loaded through getMapData.
        if (!Utils.isEmptyString(fromDate)) {
            applyFilter();
        } else {

            int farmId = Preferences.getAppPrefInt("farm_id", 0);
            mMapDatas = db.getMapData(tableName, columnTitle, farmId);
            populateMap();
        }
    }

    /**
     * Fetches this form's records for the stored farm, sending "all" or "sync". When the body's
     * status is 200, it rebuilds the local table from columns and result, saves the filter array
     * under the table name and rebuilds the filter maps the way onMapReady does.
     */
    private void getLatLongApiCall(final boolean isAll) {

        final ProgressDialog progress = Utils.showProgress(this, "Please wait", false);
        JsonObject json = new JsonObject();
        final int farmId = Preferences.getAppPrefInt("farm_id",0);
        json.addProperty("farm_id", farmId);
        json.addProperty("form_id", formId);
        Logger.d("req" + json.toString());
        Logger.d("URL " + "https://survey-backend.example/api/v1/form/test/get/map/data");
        RequestCreatore apiService = ApiClient.getClient().create(RequestCreatore.class);
        Call<JsonObject> call = apiService.getMapDataTest("bearer " + Preferences.getAppPrefString("token"), json, isAll ? "all" : "sync");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        mMapDatas = new ArrayList<>();
                        jsonObject = new JSONObject(response.body().toString());
                        Logger.d("Map Result " + jsonObject);
                        if (jsonObject.optInt("status") == 200) {
                            // This local variable hides the field: table creation, the saved
                            // filter and getMapData in this callback use the server's table name,
                            // while applyFilter and displayAllData read the field set from the
                            // intent.
                            String tableName = jsonObject.getString("table");
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            JSONArray filterArray = jsonObject.getJSONArray("filter");
                            JSONArray columnArray = jsonObject.getJSONArray("columns");
                            db.createTable(tableName, columnArray, jsonArray, formId);
                            Logger.d("filter " + filterArray);
                            Preferences.writeSharedPreferences(tableName, filterArray.toString());
                            filterList.clear();
                            columnTitle.clear();
                            filterMap.clear();
                            for (int i = filterArray.length() - 1; i >= 0; i--) {
                                JSONObject object = filterArray.getJSONObject(i);
                                if (!object.getString("filter_type").equalsIgnoreCase("date_range")) {
                                    filterMap.put(object.getString("column_name"), db.getFilterData(tableName, object.getString("column_name")));
                                    filterList.put(object.getString("column_name"), object.getString("title"));
                                    columnTitle.put(object.getString("column_name"), object.getString("title"));
                                    variableNameList.put(object.getString("column_name"), object.getString("variable_name"));
                                } else {
                                    fromDate = object.optString("start_date");
                                    toDate = object.optString("end_date");
                                    variableName = object.optString("variable_name");
                                }

                            }


                            // With a date range, drawing happens here; without one, only the rows
                            // are loaded, and drawing happens after the try block.
                            if (!Utils.isEmptyString(fromDate)) {
                                if (isAll) {
                                    displayAllData();
                                } else {
                                    applyFilter();
                                }
                            } else {
                                mMapDatas = db.getMapData(tableName, columnTitle, farmId);
                            }

                            progress.dismiss();
                        } else {
                            Utils.showToast(MapsActivity.this, jsonObject.optString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.dismiss();
                        Utils.showToast(MapsActivity.this, getString(R.string.try_again));
                    }
                    // This also runs after an exception or a body status other than 200; mMapDatas
                    // was reset to empty at the start of the try, so sync mode then draws an empty
                    // map, while all mode reloads from the database.
                    if (Utils.isEmptyString(fromDate)) {
                        if (isAll) {
                            displayAllData();
                        } else {
                            populateMap();
                        }
                    }
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful filter result is handled; an empty date from FilterActivity keeps the
        // previous one, and the chosen values replace filter.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_FILTER:
                    String fromDate = data.getStringExtra("fromDate");
                    String toDate = data.getStringExtra("toDate");
                    if (!Utils.isEmptyString(fromDate)) {
                        this.fromDate = fromDate;
                    }
                    if (!Utils.isEmptyString(toDate)) {
                        this.toDate = toDate;
                    }
                    filter = (HashMap<String, ArrayList<String>>)data.getExtras().get("data");
                    applyFilter();
            }
        }
    }

    /**
     * Builds a select over the local table from the date range and the chosen values, then loads
     * and draws the result. For example, with no fromDate and filter {crop:[maize,rice]}, the
     * query is select * from T where "crop" IN('maize','rice').
     */
    private void applyFilter() {
        Logger.d("fromDate " + fromDate);
        Logger.d("toDate " + toDate);
        Logger.d("filter " + filter);
        StringBuilder query = new StringBuilder();
        if (!Utils.isEmptyString(fromDate)) {
            query.append("date(created_at) >= " + sqlLiteral(fromDate) + " and date(" + "created_at" + ") <= " + sqlLiteral(toDate));
        }
        List<String> list = new ArrayList<>(filter.keySet());
        for (int i = 0; i < list.size(); i++) {
            String fields = "";
            // The first IN clause gets a leading AND only when a date clause comes before it.
            if (i > 0) {
                query.append(" AND ");
            } else if (!Utils.isEmptyString(fromDate)) {

                query.append(" AND ");
            }
            query.append(sqlIdentifier(list.get(i)) + " IN(");
            ArrayList<String> stringList = filter.get(list.get(i));
            for (int j = 0; j < stringList.size(); j++) {
                // Double single quotes so values stay inside the SQL literal
                String value = String.valueOf(stringList.get(j)).replace("'", "''");
                if (j == 0) {
                    fields = "'" + value + "'";
                } else {
                    fields += "," + "'" + value + "'";
                }
            }
            query.append(fields + ")");
        }
        // With no date and no chosen values, the where part is left out and every row is returned.
        query = new StringBuilder("select * from " + tableName + (!Utils.isEmptyString(query.toString()) ? " where " + query.toString() : ""));
        Logger.d("query " + query);
        mMapDatas = db.getMapFilteredData(query.toString(), columnTitle);
        Logger.d("Fiter data size " + mMapDatas.size());
        populateMap();
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so it's becomes 'it''s';
     * null becomes the text null through String.valueOf.
     */
    private static String sqlLiteral(final String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Wraps a column name in double quotes and doubles any quote inside it, so a"b becomes "a""b".
     */
    private static String sqlIdentifier(final String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Clears the selection buttons and loads every row of the table, with no farm or date
     * condition.
     */
    private void displayAllData() {
        btnDelete.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        String query = "select * from " + tableName;
        Logger.d("query " + query);
        mMapDatas = db.getMapFilteredData(query, columnTitle);
        populateMap();
    }

    /**
     * Redraws mMapDatas from scratch and installs the listeners again, so it must run after
     * onMapReady. It adds one cluster item per row that has both coordinates, titled with the row
     * id and carrying the row data as snippet.
     */
    private void populateMap() {

        // The map and the cluster manager are cleared separately because the cluster manager keeps
        // its own item collection; the fan-out cache is emptied too, since its items no longer
        // exist.
        mMap.clear();
        mClusterManager.clearItems();
        mItemsCache.get(DEFAULT_ADDED_LIST).clear();
        mItemsCache.get(DEFAULT_DELETE_LIST).clear();
        // Marker taps go to the cluster manager, which passes them to the cluster and item
        // listeners set below.
        mMap.setOnMarkerClickListener(mClusterManager);
        Logger.d("DATA POINTS " + mMapDatas.size());
        double lat = 0.0, lon = 0.0;
        itemsList = new ArrayList<>();
        MapData currentData = null;
        for (int i = 0; i < mMapDatas.size(); i++) {
            MapData mapData = mMapDatas.get(i);
            if (!Utils.isEmptyString(mapData.getLatitude()) && !Utils.isEmptyString(mapData.getLongitude())) {
                // Non-empty coordinate strings must parse as doubles; a NumberFormatException here
                // is not caught.
                MyItem offsetItem = new MyItem(Double.parseDouble(mapData.getLatitude()), Double.parseDouble(mapData.getLongitude()), String.valueOf(mapData.getId()), mapData.getData(), "");
                offsetItem.setAudioUrl(mapData.getAudioUrl());
                mClusterManager.addItem(offsetItem);

                itemsList.add(offsetItem);

                if (!Utils.isEmptyString(mapData.getLatitude())) {
                    lat = Double.parseDouble(mapData.getLatitude());
                }
                if (!Utils.isEmptyString(mapData.getLongitude())) {
                    lon = Double.parseDouble(mapData.getLongitude());
                }
                // The first row with coordinates becomes the camera target.
                if (currentData == null) {
                    currentData = mapData;
                }
            }
        }
        if (currentData != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(currentData.getLatitude()), Double.parseDouble(currentData.getLongitude()))));
        }
        // Both permissions must be granted here; this also restarts the tracker on every redraw.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            startTakingLocation();
            mMap.setMyLocationEnabled(true);

        }
        // After centring on the first record, the camera zooms to level 13.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));

        // Pixel offsets for placing the interactive info window relative to its marker.
        final int offsetX = (int)getResources().getDimension(R.dimen.marker_offset_x);
        final int offsetY = (int)getResources().getDimension(R.dimen.marker_offset_y);


        // Below maximum zoom, the fanned-out copies are replaced by their originals and clustered
        // again, and the cache is emptied so the swap happens once per fan-out.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                float maxZoomLevel = mMap.getMaxZoomLevel();
                if (mMap.getCameraPosition().zoom < maxZoomLevel) {
                    mClusterManager.removeItems(mItemsCache.get(DEFAULT_ADDED_LIST));
                    mClusterManager.addItems(mItemsCache.get(DEFAULT_DELETE_LIST));
                    mClusterManager.cluster();
                    mItemsCache.get(DEFAULT_ADDED_LIST).clear();
                    mItemsCache.get(DEFAULT_DELETE_LIST).clear();
                }
            }
        });

        // Fans out a cluster only when the camera is at maximum zoom and all its items share one
        // position; in every other case it returns false and leaves the click to default handling.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> mItemCluster) {
                float maxZoomLevel = mMap.getMaxZoomLevel();
                float currentZoomLevel = mMap.getCameraPosition().zoom;
                Logger.d("onClusterClick " + currentZoomLevel + "  and " + maxZoomLevel);
                if (currentZoomLevel != maxZoomLevel) {
                    return false;
                }

                final boolean allItemsInSameLocation = mClusterManager.itemsInSameLocation(mItemCluster);
                if (!allItemsInSameLocation) {
                    return false;
                }

                Logger.d("itemsInSameLocation ");
                // The items are spread evenly round a circle; for example 3 items lie 120 degrees apart.
                final float rotation = 360f / mItemCluster.getItems().size();

                int i = 0;
                for (final MyItem item : mItemCluster.getItems()) {
                    // The pre-increment sets i for both lines. With 3 items, i runs 1 to 3 at 120,
                    // 240 and 360 degrees; for i = 1, latitude moves by cos(120°)·0.00003 =
                    // −0.000015 and longitude by sin(120°)·0.00003 ≈ +0.000026.
                    final double latitude =
                            item.getPosition().latitude + Math.cos(Math.toRadians(rotation * ++i)) *
                                    DEFAULT_RADIUS;
                    final double longitude =
                            item.getPosition().longitude + Math.sin(Math.toRadians(rotation * i)) *
                                    DEFAULT_RADIUS;

                    // The copy keeps the title and snippet, so selecting it still yields the
                    // record id.
                    MyItem item2 =  new MyItem(latitude, longitude, item.getTitle(), item.getSnippet(), "");
                    mClusterManager.removeItem(item);
                    mClusterManager.addItem(item2);


                    mClusterManager.cluster();
                    // Each copy and its original are recorded as a pair so that the camera-move
                    // listener can restore the original.
                    mItemsCache.get(DEFAULT_ADDED_LIST).add(item2);
                    mItemsCache.get(DEFAULT_DELETE_LIST).add(item);
                }

                // Returning true consumes the click once the items are fanned out.
                return true;
            }
        });

        mClusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<MyItem>() {
                    // An info window opens only for items whose marker has a non-empty snippet;
                    // the marker is hidden while the window opens and shown again in
                    // onWindowShown.
                    @Override public boolean onClusterItemClick(MyItem myItem) {
                        Marker marker =infoMarkerRenderer.getMarker(myItem);
                        Logger.d("on marker click "+marker.getTitle());
                        if (!Utils.isEmptyString(marker.getSnippet())) {
                            marker.setVisible(false);
                            InfoWindow.MarkerSpecification markerSpec =
                                    new InfoWindow.MarkerSpecification(offsetX, offsetY);
                            // A new window is built on each click; toggle shows it, or hides it
                            // when it is already showing.
                            formWindow = new InfoWindow(marker, markerSpec, new CustomPopupFragment(marker));
                            infoWindowManager.toggle(formWindow, true);
                        }
                        return false;
                    }
                });
        infoWindowManager.setWindowShowListener(new InfoWindowManager.WindowShowListener() {
            @Override public void onWindowShowStarted(@NonNull InfoWindow infoWindow) {

            }

            // A shown window with a snippet selects its marker's title as markerId and reveals
            // Delete and Edit; a window with an empty snippet is hidden at once.
            @Override public void onWindowShown(@NonNull InfoWindow infoWindow) {
                CustomPopupFragment fragment = (CustomPopupFragment)infoWindow.getWindowFragment();
                Marker marker =  fragment.getMarker();
                if (!Utils.isEmptyString(marker.getSnippet())){
                    markerId = marker.getTitle();
                    isShown = true;
                    Logger.d("markerId " + markerId+" TITLE "+marker.getTitle());
                    if (!Utils.isEmptyString(markerId)) {

                        btnDelete.setVisibility(View.VISIBLE);
                        btnEdit.setVisibility(View.VISIBLE);
                    }
                    marker.setVisible(true);
                }else {
                    infoWindowManager.hide(infoWindow);
                }
            }

            @Override public void onWindowHideStarted(@NonNull InfoWindow infoWindow) {
                isShown =false;
            }

            // The selection is cleared only if no window has been shown since this hide started.
            @Override public void onWindowHidden(@NonNull InfoWindow infoWindow) {
                if (!isShown) {
                    markerId = "";
                    btnDelete.setVisibility(View.GONE);
                    btnEdit.setVisibility(View.GONE);
                }
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            // Tapping the map clears the selection and hides the last opened window, if any.
            @Override public void onMapClick(LatLng latLng) {
                Logger.d("onMapClick");
                markerId = "";
                btnDelete.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                if (infoWindowManager!=null && formWindow!=null) {
                    infoWindowManager.hide(formWindow);
                }
            }
        });

    }

}
