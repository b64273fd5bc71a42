/*
 * Builds a survey form at run time from a form's JSON element list, tracks the device location,
 * and stores each finished entry either by uploading it as multipart parts when a network is
 * available or by inserting it into the local FormDetailTable. createField turns each element into
 * a controller and appends its key and label to the parallel ids and labels lists; those lists
 * then drive saving, uploading and clearing. Location comes from a LocationTracker, from a place
 * picker or from launch extras, and a submit is refused while latitude and longitude are both
 * zero. Attached images come back through onActivityResult into fileDataSet. After a save,
 * per-form settings decide whether the form is cleared for another entry, has its counter raised,
 * or is closed with a result.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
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
import com.torlafen.custom.TextView;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.form.FormController;
import com.torlafen.form.FormElementController;
import com.torlafen.form.FormManager;
import com.torlafen.form.FormWithAppCompatActivity;
import com.torlafen.form.controllers.AutoCompleteController;
import com.torlafen.form.controllers.CheckBoxController;
import com.torlafen.form.controllers.DatePickerController;
import com.torlafen.form.controllers.DateTimePickerController;
import com.torlafen.form.controllers.EditTextController;
import com.torlafen.form.controllers.FormSectionController;
import com.torlafen.form.controllers.HeadingController;
import com.torlafen.form.controllers.MultiTextWithImageController;
import com.torlafen.form.controllers.NothingSelectedSpinnerAdapter;
import com.torlafen.form.controllers.TimePickerController;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the listener for place-picker connection failures, picture-mode choices, value
 * selections reported by form controllers, and clicks on the sighting layout.
 */
public class SurveyFormActivity extends FormWithAppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, PicModeSelectDialogFragment.IPicModeSelectListener, onSelectItemListener, View.OnClickListener {
    /**
     * Filled by setAdapterForProvince with the names in listFields; its selection sets posField.
     */
    @BindView(R.id.atvProvince)
    Spinner atvProvince;
    @BindView(R.id.atvDesc)
    Spinner atvDesc;
    /**
     * The form being filled: its id keys the per-form preferences and is sent as form_id, and its
     * elements JSON drives the UI.
     */
    Form mForm;
    /**
     * Controller handed to initForm; setUi registers the single section with it.
     */
    private FormController mFormController;
    /**
     * Request code for the system location settings screen; an OK result starts tracking.
     */
    private static final int RQ_GPS_ENABLE = 5;
    /**
     * Request code for ScanerActivity; the returned code is kept in scanCode.
     */
    private static final int RQ_SCAN_CODE = 6;
    /**
     * True only when the launch intent carries a "lati" extra; then every closing path returns
     * name, form_id and local_id with RESULT_OK.
     */
    boolean isResult;
    /**
     * Auto-managed client for the Places APIs; connection failures reach onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;

    // Android widgets.
    private Button mButton;
    private Button btnPlacePick, btnScanCode;
    /**
     * The single active tracker: startTakingLocation stops any previous one before replacing it, a
     * picked place stops it, and onDestroy stops it.
     */
    private LocationTracker tracker;
    /**
     * JSON array string from the "extra-field_detail" extra; each entry becomes a Field for the
     * spinner. May be null.
     */
    private String filedData;
    @BindView(R.id.tvErrDesc)
    TextView tvErrDesc;
    /**
     * Hidden again at the start of every submit.
     */
    @BindView(R.id.tvErrProvince)
    TextView tvErrProvince;
    String sampleJson = "{\"status\":200,\"results\":[{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_163353\",\"id\":\"text_163353\",\"label\":\"Scout Name\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":13,\"required\":true},{\"tagName\":\"input\",\"type\":\"date\",\"name\":\"date_199403\",\"id\":\"date_199403\",\"label\":\"Scouting date\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":19},{\"tagName\":\"select\",\"name\":\"selectlist_944399\",\"id\":\"selectlist_944399\",\"label\":\"Location\",\"class\":\"form-control\",\"lineNumber\":25,\"options\":[{\"tagName\":\"option\",\"value\":\"Komatipoort\",\"label\":\"Komatipoort\",\"lineNumber\":26},{\"tagName\":\"option\",\"value\":\"Hectorspruit\",\"label\":\"Hectorspruit\",\"lineNumber\":27},{\"tagName\":\"option\",\"value\":\"Marloth Park\",\"label\":\"Marloth Park\",\"lineNumber\":28},{\"tagName\":\"option\",\"value\":\"Malelane\",\"label\":\"Malelane\",\"lineNumber\":29},{\"tagName\":\"option\",\"value\":\"Jeppes Reef\",\"label\":\"Jeppes Reef\",\"lineNumber\":30},{\"tagName\":\"option\",\"value\":\"Kaapmuiden\",\"label\":\"Kaapmuiden\",\"lineNumber\":31},{\"tagName\":\"option\",\"value\":\"Nelspruit\",\"label\":\"Nelspruit\",\"lineNumber\":32}],\"required\":true},{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_403578\",\"id\":\"text_403578\",\"label\":\"Farm Name\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":39,\"required\":true},{\"tagName\":\"input\",\"type\":\"text\",\"name\":\"text_730709\",\"id\":\"text_730709\",\"label\":\"Trap Number\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":45,\"required\":true},{\"tagName\":\"select\",\"name\":\"selectlist_637836\",\"id\":\"selectlist_637836\",\"label\":\"Pest Type\",\"class\":\"form-control\",\"lineNumber\":51,\"options\":[{\"tagName\":\"option\",\"value\":\"African Bollworm\",\"label\":\"African Bollworm\",\"lineNumber\":52},{\"tagName\":\"option\",\"value\":\"Looper\",\"label\":\"Looper\",\"lineNumber\":53},{\"tagName\":\"option\",\"value\":\"Thrips\",\"label\":\"Thrips\",\"lineNumber\":54},{\"tagName\":\"option\",\"value\":\"Fruit Fly\",\"label\":\"Fruit Fly\",\"lineNumber\":55},{\"tagName\":\"option\",\"value\":\"Tuta absoluta\",\"label\":\"Tuta absoluta\",\"lineNumber\":56},{\"tagName\":\"option\",\"value\":\"Chilo\",\"label\":\"Chilo\",\"lineNumber\":57}],\"required\":true},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_45069\",\"id\":\"hidden_45069\",\"value\":\"\",\"lineNumber\":63},{\"tagName\":\"input\",\"type\":\"number\",\"name\":\"number_341493\",\"id\":\"number_341493\",\"label\":\"Number of Pest counted\",\"value\":\"\",\"class\":\"form-control\",\"lineNumber\":69,\"required\":true,\"data-integer-only\":\"true\"},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_0\",\"label\":\"Delta\",\"value\":\"Delta\",\"lineNumber\":77,\"required\":true,\"options\":[{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_0\",\"label\":\"Delta\",\"value\":\"Delta\",\"lineNumber\":77,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_1\",\"label\":\"Bucket\",\"value\":\"Bucket\",\"lineNumber\":81,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_2\",\"label\":\"Waterpan\",\"value\":\"Waterpan\",\"lineNumber\":85,\"required\":true},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Trap Type\",\"name\":\"checkbox_339853\",\"id\":\"checkbox_339853_3\",\"label\":\"Sticky Roll\",\"value\":\"Sticky Roll\",\"lineNumber\":89,\"required\":true}]},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_0\",\"label\":\"Yes\",\"value\":\"Yes\",\"lineNumber\":99,\"options\":[{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_0\",\"label\":\"Yes\",\"value\":\"Yes\",\"lineNumber\":99},{\"tagName\":\"input\",\"type\":\"checkbox\",\"groupLabel\":\"Lure Replaced\",\"name\":\"checkbox_987389\",\"id\":\"checkbox_987389_1\",\"label\":\"No\",\"value\":\"No\",\"lineNumber\":103}]},{\"tagName\":\"input\",\"type\":\"file\",\"name\":\"file_746448\",\"id\":\"file_746448\",\"label\":\"Attach a image or file\",\"lineNumber\":111,\"accept\":\".gif, .jpg, .png\"},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_813126\",\"id\":\"hidden_813126\",\"value\":\"\",\"lineNumber\":116},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_638561\",\"id\":\"hidden_638561\",\"value\":\"\",\"lineNumber\":121},{\"tagName\":\"select\",\"name\":\"selectlist_144095\",\"id\":\"selectlist_144095\",\"label\":\"Select a Choice\",\"class\":\"form-control\",\"lineNumber\":127,\"options\":[{\"tagName\":\"option\",\"value\":\"First Choice\",\"selected\":true,\"label\":\"First Choice\",\"lineNumber\":128},{\"tagName\":\"option\",\"value\":\"Second Choice\",\"label\":\"Second Choice\",\"lineNumber\":129},{\"tagName\":\"option\",\"value\":\"Third Choice\",\"label\":\"Third Choice\",\"lineNumber\":130},{\"tagName\":\"option\",\"value\":\"Fourth Choice\",\"label\":\"Fourth Choice\",\"lineNumber\":131}]},{\"tagName\":\"textarea\",\"name\":\"textarea_809434\",\"id\":\"textarea_809434\",\"label\":\"Comments\",\"class\":\"form-control\",\"lineNumber\":138},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_632581\",\"id\":\"hidden_632581\",\"value\":\"\",\"lineNumber\":143},{\"tagName\":\"button\",\"type\":\"submit\",\"name\":\"button_19895\",\"id\":\"button_19895\",\"class\":\"btn btn-primary\",\"lineNumber\":148,\"value\":\"Submit\"},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_632175\",\"id\":\"hidden_632175\",\"value\":\"\",\"lineNumber\":153},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_417583\",\"id\":\"hidden_417583\",\"value\":\"\",\"lineNumber\":158},{\"tagName\":\"input\",\"type\":\"hidden\",\"name\":\"hidden_304893\",\"id\":\"hidden_304893\",\"value\":\"\",\"lineNumber\":163}]}";
    /**
     * Request code for the place picker.
     */
    int PLACE_PICKER_REQUEST = 4;
    /**
     * Parsed from filedData; posField indexes it to pick the field_id sent with an entry.
     */
    ArrayList<Field> listFields = new ArrayList<>();
    ArrayList<Province> listProvince = new ArrayList<>();
    ArrayList<District> listDistrict = new ArrayList<>();
    ArrayList<String> provinceList = new ArrayList<>();
    ArrayList<String> districtList = new ArrayList<>();
    /**
     * Element id to prefill value; replaced by the "extra_mapping_data" map in marker mode and
     * applied by setUi.
     */
    HashMap<String, String> keyValue = new HashMap<>();
    /**
     * Path of the last image returned by the crop screen.
     */
    private String fileName = "";
    /**
     * Labels in the same order as ids, one per recorded element.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * Keys of every recorded element in form order; headings and unknown kinds are not in it. The
     * save, upload and clear loops all walk this list.
     */
    ArrayList<String> ids = new ArrayList<String>();
    /**
     * Row id returned by the local insert; only saveDataInLocal sets it, so other paths return its
     * current value.
     */
    int localId;
    /**
     * Upload part name to file path for attached images; every "new entry" reset empties it.
     */
    HashMap<String, String> fileDataSet = new HashMap<String, String>();
    /**
     * Together with latitide, 0.0 in both means no location yet and blocks submitting.
     */
    private double longitude = 0.0;
    private double latitide = 0.0;
    /**
     * From the "pathId" extra in result mode; sent as tracking_path_id only by the network upload
     * and only when non-zero.
     */
    private int pathId;
    /**
     * Key of the last select_image element created; result code 12 writes into that element.
     */
    private String id;
    /**
     * Listens for location provider changes and restarts tracking once GPS is on; registered in
     * onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                Toast.makeText(context, "in android.location.PROVIDERS_CHANGED", Toast.LENGTH_SHORT).show();
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Switching GPS off does nothing here, so the current tracker keeps running.
                if (isGPSEnabled) {

                    System.out.println(" ENABLED");
                    startTakingLocation();

                }
            }
        }
    };
    /**
     * Shown only when the field list has entries and the per-form flag is set.
     */
    @BindView(R.id.layField)
    LinearLayout layField;
    /**
     * Index into listFields for field_id; both the hint row and the first item map to 0.
     */
    private int posField = 0;

    /**
     * From "extra_marker_id"; above 0 it means a map marker is being edited: the form comes from
     * MapsActivity.form, prefill from "extra_mapping_data", and the marker id is sent as "id".
     */
    private int markerId;

    @BindView(com.torlafen.cropscout.R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.toolbar_title1)
    TextView toolbar_title;
    private int counterTreeValue;
    /**
     * The one section holding every controller; visibility checks and show/hide rules look
     * elements up here.
     */
    private FormSectionController section;

    /**
     * Options of the last select_image element, sent to SightingSelectActivity on a layMain click.
     */
    private JSONArray jsonArray;
    private String rel;
    /**
     * Sent as scanner_code by both save paths when not empty.
     */
    private String scanCode;
    private double altitude;

    /**
     * Wires up the screen: starts location or asks for GPS, reads the launch extras, resolves
     * mForm, hooks up the three buttons and fills the field spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                // The next two lines tell GoogleApiClient to use the Places API.
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();


        // With GPS off the user is offered the settings screen; tracking then starts from the
        // RQ_GPS_ENABLE result or from the provider-change receiver.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            startTakingLocation();
        }

        // The passed coordinates seed the location, but tracking already started above, so
        // onLocationFound overwrites them on any later fix.
        if (getIntent().hasExtra("lati")) {
            isResult = true;
            latitide = getIntent().getDoubleExtra("lati", 0);
            longitude = getIntent().getDoubleExtra("longi", 0);
            altitude = getIntent().getDoubleExtra("alti", 0);
            pathId = getIntent().getIntExtra("pathId", 0);
        }

        registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The launch intent must carry extras, since getExtras() is dereferenced here and below.
        markerId = getIntent().getExtras().getInt("extra_marker_id", 0);

        // Form lookup order: a parcelable "form" extra first; otherwise marker mode uses
        // MapsActivity.form, and anything else indexes DashboardActivity.mForms by "form_pos"
        // (default 0). initForm repeats the same lookup so both see the same form.
        if (getIntent().hasExtra("form")) {
            mForm = (Form) getIntent().getExtras().getParcelable("form");
        } else {
            int formPos = getIntent().getExtras().getInt("form_pos", 0);
            if (markerId > 0) {
                mForm = MapsActivity.form;
            } else {
                mForm = DashboardActivity.mForms.get(formPos);
            }
        }
        Logger.d("Form Id " + mForm.getId());
        filedData = getIntent().getExtras().getString("extra-field_detail");

        toolbar_title.setText(mForm.getName());

        mButton = (Button) findViewById(com.torlafen.cropscout.R.id.btnSubmit);
        btnScanCode = (Button) findViewById(R.id.btnScanCode);
        mButton.setBackgroundResource(R.color.biscut);
        btnPlacePick = (Button) findViewById(R.id.btnPlacePick);
        btnPlacePick.setBackgroundResource(R.color.biscut);
        // The picked place comes back in onActivityResult under PLACE_PICKER_REQUEST; a Play
        // services exception is only printed and no picker opens.
        btnPlacePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();


                try {


                    startActivityForResult(builder.build(SurveyFormActivity.this), PLACE_PICKER_REQUEST);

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
                Intent intent = new Intent(SurveyFormActivity.this, ScanerActivity.class);
                startActivityForResult(intent, RQ_SCAN_CODE);
            }
        });
        // Submit clears old errors, validates, then uploads when a network is available or saves
        // locally otherwise; both paths first need a location.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvErrProvince.setVisibility(View.GONE);

                formManager.getFormController().resetValidationErrors();
                if (formManager.getFormController().isValidInput()) {
                    Utils.hideKeyboard(SurveyFormActivity.this, mButton);
                    if (Utils.isNetworkAvailable(SurveyFormActivity.this)) {
                        // A reading of exactly 0,0 counts as no location yet.
                        if (latitide == 0 && longitude == 0) {
                            Utils.showToast(SurveyFormActivity.this, getString(R.string.your_location_not_found));
                        } else {
                            submitApiCall();
                        }
                    } else {
                        if (latitide == 0 && longitude == 0) {
                            Utils.showToast(SurveyFormActivity.this, getString(R.string.your_location_not_found));
                        } else {
                            saveDataInLocal();
                        }
                    }
                } else {
                    // Invalid input leaves everything as it is and only shows the errors.
                    formManager.getFormController().showValidationErrors();
                }
            }
        });

        // Per-form preference with default 1, so the scan button shows unless it is set to
        // something else; for form 7 the key is "show_scan_button_7".
        int isShown = Preferences.getAppPrefInt("show_scan_button_" + mForm.getId(),1);
        btnScanCode.setVisibility(isShown==1?View.VISIBLE:View.GONE);

        try {
            // The field list appears only when the extra has data and the per-form
            // "key_show_filed_<id>" flag is true.
            if (!Utils.isEmptyString(filedData) && Preferences.getAppPrefBool("key_show_filed_"+mForm.getId(), false)) {
                JSONArray jsonArray = new JSONArray(filedData);
                if (jsonArray.length() > 0) {
                    layField.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each Field's name is what later goes out as field_id.
                        Field field = new Field(jsonArray.getJSONObject(i));
                        listFields.add(field);
                    }
                    setAdapterForProvince();
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the parsing: fields read before it stay in listFields, but
            // the spinner is not set up.
            e.printStackTrace();
        }


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow closes the screen without setting a result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Builds the form: resolves mForm, loads prefill values in marker mode, parses mForm's element
     * JSON and hands it to setUi.
     */
    @Override
    public void initForm(FormController formController, FormManager fm) {
        markerId = getIntent().getExtras().getInt("extra_marker_id", 0);

        if (getIntent().hasExtra("form")) {
            mForm = (Form) getIntent().getExtras().getParcelable("form");
        } else {
            int i = getIntent().getExtras().getInt("form_pos", 0);
            if (markerId > 0) {
                mForm = MapsActivity.form;
            } else {
                mForm = DashboardActivity.mForms.get(i);
            }
        }

        if (markerId > 0) {
            // In marker mode the empty map is replaced by the marker's saved values, keyed by
            // element id.
            keyValue = (HashMap<String, String>) getIntent().getExtras().getSerializable("extra_mapping_data");
        }
        Logger.d("markerId " + markerId + " keyValue " + keyValue.size());
        mFormController = formController;
        // formData stays null when the elements string does not parse, so no section is added at
        // all.
        JSONArray formData = null;
        try {
            formData = new JSONArray(mForm.getElements());
            Logger.d("Form data " + formData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (formData != null && formData.length() > 0) {
            setUi(formData);
        }

    }

    /**
     * NothingSelectedSpinnerAdapter puts a hint row at position 0, which shifts every field's
     * position up by one.
     */
    private void setAdapterForProvince() {

        String[] listArrayProvince = new String[listFields.size()];
        for (int i = 0; i < listFields.size(); i++) {
            listArrayProvince[i] = listFields.get(i).getName();

            System.out.println(">> " + listArrayProvince[i]);
        }

        ArrayAdapter<String> firstAdapter = new ArrayAdapter<String>(this, R.layout.nothing_selected, listArrayProvince);
        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvProvince.setAdapter(new NothingSelectedSpinnerAdapter(firstAdapter, R.layout.nothing_selected, this));
        atvProvince.setSelection(0);
        atvProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("pos " + position);
                // Maps a spinner position to a listFields index: position 0 (hint) and 1 both give
                // 0, and position 3 gives 2, so with no choice the first field is used.
                posField = 0;
                if (position > 0) {
                    posField = position - 1;
                } else {
                    posField = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setAdapterForDistrict(int provinceId) {
        districtList.clear();
        System.out.println("size " + listProvince.size());
        for (int j = 0; j < listDistrict.size(); j++) {
            if (listDistrict.get(j).getProvinceId() == provinceId) {
                districtList.add(listDistrict.get(j).getName());
            }
        }
        atvDesc.setPrompt("Select");
        System.out.println("districtList " + districtList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.nothing_selected, districtList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvDesc.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.nothing_selected, this));
        atvDesc.setSelection(0);
    }

    /**
     * Stores the entry as JSON in FormDetailTable with its files in a separate JSON column, then
     * runs the after-save choice of a new entry, a counted entry or finishing.
     */
    private void saveDataInLocal() {
        JSONObject mObject = new JSONObject();
        JSONObject mFileObject = new JSONObject();
        String idForIncrement = "";
        ArrayList<String> conditionId = new ArrayList<>();
        try {
            // farm_id is included only when the preference holds a non-zero id.
            if (Preferences.getAppPrefInt("farm_id", 0) != 0) {
                mObject.put("farm_id", String.valueOf(Preferences.getAppPrefInt("farm_id", 0)));
            }
            if (!Utils.isEmptyString(scanCode)) {
                mObject.put("scanner_code", scanCode);
            }
            // Every value is stored as a string, coordinates included.
            mObject.put("form_id", String.valueOf(mForm.getId()));
            mObject.put("latitude", String.valueOf(latitide));
            mObject.put("longitude", String.valueOf(longitude));
            mObject.put("altitude", String.valueOf(altitude));
            mObject.put("country_id", Preferences.getAppPrefString("country_id"));
            // Creation time in local time, formatted with the default locale.
            mObject.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            mObject.put("created_by", Preferences.getAppPrefString("user_id"));

            // field_id carries the chosen field's name, picked through posField.
            if (listFields.size() > 0) {
                mObject.put("field_id", listFields.get(posField).getName());
            }
            // In marker mode the marker id goes under "id".
            if (markerId > 0) {
                mObject.put("id", String.valueOf(markerId)); //marker_id
            }

            for (int i = 0; i < ids.size(); i++) {
                // Only visible elements are stored
                if (section.getElement(ids.get(i)).getView().getVisibility() == View.VISIBLE) {
                    // Values are read from the form model by element key.
                    Object values = formManager.getFormController().getModel().getValue(ids.get(i));
                    if (values != null) {
                        // Dates become "yyyy-MM-dd HH:mm:ss"; a checkbox set prints without
                        // brackets, so a set of Delta and Bucket becomes "Delta, Bucket" in the
                        // set's own order; any other value must already be a String.
                        String headerName = values instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Date) values) : values instanceof HashSet ? values.toString().replace("[", "").replace("]", "") : (String) values;
                        if (values instanceof HashSet) {
                            System.out.println("Values HashSet" + headerName);
                        }
                        System.out.println("Values " + headerName);
                        if (headerName != null) {
                            mObject.put(ids.get(i), headerName);
                        }
                    }
                }
            }
            // Attachments keep their fileDataSet keys, including any "-<millis>" suffix.
            for (String s : fileDataSet.keySet()) {
                String value = fileDataSet.get(s);
                System.out.println("key " + s + "  value " + value);
                mFileObject.put(s, value);
            }

            ContentValues mContentValues = new ContentValues();
            mContentValues.put("fID", mForm.getId());
            mContentValues.put("formName", mForm.getName());
            mContentValues.put("formData", mObject.toString());
            mContentValues.put("formFileData", mFileObject.toString());
            System.out.println("DATA JSON " + mObject.toString());
            System.out.println("FILE DATA JSON " + mFileObject.toString());
            // localId becomes the value insert returns, so a later result intent can point at this
            // row.
            localId = new dbHelperOperations(SurveyFormActivity.this).insert("FormDetailTable", new ContentValues[]{mContentValues});
            Utils.showToast(SurveyFormActivity.this, getString(R.string.success_save_data));
            // "form_session_field" is a JSON array of objects with element_id and is_increment;
            // every element_id listed keeps its value across resets.
            String fieldData = Preferences.getAppPrefString("form_session_field");
            if (!Utils.isEmptyString(fieldData)) {
                try {
                    JSONArray filedData = new JSONArray(fieldData);
                    if (filedData.length() > 0) {
                        for (int i = 0; i < filedData.length(); i++) {
                            int is_increment = filedData.getJSONObject(i).optInt("is_increment");
                            if (is_increment == 1) {
                                // If several entries have is_increment 1, the last one becomes the
                                // counter.
                                idForIncrement = filedData.getJSONObject(i).optString("element_id");
                            }
                            // A parse error part way through leaves the ids collected so far,
                            // because the exception is swallowed.
                            conditionId.add(filedData.getJSONObject(i).optString("element_id"));
                        }

                    }
                } catch (JSONException e) {
                }
            }
            final String finalIdForIncrement = idForIncrement;
            // Per-form mode: 0 finishes at once, 1 shows a yes/no dialog, and any other positive
            // value shows the add/end dialog; both dialogs share the listener below.
            final int isIScout = Preferences.getAppPrefInt("key_is_i_scout_" + mForm.getId(), 0);
            if (isIScout > 0) {
                View.OnClickListener listenerClick = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        // The cancel button closes the survey, with a result in result mode.
                        if (viewId == R.id.btnCancel) {
                            if (isResult) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("name", mForm.getName());
                                returnIntent.putExtra("form_id", mForm.getId());
                                returnIntent.putExtra("local_id", localId);
                                setResult(Activity.RESULT_OK, returnIntent);
                            }
                            finish();
                        } else if (viewId == R.id.btnPositive) {
                            for (int i = 0; i < ids.size(); i++) {
                                String key_ids = ids.get(i);
                                if (conditionId.contains(key_ids)) {
                                    Logger.d("Clear id 1 " + key_ids);

                                } else {
                                    formManager.getFormController().getElement(key_ids).clearValue();
                                    formManager.getFormController().getElement(key_ids).getView().setVisibility(View.VISIBLE);
                                    Logger.d("Clear id 4 " + key_ids);
                                }
                            }
                            fileDataSet.clear();
                        } else if (viewId == R.id.btnNagative) {
                            // A counter element must hold an integer string. With no counter
                            // configured there is no next entry to number, so the survey ends.
                            int count = Utils.isEmptyString(finalIdForIncrement) ? 10 : Integer.parseInt(formManager.getFormController().getElement(finalIdForIncrement).getModel().getValue(finalIdForIncrement).toString());
                            // With a counter holding "3", count becomes 4, is written back to the
                            // counter element and refreshed, and the other elements are cleared; a
                            // value of 10 or more, or no counter at all, ends the survey instead.
                            if (count < 10) {
                                count = count + 1;
                                for (int i = 0; i < ids.size(); i++) {
                                    String key_ids = ids.get(i);
                                    if (conditionId.contains(key_ids)) {
                                        Logger.d("Clear id 1 " + key_ids);
                                        if (finalIdForIncrement.equalsIgnoreCase(key_ids)) {
                                            formManager.getFormController().getElement(key_ids).getModel().setValue(key_ids, String.valueOf(count));
                                            formManager.getFormController().getElement(key_ids).refresh();

                                        }
                                    } else {
                                        formManager.getFormController().getElement(key_ids).clearValue();
                                        formManager.getFormController().getElement(key_ids).getView().setVisibility(View.VISIBLE);
                                        Logger.d("Clear id 4 " + key_ids);
                                    }
                                }
                                fileDataSet.clear();
                            } else {
                                if (isResult) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("name", mForm.getName());
                                    returnIntent.putExtra("form_id", mForm.getId());
                                    returnIntent.putExtra("local_id", localId);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                }
                                finish();
                            }
                        }

                    }
                };
                // Which custom button ids these labels map to is decided inside
                // Utils.showAlertCustomNew.
                if (isIScout == 1) {
                    Utils.showAlertCustomNew(this, getString(R.string.msg_for_continue_form), "", false, getString(R.string.yes), getString(R.string.no), "", "", listenerClick);
                } else {
                    Utils.showAlertCustomNew(this, getString(R.string.msg_for_what_next), "", false, getString(R.string.add_weed), "", "", getString(R.string.end_survey), listenerClick);
                }
            } else {
                // Without the per-form mode the activity closes right after saving.
                if (isResult) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("name", mForm.getName());
                    returnIntent.putExtra("form_id", mForm.getId());
                    returnIntent.putExtra("local_id", localId);
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                finish();
            }


        } catch (JSONException e) {
            // A JSON error before the insert means nothing is stored and the activity stays open.
            e.printStackTrace();
        }

    }


    /**
     * Creates one FormSectionController, adds a controller for each element that createField
     * recognises, and registers the section; elements that give null are left out.
     */
    private void setUi(JSONArray formData) {

        try {

            section = new FormSectionController(this);
            for (int i = 0; i < formData.length(); i++) {
                FormElementController fc = createField(formData.getJSONObject(i));
                if (fc != null) {
                    section.addElement(fc);
                    if (keyValue.size() > 0) {
                        // Logging only; the prefill values are applied later, below.
                        Logger.d("name " + fc.getName() + "   value " + keyValue.get(fc.getName()));
                    }
                }
                System.out.println("section siz " + section.getNumberOfElements());
            }
            // The section is registered only after all its elements are added.
            mFormController.addSection(section);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prefill values are applied after a 1000 ms delay through a Handler on the current
        // thread's looper.
        if (keyValue.size() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (String s : keyValue.keySet()) {
                        Logger.d("key " + s + " value " + String.valueOf(keyValue.get(s)));
                        // Keys with no matching element are skipped.
                        if (formManager.getFormController().getElement(s) != null) {
                            if (formManager.getFormController().getElement(s) instanceof CheckBoxController) {
                                // Checkbox prefill is a comma-separated string as the save writes it,
                                // e.g. "Delta, Bucket" becomes a set of those two.
                                formManager.getFormController().getElement(s).getModel().setValue(s, new HashSet<String>(Arrays.asList(String.valueOf(keyValue.get(s)).split(",\\s*"))));
                            } else if (formManager.getFormController().getElement(s) instanceof DatePickerController) {
                                try {
                                    // Dates are expected as "yyyy-MM-dd"; a value that does not
                                    // parse is stored as the raw string.
                                    formManager.getFormController().getElement(s).getModel().setValue(s, new SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(keyValue.get(s))));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    formManager.getFormController().getElement(s).getModel().setValue(s, keyValue.get(s));
                                }
                            } else {
                                formManager.getFormController().getElement(s).getModel().setValue(s, keyValue.get(s));
                            }
                            // Each element is refreshed right after its value is set so it shows
                            // the prefill.
                            formManager.getFormController().getElement(s).initRefresh();
                        }

                    }
                }
            }, 1000);


        }
    }

    /**
     * Maps one JSON element to a controller by tagName and type, and for every kind except heading
     * appends its key to ids and its label to labels in form order. Unknown kinds, such as hidden
     * inputs or buttons, return null and are not recorded.
     */
    private FormElementController createField(final JSONObject object) throws JSONException {
        if (object.getString("tagName").equalsIgnoreCase("input")) {
            if (object.getString("type").equalsIgnoreCase("text")) {
                // Text inputs become single-line edit texts; a missing "required" means not
                // required.
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                return new EditTextController(this, object.getString("id"), object.getString("label"), "", object.optBoolean("required"));
            } else if (object.getString("type").equalsIgnoreCase("date")) {
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));

                // Date values are shown and parsed as "yyyy-MM-dd".
                return new DatePickerController(this, object.getString("id"), object.getString("label"), object.optBoolean("required"), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            } else if (object.getString("type").equalsIgnoreCase("time")) {
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                Logger.d("Time picker controlar");
                // Time values use "HH:mm:ss".
                return new TimePickerController(this, object.getString("id"), object.getString("label"), object.optBoolean("required"), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), true);
            } else if (object.getString("type").equalsIgnoreCase("number")) {

                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                // Number inputs reuse the edit text with a numeric input type.
                return new EditTextController(this, object.getString("id"), object.getString("label"), "", object.optBoolean("required"), InputType.TYPE_CLASS_NUMBER);
            } else if (object.getString("type").equalsIgnoreCase("file")) {
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                // The file element's add button opens the picture dialog tagged with this
                // element's id, so the chosen image comes back to this element.
                CustomElement customElement = new CustomElement(this, object.getString("id"), object.getString("label"));
                customElement.getAddButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            showAddProfilePicDialog(object.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return customElement;
            } else if (object.getString("type").equalsIgnoreCase("checkbox")) {
                ArrayList<String> arrayList = new ArrayList<String>();
                JSONArray jsonArray = object.getJSONArray("options");
                for (int j = 0; j < jsonArray.length(); j++) {
                    arrayList.add(jsonArray.getJSONObject(j).getString("label"));
                }
                System.out.println("arrayList " + arrayList.size());
                // The group's "name" is the key, not the first box's "id", so one key covers the
                // whole group; for name "trap" with boxes "trap_0" and "trap_1", "trap" is stored.
                ids.add(object.getString("name"));
                labels.add(object.getString("groupLabel"));
                return new CheckBoxController(this, object.getString("name"), object.getString("groupLabel"), true, arrayList, true);
            } else if (object.getString("type").equalsIgnoreCase("datetime-local")) {
                // datetime-local uses a "yyyy-MM-dd" date part and an "HH:mm:ss" time part.
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                return new DateTimePickerController(this, object.getString("id"), object.getString("label"), object.optBoolean("required"),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()));
            }
        } else {
            // Selects become autocomplete controllers fed with the option labels plus the raw
            // options array.
            if (object.getString("tagName").equalsIgnoreCase("select")) {
                ArrayList<String> arrayList = new ArrayList<String>();
                JSONArray jsonArray = object.getJSONArray("options");
                for (int j = 0; j < jsonArray.length(); j++) {
                    arrayList.add(jsonArray.getJSONObject(j).getString("label"));
                }
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                return new AutoCompleteController(this, object.getString("id"), object.getString("label"), true, getString(R.string.select), arrayList, true,jsonArray);
            } else if (object.getString("tagName").equalsIgnoreCase("textarea")) {
                System.out.println("Text area");
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                EditTextController editTextController = new EditTextController(this, object.getString("id"), object.getString("label"), getString(R.string.write_comment), false);
                editTextController.setMultiLine(true);
                return editTextController;
            }else if (object.getString("tagName").equalsIgnoreCase("heading")) {
                // Headings are not added to ids, so the save, upload and clear loops never touch
                // them; a missing id gives an empty string.
                return new HeadingController(this, object.optString("id"), object.getString("label"),object.optInt("fontSize"),object.optString("color"));
            }
            else if (object.getString("tagName").equalsIgnoreCase("select_image")) {
                Logger.d("Text area");
                ids.add(object.getString("id"));
                labels.add(object.getString("label"));
                // Each select_image overwrites jsonArray and the id field, so only the last such
                // element is reachable from onClick and result code 12.
                jsonArray = object.getJSONArray("options");
                id = object.getString("id");
                return new MultiTextWithImageController(this, jsonArray, rel, object.getString("id"), object.getString("label"), getString(R.string.write_comment), false);
            }
        }

        // Unhandled tag or type gives null, which setUi skips.
        return null;
    }

    /**
     * The element id goes along as the dialog tag so the picture result finds its element.
     */
    private void showAddProfilePicDialog(String id) {
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this, id);
        dialogFragment.show(getSupportFragmentManager(), "picModeSelector");
    }

    @Override
    public void onPicModeSelected(String mode, String tag) {

        String action;
        // Only a mode of "Take Photo" (any case) opens the camera; every other choice opens the
        // gallery.
        if (mode.equalsIgnoreCase("Take Photo")) {
            action = "action-camera";
        } else {
            action = "action-gallery";
        }

        actionProfilePic(action, tag);

    }

    /**
     * Opens ImageCropActivity with the camera or gallery action and the element tag; the tag comes
     * back in the result extras.
     */
    public void actionProfilePic(String action, String tag) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("tag", tag);
        // This request code's value, 1, is shared with the location permission request, but that
        // result arrives in onRequestPermissionsResult, not here.
        startActivityForResult(intent, Constant.REQUEST_CODE_UPDATE_PIC);
    }

    /**
     * Dispatches returning screens by request code: images, GPS settings, the place picker, the
     * scanner and sighting selection; super is always called at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image path returned by ImageCropActivity.
                String fileName = data.getStringExtra("image-path");
                System.out.println("imagePath " + fileName);
                this.fileName = fileName;
                // The tag must name a CustomElement, as the result is cast to one.
                String tag = data.getExtras().getString("tag");
                ((CustomElement) formManager.getFormController().getElement(tag)).setFileName(this, this.fileName);
                formManager.recreateViews();
                // Sequence for tag "f": the first image is stored as "f"; the next, with two or
                // fewer entries, adds "f-<millis>"; once the map holds three or more, a further
                // image replaces the "f" entry so the size stays the same.
                if (fileDataSet.containsKey(tag)) {
                    if (fileDataSet.size() >= 3) {
                        fileDataSet.remove(tag);
                        fileDataSet.put(tag, fileName);
                    } else {

                        fileDataSet.put(tag + "-" + System.currentTimeMillis(), fileName);
                    }
                } else {
                    fileDataSet.put(tag, fileName);
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // Any result other than OK or CANCELED shows the crop screen's "error_msg".
                Toast.makeText(this, data.getStringExtra("error_msg"), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RQ_GPS_ENABLE && resultCode == Activity.RESULT_OK) {
            // Back from location settings with OK, tracking starts.
            startTakingLocation();
        } else if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            String toastMsg = String.format("Place: %s", place.getName());
            LatLng latLng = place.getLatLng();
            // A picked place overrides the coordinates; altitude keeps its last value.
            latitide = latLng.latitude;
            longitude = latLng.longitude;
            System.out.println("latitude >>>>>>  " + latitide);
            System.out.println("longitude>>>>>>>  " + longitude);
            if (tracker != null) {
                // Stopping the tracker keeps later fixes from overwriting the picked place.
                tracker.stopListening();
            }
            Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        } else if (resultCode == Activity.RESULT_OK && requestCode == RQ_SCAN_CODE) {
            // The scanned code is kept for both save paths and shown to the user in a dialog.
            scanCode = data.getExtras().getString("code");
            System.out.println("code   " + scanCode);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.scan_code, scanCode)).setCancelable(false).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
            {
                public void onClick (final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else if (resultCode == Activity.RESULT_OK && requestCode == 12) {
                // The sighting chosen in SightingSelectActivity is packed as title, desc and image
                // JSON into the element named by id.
                SightDetail sightDetail = data.getParcelableExtra("selected_data");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", sightDetail.getImageName());
                    jsonObject.put("desc", sightDetail.getImageDesc());
                    jsonObject.put("image", sightDetail.getImage());
                    ((MultiTextWithImageController) section.getElement(id)).setData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onResume() {
            super.onResume();
            TorlaFen.activityResumed();
        }

        /**
         * Asks for location permission (request code 1) when neither fine nor coarse is granted;
         * otherwise starts a new tracker.
         */
        private void startTakingLocation() {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

            } else {

                System.out.println("start location ");
                // Stopping the old tracker first keeps only one listening at a time.
                if (tracker != null)
                    tracker.stopListening();
                // Uses GPS, network and passive providers with updates every 5000 ms or 1 m, and a
                // timeout of 60*60*1000 = 3,600,000 ms, one hour.
                tracker = new LocationTracker(this, new TrackerSettings()
                        .setUseGPS(true)
                        .setUseNetwork(true)
                        .setUsePassive(true)
                        .setTimeBetweenUpdates(5000)
                        .setTimeout(60 * 60 * 1000)
                        .setMetersBetweenUpdates(1)) {

                    @Override
                    public void onLocationFound(Location location) {
                        // Each fix overwrites latitude, longitude and altitude, replacing any
                        // seeded or picked values.
                        latitide = location.getLatitude();
                        longitude = location.getLongitude();
                        altitude = location.getAltitude();
                        System.out.println("latitude  " + latitide);
                        System.out.println("longitude  " + longitude);
                        System.out.println("altitude  " + altitude);

                    }

                    @Override
                    public void onTimeout() {
                        // A timeout is only logged; the last known coordinates stay in use.
                        System.out.println("time out");
                    }
                };
                tracker.startListening();
            }
        }

        /**
         * Stops the tracker and unregisters the receiver from onCreate before the activity goes
         * away.
         */
        @Override
        protected void onDestroy() {
            if (tracker != null)
                tracker.stopListening();

            if (receiver != null)
                unregisterReceiver(receiver);
            super.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String permissions[], int[] grantResults) {
            switch (requestCode) {
                // Only request code 1, the location request, is handled.
                case 1: {

                    // Tracking restarts when fine or coarse location is granted, as startTakingLocation
                    // needs only one of them.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        startTakingLocation();
                    } else {
                        // On denial tracking stays off, so submits keep failing until a place is
                        // picked or a location arrives.
                        Utils.showToast(this, getString(R.string.permission_not_granted));

                    }
                    return;
                }

            }
        }

        /**
         * "Yes" opens the location settings screen under RQ_GPS_ENABLE; "No" only closes the
         * dialog, leaving the location at 0,0.
         */
        private void buildAlertMessageNoGps() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.gps_eneble_alert_msg)).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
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
         * Builds multipart parts from the entry and posts them with the stored bearer token; when
         * the response body's status is 200 it runs the after-save flow, which here offers a
         * dialog only for per-form mode 1.
         */
        private void submitApiCall() {

            // The progress dialog is dismissed in both response and failure callbacks.
            ProgressDialog mProgressDialog = Utils.showProgress(this, getString(R.string.please_wait), false);

            List data = new ArrayList<>();
            if (Preferences.getAppPrefInt("farm_id", 0) != 0) {
                data.add(Utils.prepareStringPart("farm_id", String.valueOf(Preferences.getAppPrefInt("farm_id", 0))));
            }
            if (!Utils.isEmptyString(scanCode)) {
                data.add(Utils.prepareStringPart("scanner_code", scanCode));
            }
            data.add(Utils.prepareStringPart("form_id", String.valueOf(mForm.getId())));
            data.add(Utils.prepareStringPart("latitude", String.valueOf(latitide)));
            data.add(Utils.prepareStringPart("longitude", String.valueOf(longitude)));
            data.add(Utils.prepareStringPart("altitude", String.valueOf(altitude)));
            // tracking_path_id is sent only by this path, never by the local save.
            if (pathId != 0) {
                data.add(Utils.prepareStringPart("tracking_path_id", String.valueOf(pathId)));
            }
            data.add(Utils.prepareStringPart("country_id", Preferences.getAppPrefString("country_id")));
            data.add(Utils.prepareStringPart("created_by", Preferences.getAppPrefString("user_id")));
            data.add(Utils.prepareStringPart("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())));

            if (listFields.size() > 0) {

                // Same field choice as the local save, through posField.
                data.add(Utils.prepareStringPart("field_id", String.valueOf(listFields.get(posField).getName())));
            }

            if (markerId > 0) {
                data.add(Utils.prepareStringPart("id", String.valueOf(markerId)));
            }


            for (int i = 0; i < ids.size(); i++) {
                String idKey = ids.get(i);
                // Only visible elements are sent
                if (section.getElement(idKey).getView().getVisibility() == View.VISIBLE) {
                    // Value conversion matches saveDataInLocal: Date formatted, set stripped of
                    // brackets, anything else cast to String.
                    Object values = formManager.getFormController().getModel().getValue(ids.get(i));
                    if (values != null) {
                        String headerName = values instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Date) values) : values instanceof HashSet ? values.toString().replace("[", "").replace("]", "") : (String) values;
                        if (headerName != null) {
                            System.out.println("id= " + idKey + " Values= " + headerName);
                            data.add(Utils.prepareStringPart(idKey, headerName));
                        }
                    }
                } else {
                    // Hidden elements are left out of the upload.
                    Logger.d("GONE");
                }

            }
            // Keys with a "-" are renamed to their base plus a running number in map order, so
            // "f-123456" goes out as "f-1" and the next suffixed key gets 2.
            int i = 1;
            for (String s : fileDataSet.keySet()) {
                String value = fileDataSet.get(s);
                if (s.contains("-")) {
                    s = s.split("-")[0] + "-" + i;
                    i++;
                }
                System.out.println("key " + s + "  value " + value);
                // Each attachment goes out as an image part read from its stored path.
                data.add(Utils.prepareImageFilePart(s, new File(value)));

            }

            // Token from the "token" preference with a "bearer " prefix.
            ApiClient.getClient().create(RequestCreatore.class).saveForms("bearer " + Preferences.getAppPrefString("token"), data).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Logger.e("Response \t" + response.body());
                    mProgressDialog.dismiss();
                    // A non-200 HTTP response is reported as a failure.
                    if (response.code() != 200) {
                        Utils.showToast(SurveyFormActivity.this, getString(R.string.try_again));
                    } else {
                        try {
                            // The HTTP body is parsed again, and its own "status" field must also
                            // be 200.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.optInt("status") == 200) {
                                Utils.showToast(SurveyFormActivity.this, jsonObject.optString("msg"));
                                // Same session-field parsing as saveDataInLocal: listed ids keep
                                // their values, and the last flagged one is the counter.
                                String fieldData = Preferences.getAppPrefString("form_session_field");
                                ArrayList<String> conditionId = new ArrayList<>();
                                String idForIncrement = "";
                                if (!Utils.isEmptyString(fieldData)) {
                                    try {
                                        JSONArray filedData = new JSONArray(fieldData);
                                        if (filedData.length() > 0) {
                                            for (int i = 0; i < filedData.length(); i++) {
                                                int is_increment = filedData.getJSONObject(i).optInt("is_increment");
                                                if (is_increment == 1) {
                                                    idForIncrement = filedData.getJSONObject(i).optString("element_id");
                                                }
                                                conditionId.add(filedData.getJSONObject(i).optString("element_id"));
                                            }

                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                                final String finalIdForIncrement = idForIncrement;
                                // Only mode 1 shows a dialog here; any other value, including 2,
                                // closes the activity, unlike the local save.
                                if (Preferences.getAppPrefInt("key_is_i_scout_" + mForm.getId(), 0) == 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SurveyFormActivity.this);
                                    // "Yes" clears every non-session element and the attachments
                                    // so a new entry can be filled.
                                    builder.setMessage(R.string.msg_for_continue_form).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                    for (int i = 0; i < ids.size(); i++) {
                                                        String key_ids = ids.get(i);
                                                        if (conditionId.contains(key_ids)) {
                                                            Logger.d("Clear id 1 " + key_ids);

                                                        } else {
                                                            formManager.getFormController().getElement(key_ids).clearValue();
                                                            formManager.getFormController().getElement(key_ids).getView().setVisibility(View.VISIBLE);
                                                            Logger.d("Clear id 4 " + key_ids);
                                                        }
                                                    }
                                                    fileDataSet.clear();
                                                }
                                            })

                                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                    // "No" raises a counter below 10 by one and starts a
                                                    // new entry; with 10 or more, or no counter, the
                                                    // survey closes.
                                                    int count = Utils.isEmptyString(finalIdForIncrement) ? 10 : Integer.parseInt(formManager.getFormController().getElement(finalIdForIncrement).getModel().getValue(finalIdForIncrement).toString());
                                                    if (count < 10) {
                                                        count = count + 1;
                                                        for (int i = 0; i < ids.size(); i++) {
                                                            String key_ids = ids.get(i);
                                                            if (conditionId.contains(key_ids)) {
                                                                Logger.d("Clear id 1 " + key_ids);
                                                                if (finalIdForIncrement.equalsIgnoreCase(key_ids)) {
                                                                    formManager.getFormController().getElement(key_ids).getModel().setValue(key_ids, String.valueOf(count));
                                                                    formManager.getFormController().getElement(key_ids).refresh();

                                                                }
                                                            } else {
                                                                formManager.getFormController().getElement(key_ids).clearValue();
                                                                formManager.getFormController().getElement(key_ids).getView().setVisibility(View.VISIBLE);
                                                                Logger.d("Clear id 4 " + key_ids);
                                                            }
                                                        }
                                                        fileDataSet.clear();
                                                    } else {
                                                        if (isResult) {
                                                            Intent returnIntent = new Intent();
                                                            returnIntent.putExtra("name", mForm.getName());
                                                            returnIntent.putExtra("form_id", mForm.getId());
                                                            returnIntent.putExtra("local_id", localId);
                                                            setResult(Activity.RESULT_OK, returnIntent);
                                                        }
                                                        finish();
                                                    }

                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    // localId here is whatever a previous local save set, since
                                    // the upload does not set it.
                                    if (isResult) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("name", mForm.getName());
                                        returnIntent.putExtra("form_id", mForm.getId());
                                        returnIntent.putExtra("local_id", localId);
                                        setResult(Activity.RESULT_OK, returnIntent);
                                    }
                                    finish();
                                }

                            } else {
                                // A server-reported failure shows its message and keeps the
                                // entered values.
                                Utils.showToast(SurveyFormActivity.this, jsonObject.optString("msg"));

                            }
                        } catch (Exception ex) {
                            // Any parse or lookup error in this handler is only printed.
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failure: the form stays filled so the user can try
                    // again.
                    mProgressDialog.dismiss();
                    Logger.d("error " + t.getMessage());
                    Utils.showToast(SurveyFormActivity.this, getString(R.string.try_again));
                }
            });
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Only logged; the place picker may then fail to open.
            System.out.println("onConnectionFailed");
        }

        @Override
        public void onValueSelected(String id, String value, String name, int isFiltering, String assignValue) {
            Logger.d(" id " + id);
            Logger.d(" value " + value);
            Logger.d(" name " + name);
        }

        @Override
        public void onValueChangeForHide(String id, String name, String relValue) {

        }

        /**
         * Applies the show/hide rules stored in the "form_conditions" preference when a controller
         * reports a selection. A rule fires when its filter_id equals the element id, its
         * filter_name equals relValue (both case-insensitive) and its form_id equals this form;
         * its element_id is then shown for is_show 1 and hidden otherwise. Hidden elements are
         * left out of both save paths.
         */
        @Override
        public void onValueSelectedForHide(String id, String value, String name, String relValue, String counterValue, int inspectionCounter) {
            Logger.d(" id " + id);
            Logger.d(" value " + value);
            Logger.d(" name " + name);
            Logger.d(" relValue " + relValue);
            String conditionValues = Preferences.getAppPrefString("form_conditions");
            if (!Utils.isEmptyString(counterValue)) {
                try {
                    // A non-numeric counterValue is printed and the previous value kept.
                    counterTreeValue = Integer.parseInt(counterValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!Utils.isEmptyString(conditionValues)) {
                try {
                    JSONArray jsonArray = new JSONArray(conditionValues);
                    if (jsonArray.length() > 0) {
                        // Show or hide the elements whose condition matches the selected value
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.optString("filter_id").equalsIgnoreCase(id) && jsonObject.optString("filter_name").equalsIgnoreCase(relValue) && jsonObject.optInt("form_id") == mForm.getId()) {
                                // Each rule's element_id must exist in the section, as the lookup
                                // result is used directly.
                                section.getElement(jsonObject.optString("element_id")).getView().setVisibility(jsonObject.optInt("is_show") == 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onClick(View v) {
            // A click on layMain opens SightingSelectActivity with the last select_image options
            // and rel; the choice returns under request code 12.
            if (v.getId() == R.id.layMain) {
                Intent intent = new Intent(SurveyFormActivity.this, SightingSelectActivity.class);
                intent.putExtra("data", jsonArray.toString());
                intent.putExtra("rel", rel);
                startActivityForResult(intent, 12);
            }

        }

    }
