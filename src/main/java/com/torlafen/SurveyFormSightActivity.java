/*
 * Shows a survey form built at run time from the form's JSON element list, collects answers,
 * attachments, an optional signature and a location, and either uploads them or stores them in the
 * local database. initForm parses the elements, and setUi turns each one into a controller via
 * createField, adding it to one shared section and recording its key in ids; submitApiCall and
 * saveDataInLocal later read the answers back from the form model by those keys. Coordinates come
 * from intent extras, a one-shot LocationTracker, the place picker or the map picker, and all of
 * them write the same latitide and longitude fields. Attachments and the signature collect in
 * fileDataSet, keyed by element id, until submission. The submit button validates the form, writes
 * the signature, then uploads when a network is available or saves locally when it is not.
 */
package com.torlafen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.CustomScrollView;
import com.torlafen.custom.EditText;
import com.torlafen.custom.TextView;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.form.FormController;
import com.torlafen.form.FormElementController;
import com.torlafen.form.FormManager;
import com.torlafen.form.FormWithAppCompatActivity;
import com.torlafen.form.controllers.AutoCompleteController;
import com.torlafen.form.controllers.CheckBoxController;
import com.torlafen.form.controllers.DatePickerController;
import com.torlafen.form.controllers.EditTextController;
import com.torlafen.form.controllers.FormSectionController;
import com.torlafen.form.controllers.MultiTextWithImageController;
import com.torlafen.form.controllers.NothingSelectedSpinnerAdapter;
import com.torlafen.fragmnent.PicModeSelectDialogFragment;
import com.torlafen.models.District;
import com.torlafen.models.Field;
import com.torlafen.models.Form;
import com.torlafen.models.Province;
import com.torlafen.models.SightDetail;
import com.torlafen.nexus.CustomElement;
import com.torlafen.utils.Constant;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the form screen, it is the listener for Play services connection failures, for the
 * camera-or-gallery choice, for value selections from select elements (onSelectItemListener), and
 * for clicks, of which only R.id.layMain is handled.
 */
public class SurveyFormSightActivity extends FormWithAppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, PicModeSelectDialogFragment.IPicModeSelectListener, onSelectItemListener, View.OnClickListener {

    //region Injecting Views
    @BindView(R.id.atvProvince)
    Spinner atvProvince;
    @BindView(R.id.atvDesc)
    Spinner atvDesc;
    @BindView(R.id.btnLocation)
    Button btnLocation;
    /**
     * Stays hidden unless field data was passed in and the per-form preference allows it; onCreate
     * makes it visible.
     */
    @BindView(R.id.layField)
    LinearLayout layField;
    /**
     * Hidden again at the start of every submit attempt.
     */
    @BindView(R.id.tvErrProvince)
    TextView tvErrProvince;
    @BindView(R.id.tvErrDesc)
    TextView tvErrDesc;
    @BindView(R.id.scrollView)
    CustomScrollView scrollView;
    @BindView(com.torlafen.cropscout.R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.toolbar_title1)
    TextView toolbar_title;
    /**
     * Row with the total of the two reading fields; the text watchers in setUi show it only while
     * both fields hold text.
     */
    @BindView(R.id.layTotalFuel)
    LinearLayout layTotalFuel;
    @BindView(R.id.tvFuelLeters)
    TextView tvFuelLeters;
    //endregion

    private static final int REQUEST_EXTERNAL_STORAGE = 2;

    /**
     * All four permissions are requested in one prompt under REQUEST_EXTERNAL_STORAGE. Besides the
     * two storage permissions it also holds both location permissions, and
     * onRequestPermissionsResult starts tracking once those are granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Request code for the system location settings screen opened from buildAlertMessageNoGps; a
     * RESULT_OK return starts tracking.
     */
    private static final int RQ_GPS_ENABLE = 5;
    /**
     * Built with enableAutoManage, so the Play services library connects and disconnects it
     * together with this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * If any one of the four permissions is missing, all four are requested together; the answer
     * arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE. When all four are
     * already granted, nothing happens.
     */
    public static void verifyStoragePermissions(Activity activity) {
        ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Last signature file written by addJpgSignatureToGallery or addSvgSignatureToGallery;
     * generateSignature reads its path right after a successful write, so the two must run in that
     * order.
     */
    File photo = null;
    private Button btnPlacePick;
    /**
     * Request code for the place picker; its result replaces the coordinates and stops the
     * tracker.
     */
    int PLACE_PICKER_REQUEST = 4;
    /**
     * Fields parsed from the extra-field_detail JSON. The field spinner shows their names, and
     * posField indexes into this list when field_id is sent.
     */
    ArrayList<Field> listFields = new ArrayList<>();
    ArrayList<Province> listProvince = new ArrayList<>();
    ArrayList<District> listDistrict = new ArrayList<>();
    ArrayList<String> provinceList = new ArrayList<>();
    ArrayList<String> districtList = new ArrayList<>();
    /**
     * Element id to value map used to pre-fill the form. It is replaced by the extra_mapping_data
     * map only when markerId is positive; otherwise it stays empty and setUi schedules no
     * pre-fill.
     */
    HashMap<String, String> keyValue = new HashMap<>();
    private static final int RQ_PICK_SIGNATURE = 7;
    private String fileName = "";
    /**
     * Maps a form key to a local file path for each attached image or signature. A key of the form
     * "<id>-<millis>" marks an extra image for the same element; submitApiCall renumbers those
     * keys, while saveDataInLocal stores them as they are.
     */
    private HashMap<String, String> fileDataSet = new HashMap<>();
    /**
     * Both coordinates at exactly 0.0 count as no location yet, and the submit button then refuses
     * both upload and local save.
     */
    private double longitude = 0.0d;
    private double latitide = 0.0d;
    private LocationTracker tracker;
    /**
     * Registered in onCreate and unregistered in onDestroy. When the GPS provider becomes enabled
     * it starts tracking, which returns at once if the coordinates came from the intent.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                Toast.makeText(context, "in android.location.PROVIDERS_CHANGED", Toast.LENGTH_SHORT).show();
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Logger.d(" ENABLED");

                    startTakingLocation();
                }
            }
        }
    };
    /**
     * Index into listFields of the chosen field. It stays 0 until the spinner reports a selection,
     * so the first field is sent by default.
     */
    private int posField = 0;

    /**
     * The single section that holds every element built in setUi; submission, local save,
     * condition rules and relation updates all look elements up here by id.
     */
    private FormSectionController section;
    /**
     * Element names whose edit texts feed the total in tvFuelLeters; setUi matches them ignoring
     * case.
     */
    private String readingStartId = "number_111258";
    private String readingEndId = "number_683078";

    private EditText edtStart, edtEnd;

    /**
     * Filled from relation elements: maps the id of a select to the id of the select whose list
     * depends on it; onValueSelected uses it to refresh the dependent list.
     */
    private HashMap<String, String> relationMap = new HashMap<>();
    private Button mButton;

    /**
     * Signature area. It becomes visible only when the form has a file element with a non-zero
     * is_signature, and its visibility decides whether submitting writes a signature.
     */
    private RelativeLayout laySign;
    /**
     * Id of the signature file element; the saved signature path is stored in fileDataSet under
     * this key.
     */
    private String fileTypeId = "";
    private SignaturePad mSignaturePad;
    private ImageView ivClear;
    private LinearLayout layFrameLayout;

    /**
     * A response in the shape createField reads: each element carries tagName, type, id or name,
     * label, required and, for selects and checkboxes, an options array.
     */
    String sampleJson = "{\"status\":200,\"results\":[{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_163353\",\"id\":\"text_163353\",\"label\":\"Scout Name\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":13,\"required\":true},{\"tagName\":\"input\",\"type\":\"date\",\"name\":\"date_199403\",\"id\":\"date_199403\",\"label\":\"Scouting date\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":19},{\"tagName\":\"select\",\"name\":\"selectlist_944399\",\"id\":\"selectlist_944399\",\"label\":\"Location\",\"class\":\"form-control\",\"lineNumber\":25,\"options\":[{\"tagName\":\"option\",\"value\":\"Komatipoort\",\"label\":\"Komatipoort\",\"lineNumber\":26},{\"tagName\":\"option\",\"value\":\"Hectorspruit\",\"label\":\"Hectorspruit\",\"lineNumber\":27},{\"tagName\":\"option\",\"value\":\"Marloth Park\",\"label\":\"Marloth Park\",\"lineNumber\":28},{\"tagName\":\"option\",\"value\":\"Malelane\",\"label\":\"Malelane\",\"lineNumber\":29},{\"tagName\":\"option\",\"value\":\"Jeppes Reef\",\"label\":\"Jeppes Reef\",\"lineNumber\":30},{\"tagName\":\"option\",\"value\":\"Kaapmuiden\",\"label\":\"Kaapmuiden\",\"lineNumber\":31},{\"tagName\":\"option\",\"value\":\"Nelspruit\",\"label\":\"Nelspruit\",\"lineNumber\":32}],\"required\":true},{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_403578\",\"id\":\"text_403578\",\"label\":\"Farm Name\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":39,\"required\":true},{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_730709\",\"id\":\"text_730709\",\"label\":\"Trap Number\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":45,\"required\":true},{\"tagName\":\"select\",\"name\":\"selectlist_637836\",\"id\":\"selectlist_637836\",\"label\":\"Pest Type\",\"class\":\"form-control\",\"lineNumber\":51,\"options\":[{\"tagName\":\"option\",\"value\":\"African Bollworm\",\"label\":\"African Bollworm\",\"lineNumber\":52},{\"tagName\":\"option\",\"value\":\"Looper\",\"label\":\"Looper\",\"lineNumber\":53},{\"tagName\":\"option\",\"value\":\"Thrips\",\"label\":\"Thrips\",\"lineNumber\":54},{\"tagName\":\"option\",\"value\":\"Fruit Fly\",\"label\":\"Fruit Fly\",\"lineNumber\":55},{\"tagName\":\"option\",\"value\":\"Tuta absoluta\",\"label\":\"Tuta absoluta\",\"lineNumber\":56},{\"tagName\":\"option\",\"value\":\"Chilo\",\"label\":\"Chilo\",\"lineNumber\":57}],\"required\":true},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_45069\",\"id\":\"hidden_45069\",\"value\":\"\",\"lineNumber\":63},{\"tagName\":\"input\",\"type\":\"number\",\"name\":\"number_341493\",\"id\":\"number_341493\",\"label\":\"Number of Pest counted\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":69,\"required\":true,\"data-integer-only\":\"true\"},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_0\",\"label\":\"Delta\",\"value\":\"Delta\",\"lineNumber\":77,\"required\":true,\"options\":[{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_0\",\"label\":\"Delta\",\"value\":\"Delta\",\"lineNumber\":77,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_1\",\"label\":\"Bucket\",\"value\":\"Bucket\",\"lineNumber\":81,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_2\",\"label\":\"Waterpan\",\"value\":\"Waterpan\",\"lineNumber\":85,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_3\",\"label\":\"Sticky Roll\",\"value\":\"Sticky Roll\",\"lineNumber\":89,\"required\":true}]},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_0\",\"label\":\"Yes\",\"value\":\"Yes\",\"lineNumber\":99,\"options\":[{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_0\",\"label\":\"Yes\",\"value\":\"Yes\",\"lineNumber\":99},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_1\",\"label\":\"No\",\"value\":\"No\",\"lineNumber\":103}]},{\"tagName\":\"input\",\"type\":\"file\",\"name\":\"file_746448\",\"id\":\"file_746448\",\"label\":\"Attach a image or file\",\"lineNumber\":111,\"accept\":\".gif, .jpg, .png\"},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_813126\",\"id\":\"hidden_813126\",\"value\":\"\",\"lineNumber\":116},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_638561\",\"id\":\"hidden_638561\",\"value\":\"\",\"lineNumber\":121},{\"tagName\":\"select\",\"name\":\"selectlist_144095\",\"id\":\"selectlist_144095\",\"label\":\"Select a Choice\",\"class\":\"form-control\",\"lineNumber\":127,\"options\":[{\"tagName\":\"option\",\"value\":\"First Choice\",\"selected\":true,\"label\":\"First Choice\",\"lineNumber\":128},{\"tagName\":\"option\",\"value\":\"Second Choice\",\"label\":\"Second Choice\",\"lineNumber\":129},{\"tagName\":\"option\",\"value\":\"Third Choice\",\"label\":\"Third Choice\",\"lineNumber\":130},{\"tagName\":\"option\",\"value\":\"Fourth Choice\",\"label\":\"Fourth Choice\",\"lineNumber\":131}]},{\"tagName\":\"textarea\",\"name\":\"textarea_809434\",\"id\":\"textarea_809434\",\"label\":\"Comments\",\"class\":\"form-control\",\"lineNumber\":138},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_632581\",\"id\":\"hidden_632581\",\"value\":\"\",\"lineNumber\":143},{\"tagName\":\"button\",\"type\":\"submit\",\"name\":\"button_19895\",\"id\":\"button_19895\",\"class\":\"btn btn-primary\",\"lineNumber\":148,\"value\":\"Submit\"},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_632175\",\"id\":\"hidden_632175\",\"value\":\"\",\"lineNumber\":153},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_417583\",\"id\":\"hidden_417583\",\"value\":\"\",\"lineNumber\":158},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_304893\",\"id\":\"hidden_304893\",\"value\":\"\",\"lineNumber\":163}]}";

    /**
     * Filled by createField in element order, one entry per element built from text, date, number,
     * checkbox, select, textarea or select_image descriptions; file and relation elements add
     * nothing. A select hidden by is_show 0 is still listed, but the section lookup for it returns
     * null, so submit and save skip it.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    private Form mForm;
    private FormController mFormController;
    private String scanCode;
    /**
     * True when the caller passed coordinates in the lati extra. Tracking then never starts, and
     * after a save or upload the form name, form id and local id go back to the caller with
     * RESULT_OK.
     */
    boolean isResult;
    private String filedData;
    private Button btnScanCode;
    private static final int RQ_SCAN_CODE = 6;
    private static final int RQ_PICK_LOCATION = 9;
    /**
     * Options of the last select_image element built; they are sent to SightingSelectActivity when
     * layMain is clicked.
     */
    private JSONArray jsonArray;
    /**
     * Id of that select_image element, which is also the key of its controller in section.
     */
    private String id;
    private String rel;

    /**
     * Positive when an existing entry is opened. The form then comes from MapsActivity.form if no
     * form extra is given, the id is sent along with the answers, keyValue pre-fills the elements,
     * and dependent selects are told they are being edited.
     */
    private int markerId;
    private double altitude;
    /**
     * Id of a select whose is_show is 0. It gets no view, but the rel extra is sent as its value
     * under this id, and setUi's condition rules match against it.
     */
    private String sightingId;
    /**
     * Sent as tracking_path_id only when it is not 0; it comes only from the pathId extra.
     */
    private int pathId;
    /**
     * Row id returned by the local insert. Only saveDataInLocal assigns it, so after an upload the
     * result carries the default 0.
     */
    private int localId;

    /**
     * Binds views, asks for permissions, chooses the location source, wires the buttons and, when
     * field data is allowed for this form, fills the field spinner. It reads the form, rel and
     * field data from the intent the same way initForm does, and getIntent().getExtras() must be
     * non-null because it is used without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Starts crash reporting with the application context.
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        // Prompts once for storage and location permissions; if location is still missing later,
        // startTakingLocation asks again with request code 11.
        verifyStoragePermissions(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // Google API client for the Places APIs
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

        // Coordinates passed in by the caller take priority: they are used as given along with
        // altitude and path id, and isResult blocks tracking. Missing extras default to 0.0 and 0.
        if (getIntent().hasExtra("lati")) {
            isResult = true;
            latitide = getIntent().getDoubleExtra("lati", 0.0);
            longitude = getIntent().getDoubleExtra("longi", 0.0);
            altitude = getIntent().getDoubleExtra("alti", 0.0);
            pathId = getIntent().getIntExtra("pathId", 0);
        } else {
            // Without GPS the user is asked to open location settings; tracking then starts either
            // from the RQ_GPS_ENABLE result or from the receiver when the provider turns on.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {
                startTakingLocation();

            }

        }

        // Registered for the whole life of the activity and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));


        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A form extra wins; otherwise a positive marker id takes the static MapsActivity.form.
        // mForm must be non-null for the getName call below.
        markerId = getIntent().getExtras().getInt("extra_marker_id", 0);
        if (getIntent().hasExtra("form")) {
            mForm = getIntent().getExtras().getParcelable("form");
        } else if (markerId > 0) {
            mForm = MapsActivity.form;
        }
        rel = getIntent().getExtras().getString("rel");
        filedData = getIntent().getExtras().getString("extra-field_detail");
        toolbar_title.setText(mForm.getName());

        mButton = findViewById(com.torlafen.cropscout.R.id.btnSubmit);
        btnScanCode = findViewById(R.id.btnScanCode);
        // The scanner button starts hidden; scanCode is only sent once a scan result has set it.
        btnScanCode.setVisibility(View.GONE);

        mSignaturePad = findViewById(R.id.signature_pad);
        laySign = findViewById(R.id.laySign);
        ivClear = findViewById(R.id.ivClear);
        layFrameLayout = findViewById(R.id.layFrameLayout);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pad only; a signature already saved into fileDataSet stays there.
                mSignaturePad.clear();
            }
        });

        mButton.setBackgroundResource(R.color.biscut);

        btnPlacePick = findViewById(R.id.btnPlacePick);
        btnPlacePick.setBackgroundResource(R.color.biscut);
        // Play services errors are only printed, so no picker opens and the coordinates stay as
        // they are.
        btnPlacePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(SurveyFormSightActivity.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });


        btnScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SurveyFormSightActivity.this, ScanerActivity.class);
                startActivityForResult(intent, RQ_SCAN_CODE);
            }
        });

        // Opens the map picker at the current coordinates, 0.0 and 0.0 if none are known yet; its
        // RQ_PICK_LOCATION result replaces them.
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SurveyFormSightActivity.this, MapLocationSelectActivity.class);
                intent.putExtra("latitude", latitide);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, RQ_PICK_LOCATION);
            }
        });


        // Old errors are cleared before validation, and the signature is written before the upload
        // or save so its path is already in fileDataSet. Network availability picks the path:
        // upload when online, local database when offline. Both paths refuse a location of exactly
        // 0.0, 0.0 and show a toast instead.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvErrProvince.setVisibility(View.GONE);
                formManager.getFormController().resetValidationErrors();
                if (formManager.getFormController().isValidInput()) {
                    Utils.hideKeyboard(SurveyFormSightActivity.this, mButton);

                    // Only a visible pad is saved, so forms without a signature element never
                    // write a file.
                    if (laySign.getVisibility() == View.VISIBLE)
                        generateSignature();

                    if (Utils.isNetworkAvailable(SurveyFormSightActivity.this)) {
                        if (latitide == 0.0d && longitude == 0.0d) {
                            Utils.showToast(SurveyFormSightActivity.this, getString(R.string.your_location_not_found));
                        } else
                            submitApiCall();
                    } else {
                        if (latitide == 0.0d && longitude == 0.0d) {
                            Utils.showToast(SurveyFormSightActivity.this, getString(R.string.your_location_not_found));
                        } else
                            saveDataInLocal();
                    }
                } else {
                    formManager.getFormController().showValidationErrors();
                }
            }
        });

        // The field list appears only when the caller passed field JSON and the preference
        // key_show_filed_<formId> is true; for form id 7 that is key_show_filed_7. A JSON error
        // stops the loop: fields added so far stay in listFields and are still sent as field_id,
        // but the spinner is not filled.
        try {
            if (!Utils.isEmptyString(filedData) && Preferences.getAppPrefBool("key_show_filed_" + mForm.getId(), false)) {
                JSONArray jsonArray = new JSONArray(filedData);
                if (jsonArray.length() > 0) {
                    layField.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Field field = new Field(jsonArray.getJSONObject(i));
                        listFields.add(field);
                    }

                    setAdapterForProvince();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the pad's bitmap as a JPEG and records its path under fileTypeId, so the signature is
     * uploaded or stored like any other file element. On failure only a toast is shown, and
     * submission still goes ahead without it.
     */
    private void generateSignature() {
        if (addJpgSignatureToGallery(mSignaturePad.getSignatureBitmap())) {
            fileDataSet.put(fileTypeId, photo.getAbsolutePath());
        } else {
            Toast.makeText(this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the album folder under the public Pictures directory. File.mkdirs also returns false
     * when the folder already exists, so the error is logged on every call after the first, and
     * the folder is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * The signature is drawn onto an opaque white canvas first because JPEG has no alpha channel,
     * so the pad's transparent background comes out white. It is then written at quality 80 to the
     * given file.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Each call writes a new file named with the current milliseconds, so earlier signatures are
     * kept. It replaces photo as a side effect and returns true only after the write and the
     * media-scan broadcast.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            photo = new File(getAlbumStorageDir("TorlaFen"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts the file's URI to the media scanner so gallery apps list it.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Same flow as the JPEG variant, but it writes the SVG text through a writer; it also replaces
     * photo.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            photo = new File(getAlbumStorageDir("TorlaFen"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(photo);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes on the up arrow, then still passes the item to the superclass.
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Override from FormWithAppCompatActivity that receives the form controller and manager. It
     * resolves the form as onCreate does, loads pre-fill values for a marker, parses
     * mForm.getElements() as a JSON array and builds the UI. A parse error or an empty array
     * leaves the form with no section.
     */
    @Override
    public void initForm(FormController formController, final FormManager formManager) {
        markerId = getIntent().getExtras().getInt("extra_marker_id", 0);
        if (getIntent().hasExtra("form")) {
            mForm = getIntent().getExtras().getParcelable("form");
        } else if (markerId > 0) {
            mForm = MapsActivity.form;
        }
        rel = getIntent().getExtras().getString("rel");

        filedData = getIntent().getExtras().getString("extra-field_detail");

        if (markerId > 0) {
            // Replaces the empty default map. For a positive marker id the extra must be present
            // and hold a HashMap<String, String>, because setUi reads its size.
            keyValue = (HashMap<String, String>) getIntent().getExtras().getSerializable("extra_mapping_data");
        }
        // Kept so setUi can add the built section to this controller.
        mFormController = formController;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(mForm.getElements());
            Logger.d("lenth " + jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            Logger.d("lenth " + jsonArray.length());
            Logger.d("form id " + mForm.getId());
            Logger.d("formData " + jsonArray);
            setUi(jsonArray);
        }
    }


    /**
     * Fills the field spinner with the names from listFields, wrapped in
     * NothingSelectedSpinnerAdapter so position 0 is a placeholder row. The listener maps spinner
     * positions back to list indices: position 3 gives posField 2, and both the placeholder (0)
     * and the first real row (1) give 0.
     */
    private void setAdapterForProvince() {
        String[] strings = new String[listFields.size()];

        for (int i = 0; i < listFields.size(); i++) {
            strings[i] = listFields.get(i).getName();
            Logger.d(">> " + strings[i]);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.nothing_selected, strings);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvProvince.setAdapter(new NothingSelectedSpinnerAdapter(arrayAdapter, R.layout.nothing_selected, this));
        atvProvince.setSelection(0);
        atvProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Logger.d("pos " + i);
                posField = 0;
                if (i > 0) {
                    posField = i - 1;
                } else {
                    posField = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds districtList from listDistrict, keeping only districts whose province id equals
     * provinceId, and shows them in atvDesc behind the same kind of placeholder adapter as the
     * field spinner. With provinceId 3, only districts with getProvinceId() == 3 remain.
     */
    private void setAdapterForDistrict(int provinceId) {
        districtList.clear();
        Logger.d("size " + listProvince.size());
        for (int i = 0; i < listDistrict.size(); i++) {
            if (listDistrict.get(i).getProvinceId() == provinceId) {
                districtList.add(listDistrict.get(i).getName());
            }
        }
        atvDesc.setPrompt("Select");

        Logger.d("districtList " + districtList);
        ArrayAdapter<String> districtAdap = new ArrayAdapter<String>(this, R.layout.nothing_selected, districtList);
        districtAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvDesc.setAdapter(new NothingSelectedSpinnerAdapter(districtAdap, R.layout.nothing_selected, this));
        atvDesc.setSelection(0);

    }

    /**
     * Offline path: builds one JSON object of string values with nearly the same keys the upload
     * sends (tracking_path_id is not included) and a second object mapping file keys to paths.
     * Both go into one FormDetailTable row. It then clears every answer and the file map, shows a
     * toast and finishes, first setting the result when isResult is true.
     */
    private void saveDataInLocal() {
        final JSONObject jsonObject = new JSONObject();
        JSONObject fileData = new JSONObject();
        try {
            // farm_id is stored only when the preference holds a non-zero value.
            if (Preferences.getAppPrefInt("farm_id", 0) != 0) {
                jsonObject.put("farm_id", String.valueOf(Preferences.getAppPrefInt("farm_id", 0)));
            }
            if (!Utils.isEmptyString(scanCode))
                jsonObject.put("scanner_code", scanCode);
            jsonObject.put("form_id", String.valueOf(mForm.getId()));
            jsonObject.put("latitude", String.valueOf(latitide));
            jsonObject.put("longitude", String.valueOf(longitude));
            jsonObject.put("altitude", String.valueOf(altitude));
            jsonObject.put("country_id", Preferences.getAppPrefString("country_id"));
            // The timestamp is local device time in the default locale.
            jsonObject.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            jsonObject.put("created_by", Preferences.getAppPrefString("user_id"));


            if (listFields.size() > 0) {
                // field_id carries the chosen field's name, taken at posField.
                jsonObject.put("field_id", listFields.get(posField).getName());
            }
            if (markerId > 0) {
                jsonObject.put("id", String.valueOf(markerId));
            }

            // Only elements that exist in the section and are visible are saved, so answers in
            // elements hidden by condition rules are dropped. A Date becomes yyyy-MM-dd HH:mm:ss,
            // a checkbox set such as [Delta, Bucket] becomes "Delta, Bucket", and any other value
            // must already be a String for the cast.
            for (int i = 0; i < ids.size(); i++) {
                String key = ids.get(i);
                if (section.getElement(key) != null && section.getElement(key).getView().getVisibility() == View.VISIBLE) {
                    Object value = formManager.getFormController().getModel().getValue(ids.get(i));
                    if (value != null) {
                        String stringValue = null;
                        if (value instanceof Date) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            stringValue = inputFormat.format((Date) value);
                        } else if (value instanceof HashSet) {
                            stringValue = value.toString().replace("[", "").replace("]", "");
                            Logger.d("Values HashSet" + stringValue);
                        } else {
                            stringValue = (String) value;
                        }
                        Logger.d("Values " + stringValue);
                        if (stringValue != null) {
                            jsonObject.put(key, stringValue);
                        }
                    }

                } else {
                    Logger.d("GONE");
                }
            }

            // The hidden select's value is the rel extra, not something the user chose.
            if (!Utils.isEmptyString(sightingId))
                jsonObject.put(sightingId, rel);

            // Unlike the upload, dash-suffixed keys are stored unchanged here.
            Iterator<String> iterator = fileDataSet.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String filename = fileDataSet.get(key);
                Logger.d("key " + key + "  value " + filename);
                fileData.put(key, filename);
            }

            ContentValues cv = new ContentValues();
            cv.put("fID", mForm.getId());
            cv.put("formName", mForm.getName());
            cv.put("formData", jsonObject.toString());
            cv.put("formFileData", fileData.toString());
            Logger.d("DATA JSON " + jsonObject.toString());
            Logger.d("FILE DATA JSON " + fileData.toString());
            // The row id returned by the insert becomes localId and goes back to the caller in the
            // result.
            localId = new dbHelperOperations(this).insert("FormDetailTable", new ContentValues[]{cv});


            // Every listed element is reset to null and the views are refreshed, together with the
            // file map below, so the form no longer holds the saved answers.
            for (int i = 0; i < ids.size(); i++) {
                String key = ids.get(i);
                formManager.getFormController().getModel().setValue(key, null);
            }
            formManager.getFormController().refreshElements();
            fileDataSet.clear();
            Utils.showToast(this, getString(R.string.success_save_data));
            if (isResult) {
                Intent intent = new Intent();
                intent.putExtra("name", mForm.getName());
                intent.putExtra("form_id", mForm.getId());
                intent.putExtra("local_id", localId);
                setResult(RESULT_OK, intent);

            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region Load the Dynamic UI.

    private void setUi(final JSONArray jsonArray) {


        // Builds the section from each description in order; createField returns null for
        // descriptions that produce no view (relations, signature files, hidden selects, other
        // input types and unknown tags), and those are skipped. The elements named readingStartId
        // and readingEndId are kept for the total below and must be EditTextControllers for the
        // casts. A JSONException stops the loop before addSection, so the form then shows no
        // section.
        try {
            section = new FormSectionController(this);
            FormElementController mElement = null;
            EditTextController startElement = null, endElement = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                mElement = createField(jsonArray.getJSONObject(i));
                if (mElement != null) {
                    section.addElement(mElement);
                    if (mElement.getName().equalsIgnoreCase(readingStartId)) {
                        startElement = (EditTextController) mElement;
                    } else if (mElement.getName().equalsIgnoreCase(readingEndId)) {
                        endElement = (EditTextController) mElement;
                    }
                }
            }

            // The whole form is this one section, added only after every element is built.
            mFormController.addSection(section);
            if (startElement != null) {
                edtStart = startElement.getEditText();
            }

            if (endElement != null) {
                edtEnd = endElement.getEditText();
            }

            // Both watchers run the same computation, so editing either reading refreshes the
            // total. With start 120.5 and end 150 the row shows 29.50; an end not greater than the
            // start clears the text but leaves the row visible. The row is hidden while either
            // field is empty.
            if (edtStart != null) {
                edtStart.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!Utils.isEmptyString(edtEnd.getText().toString()) && !Utils.isEmptyString(edtStart.getText().toString())) {
                            layTotalFuel.setVisibility(View.VISIBLE);

                            if (!Utils.isEmptyString(edtEnd.getText().toString())
                                    && !Utils.isEmptyString(edtStart.getText().toString())) {
                                double total = (Double.parseDouble(edtEnd.getText().toString()) - Double.parseDouble(edtStart.getText().toString()));
                                if (total > 0) {
                                    tvFuelLeters.setText(getString(R.string.total_fuel_value, String.format("%.2f", total)));
                                } else {
                                    tvFuelLeters.setText("");
                                }
                            }
                        } else {
                            layTotalFuel.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Mirror of the start-reading watcher, attached to the end reading.
            if (edtEnd != null) {
                edtEnd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!Utils.isEmptyString(edtEnd.getText().toString()) && !Utils.isEmptyString(edtStart.getText().toString())) {
                            layTotalFuel.setVisibility(View.VISIBLE);

                            if (!Utils.isEmptyString(edtEnd.getText().toString())
                                    && !Utils.isEmptyString(edtStart.getText().toString())) {
                                double total = (Double.parseDouble(edtEnd.getText().toString()) - Double.parseDouble(edtStart.getText().toString()));
                                if (total > 0) {
                                    tvFuelLeters.setText(getString(R.string.total_fuel_value, String.format("%.2f", total)));
                                } else {
                                    tvFuelLeters.setText("");
                                }
                            }
                        } else {
                            layTotalFuel.setVisibility(View.GONE);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // id is only set by a select_image element, so these conditions apply only to forms that
        // have one and were opened with a rel. Each matching condition shows or hides its target
        // element once, right after the section is built; one whose element is not in the section
        // is passed over.
        if (!Utils.isEmptyString(id) && !Utils.isEmptyString(rel)) {
            final String filteredData = Preferences.getAppPrefString("form_conditions");
            if (!Utils.isEmptyString(filteredData)) {
                try {
                    JSONArray jsonArray1 = new JSONArray(filteredData);
                    if (jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            Logger.d("filtert id " + jsonObject1.optString("filter_id") + " ID " + sightingId
                                    + " And name " + jsonObject1.optString("filter_name") + " Rel " + rel);
                            // filter_id is matched against the hidden select's id and filter_name
                            // against rel, both ignoring case. is_show 1 shows the target element;
                            // any other value, including a missing one that optInt reads as 0,
                            // hides it.
                            if (jsonObject1.optString("filter_id").equalsIgnoreCase(sightingId) &&
                                    jsonObject1.optString("filter_name").equalsIgnoreCase(rel)
                                    && section.getElement(jsonObject1.optString("element_id")) != null) {
                                Logger.d(" in if isShow " + jsonObject1.optInt("is_show"));
                                section.getElement(jsonObject1.optString("element_id")).getView().
                                        setVisibility(jsonObject1.optInt("is_show") == 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Runs only when keyValue has entries, that is when a marker id brought mapping data.
        if (keyValue.size() > 0) {

            // Pre-fill the form with the mapped values once the views exist
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Values are converted per controller type: checkbox values are split on
                    // commas with optional spaces, so "Delta, Bucket" becomes the set {Delta,
                    // Bucket}; date values are parsed as yyyy-MM-dd and, if parsing fails, stored
                    // as the raw string; all others are stored as given. Keys with no element in
                    // the controller are ignored.
                    for (String key : keyValue.keySet()) {

                        if (formManager.getFormController().getElement(key) != null) {
                            if (formManager.getFormController().getElement(key) instanceof CheckBoxController) {
                                formManager.getFormController().getElement(key).getModel().setValue(key, new HashSet<String>(Arrays.asList(String.valueOf(keyValue.get(key)).split(",\\s*"))));
                            } else if (formManager.getFormController().getElement(key) instanceof DatePickerController) {
                                try {
                                    formManager.getFormController().getElement(key).getModel().setValue(key, new SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(keyValue.get(key))));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    formManager.getFormController().getElement(key).getModel().setValue(key, keyValue.get(key));
                                }
                            } else {
                                formManager.getFormController().getElement(key).getModel().setValue(key, keyValue.get(key));
                            }
                            // Redraws the element from the model value just set.
                            formManager.getFormController().getElement(key).initRefresh();
                        }

                    }
                }
            }, 1000);


        }
    }

    /**
     * Turns one element description into a controller and records its key and label for
     * submission. It dispatches on tagName and, for inputs, on type, both compared ignoring case.
     * Hidden inputs, other input types, buttons and unknown tags return null and record nothing.
     */
    private FormElementController createField(final JSONObject json) throws JSONException {
        FormElementController formElementController = null;

        if (json.getString("tagName").equalsIgnoreCase("input")) {

            // A missing required flag is read by optBoolean as false; the hint is empty.
            if (json.getString("type").equalsIgnoreCase("text")) {
                ids.add(json.getString("id"));
                labels.add(json.getString("label"));
                formElementController = new EditTextController(this, json.getString("id"),
                        json.getString("label"), "", json.optBoolean("required"));

            } else if (json.getString("type").equalsIgnoreCase("date")) {
                ids.add(json.getString("id"));
                labels.add(json.getString("label"));
                formElementController = new DatePickerController(this, json.getString("id"),
                        json.getString("label"), json.optBoolean("required"), new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()));

            } else if (json.getString("type").equalsIgnoreCase("number")) {
                ids.add(json.getString("id"));
                labels.add(json.getString("label"));
                // Same text controller, restricted to the number keyboard.
                formElementController = new EditTextController(this, json.getString("id"),
                        json.getString("label"), "", json.optBoolean("required"), InputType.TYPE_CLASS_NUMBER);
            } else if (json.getString("type").equalsIgnoreCase("file")) {
                // is_signature 0, or absent and so read as 0, gives an attachment element whose
                // add button opens the camera-or-gallery choice tagged with this id. Any other
                // value shows the signature pad and returns null, so the signature has no
                // controller and no entry in ids.
                if (json.optInt("is_signature") == 0) {
                    final CustomElement customElement = new CustomElement(this, json.getString("id"),
                            json.getString("label"));
                    customElement.getAddButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                showAddProfilePicDialog(json.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    formElementController = customElement;
                } else {
                    // Only the last signature element's id is kept, so a form has one signature
                    // key.
                    fileTypeId = json.getString("id");
                    laySign = findViewById(R.id.laySign);
                    laySign.setVisibility(View.VISIBLE);
                }
            } else if (json.getString("type").equalsIgnoreCase("checkbox")) {
                // The option labels become the choices. The key is the group's name, shared by all
                // its boxes, rather than a box id, and groupLabel is the title.
                JSONArray jsonArray = json.getJSONArray("options");
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getJSONObject(i).getString("label"));
                }

                Logger.d("arrayList " + arrayList.size());
                ids.add(json.getString("name"));
                labels.add(json.getString("groupLabel"));

                formElementController = new CheckBoxController(this, json.getString("name"),
                        json.getString("groupLabel"), true, arrayList, true);
            }
        } else if (json.getString("tagName").equalsIgnoreCase("select")) {
            // Option labels become the list; the options array itself is also passed to the
            // controller.
            ArrayList<String> arrayList = new ArrayList<>();
            JSONArray jsonArray1 = json.getJSONArray("options");
            for (int i = 0; i < jsonArray1.length(); i++) {
                arrayList.add(jsonArray1.getJSONObject(i).getString("label"));
            }
            ids.add(json.getString("id"));
            labels.add(json.getString("label"));

            // filter_value reads as an empty string when absent.
            AutoCompleteController autoCompleteController = new AutoCompleteController(jsonArray1, this, json.getString("id"),
                    json.getString("label"), true, getString(R.string.select), arrayList, true, json, json.optString("filter_value"));


            // The controller is built but not returned for is_show 0: its id becomes sightingId
            // and the rel extra is sent as its value. Its id is already in ids, but the section
            // lookup for it finds nothing.
            if (json.has("is_show") && json.optInt("is_show") == 0) {
                sightingId = json.getString("id");
                formElementController = null;
            } else {
                formElementController = autoCompleteController;
            }
        } else if (json.getString("tagName").equalsIgnoreCase("textarea")) {
            Logger.d("Text area");
            // Comments field: never required, multi-line, with the write-comment hint.
            ids.add(json.getString("id"));
            labels.add(json.getString("label"));
            EditTextController edQr = new EditTextController(this, json.getString("id"),
                    json.getString("label"), getString(R.string.write_comment), false);
            edQr.setMultiLine(true);
            formElementController = edQr;
        } else if (json.getString("tagName").equalsIgnoreCase("relation")) {
            // Each entry of relations is an object of key-to-value pairs merged into relationMap;
            // a later duplicate key overwrites an earlier one. No view is returned.
            JSONArray jsonArray = json.optJSONArray("relations");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Iterator<String> keysItr = jsonObject1.keys();
                    while (keysItr.hasNext()) {
                        String key = keysItr.next();
                        String value = null;
                        try {
                            value = jsonObject1.getString(key);
                            relationMap.put(key, value);
                        } catch (JSONException e) {
                            // Skip entries that cannot be read
                        }
                    }
                }


            }
        } else if (json.getString("tagName").equalsIgnoreCase("select_image")) {
            Logger.d("Text area");
            // The options and id are kept in fields, so only the last select_image element is
            // reachable from the layMain click and result code 12.
            ids.add(json.getString("id"));
            labels.add(json.getString("label"));
            jsonArray = json.getJSONArray("options");
            id = json.getString("id");

            formElementController = new MultiTextWithImageController(this, jsonArray, rel, json.getString("id"),
                    json.getString("label"), getString(R.string.write_comment), false);

        }

        return formElementController;
    }
    //endregion

    // region Dialog To select Camera or Gallery Option

    private void showAddProfilePicDialog(String id) {
        // The element id travels as the tag through onPicModeSelected and the crop screen's
        // result, so the chosen image is attached to the right element.
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this, id);
        dialogFragment.show(getSupportFragmentManager(), "picModeSelector");
    }

    @Override
    public void onPicModeSelected(String mode, String tag) {
        // Any mode other than "Take Photo", compared ignoring case, picks the gallery.
        actionProfilePic(mode.equalsIgnoreCase("Take Photo") ? "action-camera" : "action-gallery", tag);
    }

    /**
     * ImageCropActivity must return the tag extra unchanged, because onActivityResult uses it to
     * find the CustomElement.
     */
    public void actionProfilePic(String action, String tag) {
        Intent intent = new Intent(SurveyFormSightActivity.this, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("tag", tag);
        startActivityForResult(intent, Constant.REQUEST_CODE_UPDATE_PIC);

    }

    //endregion


    //region OnActivityResult

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_UPDATE_PIC comes from actionProfilePic and 12 from the layMain click. The
        // codes must match those callers.
        if (requestCode == Constant.REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == RESULT_OK) {
                // The cropped file's path is shown on the element and recorded in fileDataSet.
                String imagePath = data.getStringExtra("image-path");
                Logger.d("imagePath " + imagePath);
                fileName = imagePath;
                String tag = data.getExtras().getString("tag");
                ((CustomElement) formManager.getFormController().getElement(tag)).setFileName(this, fileName);
                // Views are rebuilt so the element shows the new file name.
                formManager.recreateViews();
                // The first image for a tag is keyed by the tag. A further image for the same tag
                // gets the key "<tag>-<millis>" while the map holds fewer than 3 entries; at 3 or
                // more, the tag's own entry is replaced instead. The size counts files from all
                // elements: with file_1 and file_2 already present, a second file_1 image gets a
                // dashed key, but after a third entry it replaces file_1.
                if (fileDataSet.containsKey(tag)) {
                    if (fileDataSet.size() >= 3) {
                        fileDataSet.remove(tag);
                        fileDataSet.put(tag, imagePath);
                    } else {
                        fileDataSet.put(tag + "-" + System.currentTimeMillis(), imagePath);
                    }
                } else {
                    fileDataSet.put(tag, imagePath);
                }
            } else if (resultCode != RESULT_CANCELED)
                Toast.makeText(this,
                        data.getStringExtra("error_msg"), Toast.LENGTH_LONG).show();
        } else if (requestCode == RQ_GPS_ENABLE) {
            // Tracking starts only on RESULT_OK from the settings screen.
            if (resultCode == Activity.RESULT_OK) {
                Logger.d("RQ_GPS_ENABLE");
                startTakingLocation();
            }

        } else if (requestCode == PLACE_PICKER_REQUEST) {
            // The picked place replaces the coordinates, and the tracker is stopped so a later fix
            // cannot overwrite them; altitude keeps its earlier value.
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                String toastMsg = String.format("Place: %s", place.getName());
                LatLng latLng = place.getLatLng();

                latitide = latLng.latitude;
                longitude = latLng.longitude;
                Logger.d("latitude >>>>>>  " + latitide);
                Logger.d("longitude>>>>>>>  " + longitude);
                if (tracker != null) {
                    tracker.stopListening();
                }
                Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == RQ_SCAN_CODE) {
            // The scanned code is sent as scanner_code on upload or save.
            scanCode = data.getExtras().getString("code");
            Logger.d("code   " + scanCode);
        } else if (resultCode == RESULT_OK && requestCode == RQ_PICK_SIGNATURE) {
            String imagePath = data.getStringExtra("image-path");
            Logger.d("imagePath " + imagePath);
            // Stored under the same key as generateSignature, so whichever runs later wins.
            fileDataSet.put(fileTypeId, imagePath);
        } else if (resultCode == RESULT_OK && requestCode == 12) {
            // Selection from SightingSelectActivity; its image name is set on the select_image
            // controller found by id.
            SightDetail sightDetail = data.getParcelableExtra("selected_data");
            ((MultiTextWithImageController) section.getElement(id)).setData(sightDetail.getImageName());
        } else if (resultCode == RESULT_OK && requestCode == RQ_PICK_LOCATION) {
            // The location chosen on the map replaces the coordinates, and a tracker still waiting
            // for its first fix is stopped so it can't replace them. The altitude keeps its
            // earlier value.
            if (tracker != null)
                tracker.stopListening();
            latitide = data.getExtras().getDouble("latitude");
            longitude = data.getExtras().getDouble("longitude");
            Logger.d("Onactivity result");
        }
        // The superclass is called after every branch, so it sees each result too.
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    public AlertDialog showAlertMessage(String title, String message, Context context, final FormManager formManager) {
        // Confirmation dialog: Submit closes it and uploads through submitApiCall, while Edit only
        // closes it so the user can keep editing.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Submit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        submitApiCall();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Edit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();

        return alertDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to the application class that this screen is in front; paired with
        // activityPaused in onPause.
        TorlaFen.activityResumed();
    }


    /**
     * Starts a one-shot location fix when both location permissions are granted; otherwise it
     * requests them under code 11, and onRequestPermissionsResult calls back here once they are
     * granted. Storage and camera permissions are requested alongside under code 3, but tracking
     * starts without waiting for that answer.
     */
    private void startTakingLocation() {
        // Coordinates supplied by the caller are kept, so no tracking starts for them.
        if (isResult)
            return;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                        },
                        3);
            }

            Logger.d("start location ");

            // Uses the GPS, network and passive providers, with updates at most every 5000 ms or 1
            // m, and gives up after 60*60*1000 = 3,600,000 ms, one hour.
            TrackerSettings settings =
                    new TrackerSettings()
                            .setUseGPS(true)
                            .setUseNetwork(true)
                            .setUsePassive(true)
                            .setTimeBetweenUpdates(5000)
                            .setTimeout(60 * 60 * 1000)
                            .setMetersBetweenUpdates(1);

            // Any earlier tracker is stopped before a new one is made, so repeated starts from the
            // receiver, the settings result or a permission result do not leave two listening.
            if (tracker != null)
                tracker.stopListening();
            tracker = new LocationTracker(this, settings) {

                @Override
                public void onLocationFound(Location location) {
                    // The first fix fills all three coordinates, reveals layFrameLayout and stops
                    // listening, so later movement does not change them.
                    latitide = location.getLatitude();
                    longitude = location.getLongitude();
                    altitude = location.getAltitude();

                    Logger.d(" onLocationFound latitude  " + latitide);
                    Logger.d("onLocationFound longitude  " + longitude);
                    layFrameLayout.setVisibility(View.VISIBLE);

                    tracker.stopListening();
                }

                @Override
                public void onTimeout() {
                    // Only logged; without another source the coordinates stay at 0.0 and
                    // submission is refused.
                    Logger.d("time out");
                }
            };
            tracker.startListening();

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    11);
        }
    }


    @Override
    protected void onDestroy() {
        // The tracker is stopped and the receiver unregistered before super.onDestroy.
        if (tracker != null)
            tracker.stopListening();

        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * Code 3 falls to the default branch and does nothing. Both handled codes re-check the
     * location permissions directly rather than reading grantResults, so tracking starts whichever
     * request granted them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only grantResults[0], the write-storage answer, decides this toast.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT)
                            .show();
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {


                    startTakingLocation();

                }
                break;

            case 11: {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {


                    startTakingLocation();

                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled: Yes opens location settings for RQ_GPS_ENABLE, and No
     * dismisses it, leaving the coordinates at 0.0 until another source fills them.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gps_eneble_alert_msg))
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

    @Override
    protected void onPause() {
        super.onPause();
        TorlaFen.activityPaused();

    }

    /**
     * Online path: builds multipart parts in order — fixed fields, answers of visible elements,
     * the hidden select, then one file part per fileDataSet entry — and posts them with the saved
     * token. The progress dialog closes on every response or failure. Success needs HTTP 200 and a
     * body status of 200; the server's msg is then shown and the activity finishes. A body status
     * other than 200 shows msg and keeps the form, and other HTTP codes only close the dialog.
     */
    private void submitApiCall() {
        final ProgressDialog progress = Utils.showProgress(this, getString(R.string.please_wait), false);
        List partList = new ArrayList<>();
        // farm_id is sent only when the preference holds a non-zero value.
        if (Preferences.getAppPrefInt("farm_id", 0) != 0) {
            partList.add(Utils.prepareStringPart("farm_id", String.valueOf(Preferences.getAppPrefInt("farm_id", 0))));
        }
        if (!Utils.isEmptyString(scanCode))
            partList.add(Utils.prepareStringPart("scanner_code", scanCode));
        partList.add(Utils.prepareStringPart("form_id", String.valueOf(mForm.getId())));
        partList.add(Utils.prepareStringPart("latitude", String.valueOf(latitide)));
        partList.add(Utils.prepareStringPart("longitude", String.valueOf(longitude)));
        partList.add(Utils.prepareStringPart("altitude", String.valueOf(altitude)));
        if (pathId != 0) {
            partList.add(Utils.prepareStringPart("tracking_path_id", String.valueOf(pathId)));
        }
        if (markerId > 0) {
            partList.add(Utils.prepareStringPart("id", String.valueOf(markerId)));
        }
        partList.add(Utils.prepareStringPart("country_id", Preferences.getAppPrefString("country_id")));
        partList.add(Utils.prepareStringPart("created_by", Preferences.getAppPrefString("user_id")));
        partList.add(Utils.prepareStringPart("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())));
        // field_id carries the chosen field's name, taken at posField.
        if (listFields.size() > 0) {
            partList.add(Utils.prepareStringPart("field_id", String.valueOf(listFields.get(posField).getName())));
        }

        for (int i = 0; i < ids.size(); i++) {
            String key = ids.get(i);

            // Same visibility filter and value conversion as saveDataInLocal: hidden elements are
            // left out, a Date is formatted as yyyy-MM-dd HH:mm:ss, a checkbox set is joined with
            // ", ", and any other value must be a String.
            if (section.getElement(key) != null && section.getElement(key).getView().getVisibility() == View.VISIBLE) {
                Object value = formManager.getFormController().getModel().getValue(ids.get(i));
                String stringValue = null;
                if (value != null) {
                    if (value instanceof Date) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        stringValue = inputFormat.format((Date) value);
                    } else if (value instanceof HashSet) {
                        stringValue = value.toString().replace("[", "").replace("]", "");
                    } else {
                        stringValue = (String) value;
                    }
                    if (stringValue != null) {
                        Logger.d("id= " + key + " Values= " + stringValue);
                        partList.add(Utils.prepareStringPart(key, stringValue));
                    }
                }
            } else {
                Logger.d("GONE");
            }
        }

        // The hidden select is sent with the rel extra as its value.
        if (!Utils.isEmptyString(sightingId))
            partList.add(Utils.prepareStringPart(sightingId, rel));

        // Extra images of one field are sent as "<id>-1", "<id>-2", ...
        Iterator<String> iterator = fileDataSet.keySet().iterator();
        String formkey = "";
        int count = 1;
        while (iterator.hasNext()) {
            String key = iterator.next();
            String filename = fileDataSet.get(key);
            // The part before the first dash is kept, and one counter starting at 1 is shared by
            // all dashed keys, so HashMap order decides the numbers. With file_1, file_1-<a> and
            // file_2-<b>, the dashed keys become file_1-1 and file_2-2, or file_1-2 and file_2-1.
            if (key.contains("-")) {
                formkey = key.split("-")[0] + "-" + count;
                count++;
            } else
                formkey = key;

            Logger.d("key " + formkey + "  value " + filename);
            // Each path is sent as a file part, so the stored path must still point to the file.
            partList.add(Utils.prepareImageFilePart(formkey, new File(filename)));
        }

        // The token is sent with the "bearer " prefix, and the call runs asynchronously, answering
        // on the callback below.
        ApiClient.getClient().create(RequestCreatore.class).
                saveForms("bearer " + Preferences.getAppPrefString("token"), partList).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Logger.e("Response \t" + String.valueOf(response.body()));
                        progress.dismiss();
                        if (response.code() == 200) {

                            try {
                                // Any exception here, such as parsing an unexpected body, is only
                                // printed; the dialog is already closed and the form stays open.
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.optInt("status") == 200) {
                                    Utils.showToast(SurveyFormSightActivity.this, jsonObject.optString("msg"));

                                    // The same result as the local save is returned to a caller
                                    // that passed coordinates.
                                    if (isResult) {
                                        Intent intent = new Intent();
                                        intent.putExtra("name", mForm.getName());
                                        intent.putExtra("form_id", mForm.getId());
                                        intent.putExtra("local_id", localId);
                                        setResult(RESULT_OK, intent);

                                    }
                                    finish();
                                } else {
                                    Utils.showToast(SurveyFormSightActivity.this, jsonObject.optString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progress.dismiss();
                        Utils.showToast(SurveyFormSightActivity.this, getString(R.string.try_again));
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; the place picker button still tries to open.
        Logger.d("onConnectionFailed");
    }

    /**
     * When a select changes, relationMap gives the id of the select that depends on it, and that
     * select's list is refreshed with the chosen key and the dependent value, flagged true when a
     * marker is being edited. The dependent id must name an AutoCompleteController in the section.
     */
    @Override
    public void onValueSelected(String id, String key, String value, int isFiltering, String dependent) {
        Logger.d(" id " + id);
        Logger.d(" value " + key);
        Logger.d(" name " + value);

        String dependendId = relationMap.get(id);
        if (!Utils.isEmptyString(dependendId))
            ((AutoCompleteController) section.getElement(dependendId)).updateAdapter(key, dependent, markerId > 0);

    }

    @Override
    public void onValueSelectedForHide(String id, String key, String value, String dependent, String newIds, int sightCount) {

        Logger.d(" id " + id);
        Logger.d(" value " + key);
        Logger.d(" name " + value);
        Logger.d(" relValue " + dependent);

        final String filteredData = Preferences.getAppPrefString("form_conditions");
        if (!Utils.isEmptyString(filteredData)) {
            try {
                JSONArray jsonArray1 = new JSONArray(filteredData);
                if (jsonArray1.length() > 0) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        if (jsonObject1.optString("filter_id").equalsIgnoreCase(id) &&
                                jsonObject1.optString("filter_name").equalsIgnoreCase(dependent)
                                && section.getElement(jsonObject1.optString("element_id")) != null) {
                            Logger.d(" in if isShow " + jsonObject1.optInt("is_show"));
                            section.getElement(jsonObject1.optString("element_id")).getView().
                                    setVisibility(jsonObject1.optInt("is_show") == 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onValueChangeForHide(String id, String key, String value) {

    }

    @Override
    public void onClick(View v) {

        // Only layMain is handled: it opens SightingSelectActivity with the select_image options
        // and rel, and the result under code 12 sets the chosen image. jsonArray must already be
        // set by a select_image element.
        if (v.getId() == R.id.layMain) {
            Intent intent = new Intent(this, SightingSelectActivity.class);
            intent.putExtra("data", jsonArray.toString());
            intent.putExtra("rel", rel);
            startActivityForResult(intent, 12);
        }
    }
}
