package com.torlafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.torlafen.adapter.TaskAdapter;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.models.Task;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tasks of the current farm, kept in TaskTable and refreshed from the server when online. A
 * task's map card opens it on a map, its play card plays its recorded note, and a tap on the row
 * opens its details.
 */
public class FieldTaskActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    dbHelperOperations db;
    HashMap<String, String> statusMap = new HashMap<>();
    int farmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_task);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((android.widget.TextView) findViewById(R.id.toolbar_title)).setText(R.string.field_tasks);
        recyclerView = findViewById(R.id.recyclerView);
        db = new dbHelperOperations(this);
        farmId = Preferences.getAppPrefInt(Preferences.KEY_FARM_ID, 0);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                open(TaskDetailApplicationActivity.class, (Task) adapter.getData().get(position));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Task task = (Task) adapter.getData().get(position);
                if (view.getId() == R.id.cardMap) {
                    open(TaskMapsActivity.class, task);
                } else if (view.getId() == R.id.cardPlayNote) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(task.getImageUrl()), "video/mp4"));
                }
            }
        });
        listTasks();
        if (Utils.isNetworkAvailable(this)) {
            loadTasks();
        }
    }

    /** Back from a task's screens, which may have changed it: the list as the server now has it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Utils.isNetworkAvailable(this)) {
            loadTasks();
        }
    }

    private void open(Class<?> screen, Task task) {
        startActivity(new Intent(this, screen).putExtra("task", task).putExtra("task_status", statusMap));
    }

    /** Lists this farm's tasks from TaskTable, with the status labels the server sent last. */
    private void listTasks() {
        statusMap.clear();
        try {
            JSONObject status = new JSONObject(Preferences.getAppPrefString(Preferences.KEY_TASK_RESPONSE, "{}")).optJSONObject("status");
            for (Iterator<String> keys = status == null ? new ArrayList<String>().iterator() : status.keys(); keys.hasNext(); ) {
                String key = keys.next();
                statusMap.put(key, status.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Task> tasks = new ArrayList<>();
        for (Task task : db.getTaskList()) {
            if (task.getFarmId() == farmId) {
                tasks.add(task);
            }
        }
        recyclerView.setAdapter(new TaskAdapter(this, tasks, statusMap));
    }

    /** Stores the tasks the server lists for this farm, replacing the rows of the same tasks. */
    private void loadTasks() {
        String token = "bearer " + Preferences.getAppPrefString(Preferences.KEY_TOKEN);
        ApiClient.getClient().create(RequestCreatore.class).getAllTaskOfFarm(token, farmId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() != 200) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(response.body().toString());
                    JSONArray result = answer.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        Task task = new Task(result.getJSONObject(i), db);
                        task.setFarmId(farmId);
                        if (db.getTaskOnApiId(task.getTaskApiId()) != null) {
                            db.updateTask(dbHelperOperations.TASK_TABLE, task.getTaskInsertValue(1, 0), 0, task.getTaskApiId());
                        } else {
                            db.insertSingleRecord(dbHelperOperations.TASK_TABLE, task.getTaskInsertValue(1, 0));
                        }
                    }
                    Preferences.writeSharedPreferences(Preferences.KEY_TASK_RESPONSE, answer.toString());
                    listTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Utils.showToast(FieldTaskActivity.this, getString(R.string.try_again));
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
