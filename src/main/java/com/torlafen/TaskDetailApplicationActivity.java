package com.torlafen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.custom.TextView;
import com.torlafen.models.Task;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.ButterKnife;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A task's details: its subject, description, dates and the section of its type; the status and a
 * comment are sent to the server with task/update.
 */
public class TaskDetailApplicationActivity extends AppCompatActivity {
    Toolbar toolBar;
    TextView toolbar_title;
    TextView tvSubject;
    TextView tvDescription;
    TextView tvStartDate;
    TextView tvEndDate;
    Spinner spinStatus;
    EditText edtComments;
    EditText edtOperatorName;
    Button btnSubmit;
    TextView tvCompletionDate;
    Button add_btn;
    ImageView ivImage;
    TextView tvFileName;
    Spinner spinRain;
    Spinner spinHumidity;
    Spinner spinTemp;
    Spinner spinWeatherWind;
    Spinner spinWeatherWindDir;
    Spinner spinDayNight;
    Spinner spinReasonGear;
    TextView tvSprayTimeBegin;
    TextView tvSprayTimeEnd;
    LinearLayout layNormalTask;
    LinearLayout layTransferTask;
    LinearLayout layTaskPrayInfo;
    RecyclerView recyclerViewProductApplication;
    RecyclerView recyclerViewSprayInfoApplication;
    RecyclerView recyclerViewSprayedApplication;
    RecyclerView recyclerSprayData;
    TextView tvMahelaSite;
    TextView tvSite;
    TextView tvTransferInOut;
    TextView tvProductType;
    TextView tvProductName;
    TextView tvQuantity;
    TextView tvUnit;
    TextView tvComments;
    AppCompatMultiAutoCompleteTextView acFields;
    EditText edtMachinaryCode;
    EditText edtSprayCode;
    Spinner spinSpray;
    LinearLayout layIrrigationTask;
    RecyclerView recyclerViewIrrigation;
    LinearLayout layLabourTask;
    Button btnAddActivity;
    Button btnSaveActivity;
    RecyclerView recyclerViewActivity;
    LinearLayout laySelectActivity;
    LinearLayout layActivityDetail;
    LinearLayout layStartTime;
    LinearLayout layEndTime;
    Spinner spinActivity;
    TextView tvEndTime;
    TextView tvStartTime;
    EditText edtNote;
    LinearLayout layMaintenanceTask;
    TextView tvMaintenanceArea;
    TextView tvMaintenanceTask;
    TextView tvMaintenanceType;
    Spinner spinPartInventory;
    EditText edtQuantity;
    EditText edtMachinaryTYpe;

    Task task;
    HashMap<String, String> statusMap;
    final List<String> statusKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_application);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        task = getIntent().getParcelableExtra("task");
        statusMap = (HashMap<String, String>) getIntent().getSerializableExtra("task_status");
        toolbar_title.setText(task.getName());
        tvSubject.setText(task.getName());
        tvDescription.setText(task.getDisscription());
        tvStartDate.setText(task.getFrom());
        tvEndDate.setText(task.getTo());
        tvCompletionDate.setText(task.getCompletionDate());
        setStatusSpinner();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(TaskDetailApplicationActivity.this)) {
                    Utils.showToast(TaskDetailApplicationActivity.this, getString(R.string.no_internet_available));
                    return;
                }
                List<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(Utils.prepareStringPart("task_id", String.valueOf(task.getTaskApiId())));
                parts.add(Utils.prepareStringPart("status", statusKeys.get(spinStatus.getSelectedItemPosition())));
                parts.add(Utils.prepareStringPart("comment", edtComments.getText().toString()));
                updateTask(parts);
            }
        });
    }

    /** The status labels in the order of their codes, the task's own status selected. */
    private void setStatusSpinner() {
        statusKeys.addAll(statusMap.keySet());
        java.util.Collections.sort(statusKeys);
        List<String> labels = new ArrayList<>();
        for (String key : statusKeys) {
            labels.add(statusMap.get(key));
        }
        spinStatus.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, labels));
        spinStatus.setSelection(Math.max(0, statusKeys.indexOf(String.valueOf(task.getStatus()))));
    }

    private void updateTask(List<MultipartBody.Part> parts) {
        final ProgressDialog dialog = Utils.showProgress(this, getString(R.string.please_wait), false);
        String token = "bearer " + Preferences.getAppPrefString(Preferences.KEY_TOKEN);
        ApiClient.getClient().create(RequestCreatore.class).updateTask(token, parts).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                if (response.code() == 200) {
                    try {
                        JSONObject answer = new JSONObject(response.body().toString());
                        Utils.showToast(TaskDetailApplicationActivity.this, answer.optString("msg"));
                        if (answer.optBoolean("status")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Utils.showToast(TaskDetailApplicationActivity.this, getString(R.string.try_again));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
