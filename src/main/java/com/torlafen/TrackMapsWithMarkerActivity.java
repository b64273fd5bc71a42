/*
 * Shows a map on which the user walks and records a named scouting path, and shows survey rows as
 * clustered markers that can be filtered. Pressing Start asks for a name and saves an empty path
 * record. Each new position then goes into the shared points list, is redrawn as a polyline and
 * saved again, and Stop saves a final time and closes the screen. Paths are saved to the local
 * database when there is no network and to the server otherwise, and the returned id is kept in
 * pathId so later saves update that record. Survey rows come from a local table that the Sync and
 * All buttons fill from the server. Filter settings read from preferences or from the filter
 * screen choose which rows populateMapMarker draws.
 */
package com.torlafen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;
import com.orhanobut.logger.Logger;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.custom.InfoMarkerRenderer;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.filter.FilterActivity;
import com.torlafen.models.MapData;
import com.torlafen.models.MyItem;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.torlafen.utils.Utils.isEmptyString;
import static com.torlafen.utils.Utils.isNetworkAvailable;
import static com.torlafen.utils.Utils.showAlert;
import static com.torlafen.utils.Utils.showProgress;
import static com.torlafen.utils.Utils.showToast;

/**
 * The annotation turns off the lint warning for location calls made without a visible permission
 * check. The code checks location permission itself before it starts the tracker, the fused
 * updates or the my-location layer.
 */
@SuppressLint("MissingPermission")
public class TrackMapsWithMarkerActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "Tracking Map";

    /**
     * Request code given to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Request codes for the screens started from here; onActivityResult tells the form and filter
     * results apart by them.
     */
    private static final int RQ_FORM_FILL = 2;
    private static final int RQ_GPS_ENABLE = 5;
    private static final int RQ_FILTER = 6;
    private Button btnSync;
    private Button btnAll;
    private Button btnFilter;
    dbHelperOperations db;
    Switch switchMapType;
    /**
     * Path name; it stays empty until the naming dialog is confirmed. btnStart, the tracker
     * callback and the permission result all treat an empty name as "scouting not started".
     */
    String name;
    /**
     * The most recent polyline added by redrawLine; savePathData reads the path back from it.
     */
    Polyline line;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private ClusterManager<MyItem> mClusterManager;
    private double longitude = 0.0;
    /**
     * Last known position, starting at 0.0. btnForm sends it to the form screen and
     * onActivityResult puts the new form marker there.
     */
    private double latitide = 0.0;
    private double altitude;
    /**
     * Path positions in the order they arrived; each one becomes a vertex of the polyline.
     */
    private ArrayList<LatLng> points = new ArrayList<>();

    private LocationRequest mLocationRequest;

    // Location updates intervals
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FATEST_INTERVAL = 5000; // 5 sec
    private static int DISPLACEMENT = 5; // 5 meters
    /**
     * Id of the saved path record: 0 until a save returns an id. Later saves send it so that the
     * record is updated, and btnForm passes it on.
     */
    private int pathId;
    private int formId;
    /**
     * Comma-joined ids of the forms filled during this visit, for example "12,15"; they are sent
     * with every path save.
     */
    private String formIds = "";
    private String localIds = "";
    private String formName;
    /**
     * Date range from the stored filter or from FilterActivity. A non-empty fromDate makes the
     * screen go through applyFilter instead of the plain farm query.
     */
    private String fromDate;
    private String toDate;
    /**
     * Local table that holds the survey rows; it is also the preference key under which the filter
     * definition is stored.
     */
    private String tableName;
    /**
     * Second location source, used alongside the fused updates. It keeps the position current
     * before scouting starts.
     */
    LocationTracker tracker;
    /**
     * Rows currently drawn as markers; each query or server sync replaces the list.
     */
    private ArrayList<MapData> mMapDatas = new ArrayList<>();
    /**
     * Maps each filterable column to the values db.getFilterData returns for it; it is passed to
     * FilterActivity as "data".
     */
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
    /**
     * Maps each filterable column to its display title; the database calls use it to build row
     * data.
     */
    private HashMap<String, String> columnTitle = new HashMap<>();
    private HashMap<String, String> filterList = new HashMap<>();
    private HashMap<String, String> columns = new HashMap<>();
    /**
     * Values chosen in FilterActivity for each column; applyFilter turns every entry into an IN
     * clause.
     */
    private HashMap<String, ArrayList<String>> filter = new HashMap<>();

    /*
     *  onCreate()
     * called first time when activity is first created.
     *
     * @param -  saveInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_tracking_marker);
        // Keeps the screen on while the user walks the path.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);

        db = new dbHelperOperations(TrackMapsWithMarkerActivity.this);

        // The launching intent must carry extras, because getExtras() is read without a null check
        // and launching without extras throws here.
        formId = getIntent().getExtras().getInt("formId");
        formName = getIntent().getExtras().getString("formName");
        tableName = getIntent().getExtras().getString("tableName");

        btnSync = (Button) findViewById(R.id.btnSync);
        btnAll = (Button) findViewById(R.id.btnAll);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        switchMapType = (Switch) findViewById(com.torlafen.cropscout.R.id.switchMapType);

        // Switches between satellite and normal map; changes made before the map is ready are
        // ignored.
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

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(TrackMapsWithMarkerActivity.this, FilterActivity.class);
                // Sends the filter values and titles loaded in onMapReady or getLatLongApiCall;
                // the result comes back to onActivityResult as RQ_FILTER.
                filterIntent.putExtra("data", filterMap);
                filterIntent.putExtra("listTitle", filterList);
                startActivityForResult(filterIntent, RQ_FILTER);
            }
        });

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(TrackMapsWithMarkerActivity.this)) {
                    // false asks the server for a sync. The All button below passes true, which
                    // asks for every row and shows the whole table.
                    getLatLongApiCall(false);

                } else {
                    showToast(TrackMapsWithMarkerActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(TrackMapsWithMarkerActivity.this)) {
                    getLatLongApiCall(true);

                } else {
                    showToast(TrackMapsWithMarkerActivity.this, getString(R.string.no_internet_available));
                }
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Location manager used to check whether GPS is enabled
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The map arrives later through onMapReady; nothing that needs mMap may run before that
        // callback.
        mapFragment.getMapAsync(this);

        // Only prompts the user; tracking still goes ahead when GPS is off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        // check googlePlay service available or not
        if (checkPlayServices()) {

            // Building the GoogleApi client
            buildGoogleApiClient();
            createLocationRequest();

        } else {
            System.out.println("Service not available");
        }

    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by tapping outside it. Yes opens the system location
        // settings.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RQ_GPS_ENABLE);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     *  btnStart()
     *
     * Starts scouting: asks for a path name, or offers to restart location updates
     * when scouting is already started.
     *
     * @param -  view
     * @return - null
     */
    @OnClick(R.id.btnStart)
    void btnStart(View view) {

        // An empty name means no path has been started yet. Otherwise the positive button only
        // restarts the fused updates, and the existing path and pathId are kept.
        if (isEmptyString(name)) {
            openNameDialog();
        } else {
            showAlert(TrackMapsWithMarkerActivity.this, "Started", "Scouting is already started", "OK", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startLocationUpdates();
                    }

                }
            });
        }

        Log.d(TAG, "Periodic location updates started!");

    }

    /*
     *  btnStop()
     *
     * Asks for confirmation, stops location updates and saves the tracked path.
     *
     * @param -  view
     * @return - null
     */
    @OnClick(R.id.btnStop)
    void btnStop(View view) {
        showAlert(TrackMapsWithMarkerActivity.this, "Stop", "Are you sure you want STOP?", "Yes", "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    stopLocationUpdates();
                    Log.d(TAG, "Periodic location updates stopped!");
                    // A line exists only after at least one position has been drawn, so stopping
                    // before any fix saves nothing. savePathData(true) closes the screen once the
                    // save goes through.
                    if (line != null) {
                        savePathData(true);
                        points.clear();
                    }

                }

            }
        });

    }

    private void savePathData(boolean isUpdate) {
        // The points are taken from the polyline, which holds every point of the path, and replace
        // the shared list.
        points = (ArrayList<LatLng>) line.getPoints();
        Log.e("point size ", "is " + points.size());
        if (points.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < points.size(); i++) {
                LatLng pointNew = points.get(i);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject();
                    // Each point is stored as "lat,lng" text; for example (1.5, 2.5) gives
                    // {"LatLong":"1.5,2.5"}.
                    jsonObject1.put("LatLong", pointNew.latitude + "," + pointNew.longitude);
                    jsonArray.put(jsonObject1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e("JSON", jsonArray.toString());

            if (jsonArray.length() > 0) {
                // true marks this as an update of the record in pathId. isUpdate goes on as the
                // finish flag, so only btnStop's call ends the activity.
                saveTrackingPath(true, isUpdate, jsonArray.toString());

            }

        }
    }

    private void saveTrackingPath(final boolean isUpdated, final boolean isFinish, String path) {
        System.out.println("isUpdate " + isUpdated);
        System.out.println("pathId " + pathId);

        // With no network the path goes to the local TrackPathTable; with network it goes to the
        // server.
        if (!Utils.isNetworkAvailable(TrackMapsWithMarkerActivity.this)) {
            ContentValues contentValues = new ContentValues();
            // pID is set only for updates, so the first save from openNameDialog writes a row
            // without an id.
            if (isUpdated) {
                contentValues.put("pID", pathId);
            }
            contentValues.put("pathName", name);
            contentValues.put("pathDetail", path);
            contentValues.put("formIds", formIds);
            contentValues.put("localIds", localIds);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
            String dateTime = sdf.format(new Date());
            contentValues.put("createDate", dateTime);
            contentValues.put("farmID", Preferences.getAppPrefInt("farm_id", 0));
            // The value returned by the insert becomes pathId, so later updates carry it as pID.
            pathId = new dbHelperOperations(TrackMapsWithMarkerActivity.this).insertSingleRecord("TrackPathTable", contentValues);

            System.out.println("pathId " + pathId);

            // Only a finishing update closes the screen; the first save and the per-location saves
            // leave it open.
            if (isUpdated && isFinish) {
                finish();
            }

        } else {

            // A blocking progress dialog is shown for every online save, including the one that
            // follows each new location.
            final Dialog dialog = showProgress(TrackMapsWithMarkerActivity.this, "Please wait", false);

            JsonObject trackRequest = new JsonObject();
            trackRequest.addProperty("name", name);
            trackRequest.addProperty("tracking_path", path);
            System.out.println("isUpdate " + isUpdated);
            System.out.println("pathId " + pathId);
            if (isUpdated) {
                // Sending the id tells the server to update this path; without it the first save
                // creates one.
                trackRequest.addProperty("id", pathId);
            }
            int farmId = Preferences.getAppPrefInt("farm_id", 0);
            // farm_id is left out when no farm is stored (the default 0).
            if (farmId != 0) {
                trackRequest.addProperty("farm_id", farmId);
            }
            trackRequest.addProperty("form_ids", formIds);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateTime = sdf.format(new Date());
            trackRequest.addProperty("created_at", dateTime);
            System.out.println("request " + trackRequest);

            ApiClient.getClient().create(RequestCreatore.class).saveTrackingPath("bearer " + Preferences.getAppPrefString("token"), trackRequest).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Logger.e(("save path response" + response.body()));
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // On 200 the new id is read from data.id; optInt gives 0 when the id is
                    // missing.
                    if (response.code() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            jsonObject = jsonObject.getJSONObject("data");
                            pathId = jsonObject.optInt("id");
                            System.out.println("pathId " + pathId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes only after a 200 response; on failure the dialog is
                        // dismissed and the user stays on the map.
                        if (isUpdated && isFinish) {
                            finish();
                        }

                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

    }

    /*
     *  btnForm()
     *
     * Opens the dashboard to fill a form at the current location.
     *
     * @param -  view
     * @return - null
     */
    @OnClick(R.id.btn_form)
    void btnForm(View view) {

        // Sends the last known position and path id so the filled form can be tied to this spot
        // and path.
        Intent intent = new Intent(TrackMapsWithMarkerActivity.this, DashboardActivity.class);
        intent.putExtra("lati", latitide);
        intent.putExtra("longi", longitude);
        intent.putExtra("alti", altitude);
        intent.putExtra("pathId", pathId);
        // Forwards the optional "result" extra unchanged.
        if (getIntent().hasExtra("result")) {
            intent.putExtra("result", getIntent().getExtras().getString("result"));
        }
        startActivityForResult(intent, RQ_FORM_FILL);

    }

    /*
     *  openNameDialog()
     *
     * Asks for the tracking path name and starts tracking.
     */
    private void openNameDialog() {
        final Dialog dialog;
        dialog = new Dialog(TrackMapsWithMarkerActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tracking_name);

        // Touching outside the dialog does not close it, so a name has to be entered to start.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.requestFocus();
        edtName.setFocusable(true);

        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name is refused and the dialog stays open.
                if (isEmptyString(edtName.getText().toString())) {
                    showToast(TrackMapsWithMarkerActivity.this, getString(R.string.error_enter_tracking_name));
                } else {
                    dialog.dismiss();
                    // The name is set before saving because saveTrackingPath sends it. The
                    // empty-path save creates the record and obtains the pathId that later saves
                    // update.
                    name = edtName.getText().toString();
                    startLocationUpdates();
                    saveTrackingPath(false, false, "");
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only handled when the form screen returns data; a form id or local id of 0 is
            // treated as absent.
            if (requestCode == RQ_FORM_FILL && data != null) {
                String formName = data.getStringExtra("name");
                int formId = data.getIntExtra("form_id", 0);
                int localId = data.getIntExtra("local_id", 0);
                if (formId != 0) {
                    // Builds the list by appending; for example "" plus 12 gives "12", and then 15
                    // gives "12,15".
                    if (isEmptyString(this.formIds)) {
                        this.formIds = formId + "";
                    } else {
                        this.formIds = this.formIds + "," + formId;
                    }
                }
                if (localId != 0) {
                    if (isEmptyString(this.localIds)) {
                        this.localIds = localId + "";
                    } else {
                        this.localIds = this.localIds + "," + localId;
                    }
                }
                System.out.println("formIds " + formIds);
                System.out.println("localIds " + localIds);

                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);
                // The marker goes at the last known position. A later populateMapMarker clears the
                // whole map, which removes these markers and the path polyline.
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitide, longitude))
                        .title(formName)
                        .icon(icon));

            } else {
                if (resultCode == RESULT_OK && requestCode == RQ_FILTER) {
                    fromDate = data.getStringExtra("fromDate");
                    toDate = data.getStringExtra("toDate");
                    // The previous selection is replaced as a whole, and applyFilter rebuilds the
                    // query from it.
                    filter = (HashMap<String, ArrayList<String>>) data.getExtras().get("data");

                    applyFilter();
                }
            }
        }

    }

    // tracking user location
    private void startTakingLocation() {

        // Permission is requested only when neither fine nor coarse location is granted; the
        // result comes back in onRequestPermissionsResult with code 1.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {

            System.out.println("start location ");

            // Uses GPS, network and passive providers, with updates at least 5 seconds and 1 metre
            // apart; onTimeout fires after 10 minutes without a fix.
            TrackerSettings settings =
                    new TrackerSettings()
                            .setUseGPS(true)
                            .setUseNetwork(true)
                            .setUsePassive(true)
                            .setTimeBetweenUpdates(5 * 1000)
                            .setTimeout(10 * 60 * 1000)
                            .setMetersBetweenUpdates(1);

            // populateMapMarker calls this method on every redraw, so the old tracker is stopped
            // before it is replaced, leaving only one listener.
            if (tracker != null) {
                tracker.stopListening();
            }
            tracker = new LocationTracker(this, settings) {

                @Override
                public void onLocationFound(Location location) {
                    latitide = location.getLatitude();
                    longitude = location.getLongitude();
                    altitude = location.getAltitude();

                    // move location to center
                    final LatLng latLng = new LatLng(latitide, longitude);
                    // The camera follows every fix, even before scouting starts.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    // points join a path only once scouting has started and the path is named
                    if (isEmptyString(name)) {
                        return;
                    }

                    // Unlike onLocationChanged, this path does not skip a point that is already in
                    // the list.
                    points.add(latLng);
                    redrawLine();

                    if (line != null) {
                        // Each accepted fix saves the whole path again as a non-finishing update.
                        savePathData(false);
                    } else {
                        System.out.println("line null");
                    }


                }

                @Override
                public void onTimeout() {
                    // handle timeout case
                    System.out.println("time out");
                }
            };

            tracker.startListening();
        }

    }

    //redraw blue line on map
    private void redrawLine() {
        // Every call adds a new 5-pixel blue geodesic polyline through all the points. Earlier
        // polylines stay on the map until mMap.clear, and line refers to the newest.
        PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
        options.addAll(points);
        line = mMap.addPolyline(options);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is used by each of the three permission requests in this activity.
        switch (requestCode) {
            case 1:
                // Both fine and coarse must be granted here, while the requesters ask only when
                // neither is granted.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    // Before Start the grant only starts the tracker that keeps the position;
                    // path updates begin once scouting has started.
                    if (isEmptyString(name)) {
                        startTakingLocation();
                    } else {
                        startLocationUpdates();
                    }
                    if (mMap != null) {
                        // The my-location layer is turned on only if the map is ready.
                        mMap.setMyLocationEnabled(true);
                    }
                } else {
                    showToast(TrackMapsWithMarkerActivity.this, "Permission not granted");
                }
                break;
        }
    }

    // Map is ready method
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before populateMap. The cluster manager must exist before
        // populateMapMarker, which clears its items.
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // enable my-location layer and set zoom
        populateMap();
        mClusterManager = new ClusterManager<>(this, mMap);
        mClusterManager.setRenderer(new InfoMarkerRenderer(TrackMapsWithMarkerActivity.this, mMap, mClusterManager));
        // When the camera stops moving, the cluster manager regroups the markers for the new zoom.
        mMap.setOnCameraIdleListener(mClusterManager);


        // Filter definition that getLatLongApiCall saved under this table name; it is absent until
        // a sync has run.
        String sharedFilterData = Preferences.getAppPrefString(tableName);
        if (!isEmptyString(sharedFilterData)) {
            try {
                JSONArray jsonFilterArray = new JSONArray(sharedFilterData);
                filterList.clear();
                columnTitle.clear();
                filterMap.clear();
                Logger.d(jsonFilterArray);
                // Iterates from the end, so when a column or date range appears twice, the earlier
                // entry in the array wins.
                for (int i = jsonFilterArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = jsonFilterArray.getJSONObject(i);
                    if (!jsonObject.getString("filter_type").equalsIgnoreCase("date_range")) {
                        filterMap.put(jsonObject.getString("column_name"), db.getFilterData(tableName, jsonObject.getString("column_name")));
                        filterList.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                        columnTitle.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                    } else {
                        // optString gives an empty string when a date is missing, so the range
                        // counts as unset.
                        fromDate = jsonObject.optString("start_date");
                        toDate = jsonObject.optString("end_date");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With a stored date range the rows are queried through applyFilter; without one only the
        // stored farm's rows are loaded.
        if (!Utils.isEmptyString(fromDate)) {
            applyFilter();

        } else {
            int farmID = Preferences.getAppPrefInt("farm_id", 0);
            mMapDatas = db.getMapData(tableName, columnTitle, farmID);
            populateMapMarker();
        }

    }

    private void populateMap() {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);
        // Asks for permission when neither is granted. The map's own blue dot is shown only when
        // some location permission is already held.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        // Starting zoom; populateMapMarker later sets 13.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17));

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                System.out.println("click " + marker.getPosition());
                // Returning false keeps the map's default click handling. populateMapMarker
                // replaces this listener.
                return false;
            }
        });

    }

    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("onConnected");

    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("onConnectionFailed");
    }

    private void togglePeriodicLocationUpdates() {
        // Starting the location updates
        startLocationUpdates();

        Log.d(TAG, "Periodic location updates started!");

        // Stopping the location updates
        stopLocationUpdates();

        Log.d(TAG, "Periodic location updates stopped!");
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // The connection is made asynchronously; onConnected, onConnectionSuspended and
        // onConnectionFailed report on it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for a fix about every 10 seconds, at most every 5 seconds, with high accuracy and
        // at least 5 metres of movement.
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Method to check the google play services installed on the device.
     * */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // Returns false on any error. A fixable error shows the Play services dialog; otherwise
        // the activity closes.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {

        // When neither permission is held, updates are requested again from
        // onRequestPermissionsResult once they are granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {

            // Fixes are delivered to onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Stops both location sources, the fused updates and the tracker.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        if (tracker != null) {
            tracker.stopListening();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Updates the shared position that btnForm and the form marker use.
        latitide = location.getLatitude();
        longitude = location.getLongitude();
        System.out.println(" Location changes latitude " + latitide + "   Longitude " + longitude);
        altitude = location.getAltitude();

        final LatLng latLng = new LatLng(latitide, longitude);

        // move location to center
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // LatLng compares by coordinates, so a fix at exactly a position already in the list is
        // not added twice; for example two reports of (1.5, 2.5) add one point.
        if (!points.contains(latLng)) {

            points.add(latLng);
            redrawLine();

            if (line != null) {
                // Each new point saves the whole path as a non-finishing update.
                savePathData(false);
            } else {
                System.out.println("line null");
            }

            System.out.println("Added");

        } else {
            System.out.println(" NOT Added");
        }

    }

    @Override
    protected void onDestroy() {
        // The tracker is always stopped. The fused updates are removed only when the client is
        // connected, because they go through that client.
        if (tracker != null) {
            tracker.stopListening();
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving through this dialog does not save the path; onDestroy stops the updates.
        showAlert(TrackMapsWithMarkerActivity.this, "Go back?", "Are you sure go back without saving path?", "Yes", "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog; Yes closes the screen.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        finish();
                        break;
                }
            }
        });

    }

    private void getLatLongApiCall(final boolean isAllData) {
        // The progress dialog blocks the screen until the response or failure arrives.
        final ProgressDialog dialog = Utils.showProgress(TrackMapsWithMarkerActivity.this, "Please wait", false);

        JsonObject jsonObject = new JsonObject();

        int farmID = Preferences.getAppPrefInt("farm_id", 0);
        if (farmID != 0) {
            jsonObject.addProperty("farm_id", farmID);
        }
        // Asks for the rows of the form this screen was opened for, limited to the stored farm
        // when one is set.
        jsonObject.addProperty("form_id", formId);
        Log.d("req", jsonObject.toString());
        Log.d("URL", "https://survey.example/api/v1/form/test/get/map/data");
        // The third argument picks the server mode: "all" or "sync".
        ApiClient.getClient().create(RequestCreatore.class).getMapDataTest("bearer " + Preferences.getAppPrefString("token"), jsonObject, isAllData ? "all" : "sync").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Logger.e(("save path response" + response.body()));
                dialog.dismiss();

                if (response.code() == 200) {
                    try {
                        mMapDatas = new ArrayList<>();
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());
                        // The HTTP code and the body's own status must both be 200; otherwise the
                        // server's msg is shown as a toast.
                        if (jsonObject1.optInt("status") == 200) {
                            Logger.json(String.valueOf(jsonObject1));
                            // This local tableName hides the field. createTable, the filter values
                            // and the farm query here use the table named by the server, while
                            // applyFilter and displayAllData use the field from the intent.
                            String tableName = jsonObject1.getString("table");
                            JSONArray jsonArray = jsonObject1.getJSONArray("result");
                            JSONArray filterArray = jsonObject1.getJSONArray("filter");
                            JSONArray columnsArray = jsonObject1.getJSONArray("columns");
                            // Stores the returned columns and rows locally for this form.
                            db.createTable(tableName, columnsArray, jsonArray, formId);
                            Logger.json(String.valueOf(filterArray));
                            // Saves the filter definition so that onMapReady can rebuild the
                            // filters on the next visit.
                            Preferences.writeSharedPreferences(tableName, filterArray.toString());

                            filterList.clear();
                            columnTitle.clear();
                            filterMap.clear();
                            // Same reverse walk as in onMapReady, so earlier duplicates win.
                            for (int i = filterArray.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = filterArray.getJSONObject(i);
                                if (!jsonObject.getString("filter_type").equalsIgnoreCase("date_range")) {
                                    filterMap.put(jsonObject.getString("column_name"), db.getFilterData(tableName, jsonObject.getString("column_name")));
                                    filterList.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                                    columnTitle.put(jsonObject.getString("column_name"), jsonObject.getString("title"));
                                } else {
                                    fromDate = jsonObject.optString("start_date");
                                    toDate = jsonObject.optString("end_date");
                                }

                            }
                            // With a date range, All shows the whole table and Sync applies the
                            // filter; both of them redraw the markers.
                            if (!Utils.isEmptyString(fromDate)) {
                                if (isAllData) {
                                    displayAllData();
                                } else {
                                    applyFilter();
                                }
                            } else {
                                // Without a date range the farm's rows are loaded here and drawn
                                // further down.
                                mMapDatas = db.getMapData(tableName, columnTitle, farmID);
                            }
                            // Dismissed on success as well as on error, so the dialog is closed on
                            // every path.
                            dialog.dismiss();
                        } else {
                            showToast(TrackMapsWithMarkerActivity.this, jsonObject1.optString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                    // Without a date range, "all" shows every row and sync draws the farm's rows.
                    if (Utils.isEmptyString(fromDate)) {
                        if (isAllData) {
                            displayAllData();
                        } else {
                            populateMapMarker();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // Doubles single quotes so a value stays inside its SQL string; for example O'Neil becomes
        // O''Neil. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    // wraps a table or column name in double quotes so it is read as an SQL identifier
    private static String quoteIdentifier(String name) {
        // Quotes a name and doubles any inner double quotes; for example crop"type becomes
        // "crop""type", and null becomes "".
        return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
    }

    private void applyFilter() {
        System.out.println("fromDate " + fromDate);
        System.out.println("toDate " + toDate);
        System.out.println("filter " + filter);
        StringBuilder query = new StringBuilder();
        if (!isEmptyString(fromDate)) {
            // Compares only the date part of created_at with the range, with both ends included.
            query.append("date(created_at) >= '" + escapeSql(fromDate) + "' and date(created_at) <= '" + escapeSql(toDate) + "'");
        }
        // Clauses follow the map's key order; each key adds one IN clause.
        List<String> keys = new ArrayList<>(filter.keySet());
        for (int i = 0; i < keys.size(); i++) {
            // Puts AND before every clause except the first, and also before the first one when a
            // date clause is already there.
            if (i > 0) {
                query.append(" AND ");
            } else {
                if (!isEmptyString(fromDate)) {
                    query.append(" AND ");
                }
            }
            // For example, with dates F and T and crop set to corn and wheat, the condition is
            // date(created_at) >= 'F' and date(created_at) <= 'T' AND "crop" IN('corn','wheat').
            query.append(quoteIdentifier(keys.get(i)) + " IN(");
            ArrayList<String> filterDataList = filter.get(keys.get(i));
            String selectedOption = "";
            for (int j = 0; j < filterDataList.size(); j++) {
                if (j == 0) {
                    selectedOption = "'" + escapeSql(filterDataList.get(j)) + "'";
                } else {
                    selectedOption = selectedOption + ",'" + escapeSql(filterDataList.get(j)) + "'";
                }

            }
            query.append(selectedOption + ")");

        }

        // The where clause is added only when some condition was built; otherwise every row is
        // selected.
        String mainQuery = "select * from " + quoteIdentifier(tableName) + (!Utils.isEmptyString(query.toString()) ? " where " + query.toString() : "");
        System.out.println("query " + mainQuery);
        mMapDatas = db.getMapFilteredData(mainQuery, columnTitle);

        populateMapMarker();
    }

    private void displayAllData() {
        // Selects every row with no farm or date condition.
        String mainQuery = "select * from " + quoteIdentifier(tableName);
        System.out.println("query " + mainQuery);
        mMapDatas = db.getMapFilteredData(mainQuery, columnTitle);
        populateMapMarker();
    }

    private void populateMapMarker() {
        // Clears everything drawn on the map, including the path polylines and form markers, and
        // then empties the clusters so that no stale items remain.
        mMap.clear();
        mClusterManager.clearItems();
        System.out.println("DATA POINTS " + mMapDatas.size());
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);

        List<MyItem> items = new ArrayList<MyItem>();

        double lat = 0;
        double lng = 0;
        for (int i = 0; i < mMapDatas.size(); i++) {
            MapData mapData = mMapDatas.get(i);

            // Rows with an empty latitude or longitude are skipped. Non-empty values must parse as
            // numbers, because Double.parseDouble throws otherwise.
            if (!Utils.isEmptyString(mapData.getLatitude()) && !Utils.isEmptyString(mapData.getLongitude())) {

                MyItem offsetItem = new MyItem(Double.parseDouble(mapData.getLatitude()), Double.parseDouble(mapData.getLongitude()), "", mapData.getData(), "");
                mClusterManager.addItem(offsetItem);
                items.add(offsetItem);

                lat = !Utils.isEmptyString(mapData.getLatitude()) ? Double.parseDouble(mapData.getLatitude()) : lat;
                lng = !Utils.isEmptyString(mapData.getLongitude()) ? Double.parseDouble(mapData.getLongitude()) : lng;

                if ((lat > 0) && (lng > 0)) {
                }

            }
        }

        // The camera moves to the first row only when that row has both coordinates; otherwise it
        // stays where it is.
        if (mMapDatas.size() > 0
                && !Utils.isEmptyString(mMapDatas.get(0).getLatitude())
                && !Utils.isEmptyString(mMapDatas.get(0).getLongitude())) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(mMapDatas.get(0).getLatitude()),
                    Double.parseDouble(mMapDatas.get(0).getLongitude()))));
        }

        // Needs both permissions. It restarts the tracker and turns on the blue dot after every
        // redraw.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            startTakingLocation();
            mMap.setMyLocationEnabled(true);
        }

        // Zoom 13 is applied after the move, so the camera stays centred on the first row; the
        // items are clustered again, since a camera that stays at zoom 13 would not redraw them.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
        // Clusters the items right away instead of waiting for the next camera idle.
        mClusterManager.cluster();
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                System.out.println("click " + marker.getPosition());
                // Markers with a snippet get the default behaviour, which opens the info window
                // below; markers without one consume the click, so nothing opens.
                if (!Utils.isEmptyString(marker.getSnippet())) {
                    return false;
                }
                return true;
            }
        });

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null keeps the default window frame, and only the contents below are
                // replaced.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                LinearLayout info = new LinearLayout(TrackMapsWithMarkerActivity.this);
                info.setOrientation(LinearLayout.VERTICAL);

                TextView snippet = new TextView(TrackMapsWithMarkerActivity.this);
                snippet.setTextColor(Color.GRAY);
                // The snippet is shown as HTML in grey text.
                snippet.setText(Html.fromHtml(marker.getSnippet()));

                info.addView(snippet);

                return info;
            }
        });

    }
}
