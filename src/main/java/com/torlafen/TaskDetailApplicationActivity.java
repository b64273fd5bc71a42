/*
 * Shows one task passed in the launching intent and sends its new status and comment to the
 * server. onCreate reads the "task" Parcelable and the "task_status" code-to-label map, then fills
 * the header text views. It builds the status spinner, whose positions line up with statusKeys,
 * and shows one type-specific section parsed from the task's transfer data JSON. The submit button
 * checks the comment and the network, then packs the task id, status code and comment as multipart
 * parts for updateTask. updateTask posts them with the stored token and closes the screen when the
 * server answers status true. Irrigation rows open IrrigationTaskDetailActivity for Start or Stop,
 * and an OK result from it closes this screen too.
 */
package com.torlafen;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.torlafen.adapter.IrrigationViewAdapter;
import com.torlafen.adapter.LabourActivityAdapter;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.custom.TextView;
import com.torlafen.models.IrrigationTask;
import com.torlafen.models.LabourActivity;
import com.torlafen.models.Task;
import com.torlafen.utils.Constant;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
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
 * comment (which must be written) are sent to the server with task/update.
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

    /**
     * Request code for IrrigationTaskDetailActivity. onActivityResult acts only on this code.
     */
    private static final int RQ_IRRIGATION = 1;
    /**
     * Read from the "task" extra. Every section reads it, so a launch without it fails at its
     * first use in onCreate.
     */
    Task task;
    /**
     * Maps status code to label, taken from the "task_status" extra. setStatusSpinner needs it to
     * be non-null.
     */
    HashMap<String, String> statusMap;
    /**
     * Status codes in spinner order: position i of spinStatus shows
     * statusMap.get(statusKeys.get(i)). This is how the submit handler turns the selected position
     * back into a code.
     */
    final List<String> statusKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_application);
        // Must run after setContentView, since views are looked up in the content just set. It
        // must also run before any view field below is used.
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        // toolbar_title shows the task name, so the default title is hidden. The up arrow is
        // handled in onOptionsItemSelected.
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
        // Fills statusKeys, which the submit handler indexes, so it must run before any click can
        // reach that handler.
        setStatusSpinner();
        showTypeSection();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment needs non-blank text. Only the trimmed copy is tested; the untrimmed
                // text is what is sent as "comment".
                if (Utils.isEmptyString(edtComments.getText().toString().trim())) {
                    Utils.showToast(TaskDetailApplicationActivity.this, getString(R.string.error_comment));
                    return;
                }
                // Checked before any part is built, so no progress dialog appears without a
                // connection.
                if (!Utils.isNetworkAvailable(TaskDetailApplicationActivity.this)) {
                    Utils.showToast(TaskDetailApplicationActivity.this, getString(R.string.no_internet_available));
                    return;
                }
                List<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(Utils.prepareStringPart("task_id", String.valueOf(task.getTaskApiId())));
                // Example: with sorted keys "1","2","3" and the second item selected, the request
                // sends status "2".
                parts.add(Utils.prepareStringPart("status", statusKeys.get(spinStatus.getSelectedItemPosition())));
                parts.add(Utils.prepareStringPart("comment", edtComments.getText().toString()));
                updateTask(parts);
            }
        });
    }

    /**
     * Shows the section of the task's type, filled from what the task carries: a transfer (14), its
     * irrigation entries with their Start and Stop (17), its labour activities (18), a maintenance
     * job (19); other tasks show the photo section.
     */
    private void showTypeSection() {
        // Hides the photo section for transfers and for every type from 17 up. Type 15 keeps it
        // and type 17 hides it. A type such as 20 hides it while none of the branches below shows
        // another section.
        layNormalTask.setVisibility(task.getTaskType() == 14 || task.getTaskType() >= 17 ? View.GONE : View.VISIBLE);
        try {
            // Each branch needs non-null transfer data. For types 14 and 19 it is one JSON object;
            // for 17 and 18 it is a JSON array of objects.
            if (task.getTaskType() == 14 && task.getTransferData() != null) {
                // Visibility is set before parsing, so malformed JSON leaves the section shown
                // with its views unfilled.
                layTransferTask.setVisibility(View.VISIBLE);
                JSONObject transfer = new JSONObject(task.getTransferData());
                // The two arrays are parallel: views[i] shows keys[i], so they must keep the same
                // length and order. optString puts "" in a view whose key is missing.
                TextView[] views = {tvMahelaSite, tvSite, tvTransferInOut, tvProductType, tvProductName, tvComments, tvQuantity, tvUnit};
                String[] keys = {"mahela_site", "site", "transfer_in_or_out", "product_type", "product_name", "comments", "quantity", "unit"};
                for (int i = 0; i < views.length; i++) {
                    views[i].setText(transfer.optString(keys[i]));
                }
            } else if (task.getTaskType() == 17 && task.getTransferData() != null) {
                layIrrigationTask.setVisibility(View.VISIBLE);
                JSONArray entries = new JSONArray(task.getTransferData());
                List<IrrigationTask> irrigations = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    // getJSONObject throws for an element that is not an object. The catch below
                    // then drops the whole list, and no adapter is set.
                    irrigations.add(new IrrigationTask(entries.getJSONObject(i)));
                }
                recyclerViewIrrigation.setAdapter(new IrrigationViewAdapter(this, irrigations));
                recyclerViewIrrigation.addOnItemTouchListener(new OnItemClickListener() {
                    // Only child views of a row start an action; a plain tap on a row does
                    // nothing.
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    }

                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Any child other than btnStart counts as Stop. The chosen task and
                        // irrigation entry go along with the action.
                        Intent intent = new Intent(TaskDetailApplicationActivity.this, IrrigationTaskDetailActivity.class)
                                .putExtra("task", task)
                                .putExtra(Constant.EXTRA_IRRIGATION_TASK, (IrrigationTask) adapter.getData().get(position))
                                .putExtra(Constant.EXTRA_IRRIGATION_ACTION, view.getId() == R.id.btnStart ? Constant.ACTION_START : Constant.ACTION_STOP);
                        startActivityForResult(intent, RQ_IRRIGATION);
                    }
                });
            } else if (task.getTaskType() == 18 && task.getTransferData() != null) {
                layLabourTask.setVisibility(View.VISIBLE);
                JSONArray entries = new JSONArray(task.getTransferData());
                List<LabourActivity> activities = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    activities.add(new LabourActivity(entries.getJSONObject(i)));
                }
                // The labour list is built once from the transfer data and only displayed here.
                recyclerViewActivity.setAdapter(new LabourActivityAdapter(this, activities));
            } else if (task.getTaskType() == 19 && task.getTransferData() != null) {
                layMaintenanceTask.setVisibility(View.VISIBLE);
                JSONObject maintenance = new JSONObject(task.getTransferData());
                tvMaintenanceArea.setText(maintenance.optString("maintenance_area"));
                tvMaintenanceTask.setText(maintenance.optString("maintenance_task"));
                tvMaintenanceType.setText(maintenance.optString("maintenance_task_type"));
            }
        } catch (JSONException e) {
            // Parse errors are only logged. The screen stays open, and the header and status
            // controls keep working.
            e.printStackTrace();
        }
    }

    /** A recorded irrigation start or stop closes the task, whose list then shows it anew. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a detail screen closed without OK, keeps this screen open.
        if (requestCode == RQ_IRRIGATION && resultCode == RESULT_OK) {
            finish();
        }
    }

    /** The status labels in the order of their codes, the task's own status selected. */
    private void setStatusSpinner() {
        statusKeys.addAll(statusMap.keySet());
        // Keys are sorted as strings, so codes "1","2","10" come out as "1","10","2".
        java.util.Collections.sort(statusKeys);
        List<String> labels = new ArrayList<>();
        for (String key : statusKeys) {
            labels.add(statusMap.get(key));
        }
        spinStatus.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, labels));
        // indexOf gives -1 when the task's status is not among the keys, and Math.max turns that
        // into the first entry.
        spinStatus.setSelection(Math.max(0, statusKeys.indexOf(String.valueOf(task.getStatus()))));
    }

    private void updateTask(List<MultipartBody.Part> parts) {
        final ProgressDialog dialog = Utils.showProgress(this, getString(R.string.please_wait), false);
        // The stored token is read anew on each submit and sent with the "bearer " prefix.
        String token = "bearer " + Preferences.getAppPrefString(Preferences.KEY_TOKEN);
        // enqueue runs the call off the main thread. ApiClient posts both callbacks back to the
        // main thread, where the dialog and the toasts are touched.
        ApiClient.getClient().create(RequestCreatore.class).updateTask(token, parts).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                // Only HTTP 200 is read. Any other code just closes the dialog and shows no
                // message.
                if (response.code() == 200) {
                    try {
                        // The Gson body is parsed again with org.json. A null body or non-JSON
                        // text lands in the catch, and no message is shown.
                        JSONObject answer = new JSONObject(response.body().toString());
                        Utils.showToast(TaskDetailApplicationActivity.this, answer.optString("msg"));
                        // The server's msg is always shown, but only status true closes the
                        // screen. On false the user can edit the fields and submit again.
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
                // Reached for network failures and for bodies Gson cannot convert; the dialog is
                // closed first.
                Utils.showToast(TaskDetailApplicationActivity.this, getString(R.string.try_again));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes the screen and still passes the item to super, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
