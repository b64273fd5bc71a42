/*
 * Lets the user record the start or stop of irrigation for a task: they pick orchards from a
 * comma-separated dropdown, tick trap numbers for each orchard, pick a date and time, add notes
 * and submit. onCreate reads the task, the irrigation task and the action from intent extras and
 * wires the views. The date picker chains into a time picker, and the time picker checks the
 * chosen moment against the task window or the latest stop time. Submitting posts a multipart form
 * through saveIrrigation. saveIrrigationLocal builds the same fields as JSON, rewrites the task's
 * transferData and stores a row in the local database. Both save paths read the shared
 * irrigationOrchid list, which is filled by dropdown picks.
 */
package com.torlafen

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.MultiAutoCompleteTextView
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.torlafen.adapter.IrrigationOrchidAdapter
import com.torlafen.api.ApiClient
import com.torlafen.api.RequestCreatore
import com.torlafen.database.dbHelperOperations
import com.torlafen.models.DataValue
import com.torlafen.models.IrrigationOrchid
import com.torlafen.models.IrrigationTask
import com.torlafen.models.IrrigationTaskDetail
import com.torlafen.models.Task
import com.torlafen.utils.Preferences
import com.torlafen.utils.Utils

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_irrigation_task_detail.*

import okhttp3.MultipartBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own date and time listener, so `this` is passed as the callback to both
 * picker dialogs.
 */
class IrrigationTaskDetailActivity : AppCompatActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    /**
     * Read from the "extra_irrigation_task" extra; its orchid string feeds the dropdown, and its
     * trapNumberStarts or trapNumberStop lists supply the traps for each picked orchard.
     */
    var irrigationTask: IrrigationTask? = null
    /**
     * "START" selects the start label, the start trap list, the start form keys and the
     * task-window check. Any other value takes the stop branches, except in saveIrrigationLocal,
     * which rewrites the stop list only for exactly "STOP".
     */
    var action: String? = ""
    /**
     * Supplies taskApiId for the request, the from/to window used to check start times, and
     * transferData for the local save.
     */
    var task: Task? = null
    /**
     * Grows by one entry per dropdown pick and is never cleared here, so picking the same orchard
     * twice adds a second entry.
     */
    private val irrigationOrchid = java.util.ArrayList<IrrigationOrchid>()
    var irrigationOrchidAdapter: IrrigationOrchidAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_irrigation_task_detail)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The `extras!!` throws if the activity was started without extras.
        task = intent.extras!!.getParcelable("task")
        irrigationTask = intent.extras!!.getParcelable("extra_irrigation_task")
        action = intent.extras!!.getString("extra_action")
        if (action == "START") {
            tvDateLabel.text = getString(R.string.start_date)
        } else {
            tvDateLabel.text = getString(R.string.end_date)
        }
        // The date dialog opens on today's date; onDateSet then opens the time dialog, so one tap
        // sets both parts of tvDate.
        tvDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this,
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // Split on "," with no trimming, so entries keep any spaces from the source. It is null
        // when irrigationTask or its orchid is null, and the adapter then stays null.
        val copyToTypedArray= irrigationTask?.orchid?.split(",")
        // Collects every trap whose fieldNumber is a case-insensitive suffix of the chosen orchard
        // name. For example, orchard "Block A12" matches traps with fieldNumber "A12" or "12" but
        // not "A1".
        acOrchard.setOnItemClickListener { parent, view, position, id ->
            val orchid = parent.getItemAtPosition(position).toString()
            val dataValues = ArrayList<DataValue>()
            if (action == "START") {
                // The `size!!` throws when irrigationTask or its trap list is null.
                for (i in 0 until irrigationTask?.trapNumberStarts?.size!!) {
                    if (orchid.endsWith(irrigationTask?.trapNumberStarts!![i].fieldNumber, true)) {
                        dataValues.add(irrigationTask?.trapNumberStarts!![i])
                    }
                }
            } else {
                for (i in 0 until irrigationTask?.trapNumberStop?.size!!) {
                    if (orchid.endsWith(irrigationTask?.trapNumberStop!![i].fieldNumber, true)) {
                        dataValues.add(irrigationTask?.trapNumberStop!![i])
                    }
                }
            }

            irrigationOrchid.add(IrrigationOrchid(this, orchid, dataValues))
            // A new adapter is built over the whole list on every pick instead of notifying the
            // existing one.
            irrigationOrchidAdapter = IrrigationOrchidAdapter(this, irrigationOrchid)
            recyclerviewIrrigationOrchid.adapter = irrigationOrchidAdapter
            // Reopens the list straight after a pick so the user can add the next orchard.
            acOrchard.showDropDown()
            Logger.d("orcchid 2 " + acOrchard.text)
        }
        var adapter: ArrayAdapter<String>? = null
        if (copyToTypedArray!=null) {
            adapter = ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                copyToTypedArray
            )
        }
        // Threshold 0 lists every orchard before anything is typed. CommaTokenizer ends each pick
        // with ", ", which the save methods later strip.
        acOrchard.setThreshold(0)
        acOrchard.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
        acOrchard.setAdapter(adapter)
        // The dropdown follows focus: it is shown on gaining focus and dismissed on losing it.
        acOrchard.onFocusChangeListener =
            OnFocusChangeListener { v: View, hasFocus: Boolean ->
                Logger.d("onFocusChange $hasFocus")
                if (hasFocus) {
                    (v as MultiAutoCompleteTextView).showDropDown()
                } else {
                    (v as MultiAutoCompleteTextView).dismissDropDown()
                }
            }
        // Submits only when a date is set and the network is reachable; otherwise the click does
        // nothing beyond validate's toast.
        btnSubmit.setOnClickListener {
            if (validate()) {
                if (Utils.isNetworkAvailable(this)) {
                    saveIrrigation()
                }
            }
        }
        // A tap also reopens the dropdown when the field already has focus, so it shows again
        // after being dismissed.
        acOrchard.setOnClickListener { (it as MultiAutoCompleteTextView).showDropDown() }
    }

    /**
     * Builds the same fields as saveIrrigation as a JSON object and gathers every ticked trap
     * value into checkBoxes. It then edits the matching entry of task.transferData and inserts the
     * request into IrrigationTaskTable.
     */
    private fun saveIrrigationLocal() {
        var request = JSONObject()

        val checkBoxes = ArrayList<String>()
        try {


            // Removes every space, including any inside names, then drops the trailing comma left
            // by the tokenizer. For example, "A1, B2, " becomes "A1,B2," and then "A1,B2".
            val orcahrde = acOrchard.text.toString().replace(" ", "").dropLast(1)
            request.put(
                "irrigation_orchard",
                orcahrde
            )
            // Ticked values are joined with commas per orchard. For example, ticked traps 3 and 7
            // give "3,7", and none ticked gives "".
            var trap: String
            for (i in 0 until irrigationOrchid.size) {
                trap = ""
                for (j in 0 until irrigationOrchid[i].trapNumbers.size) {
                    if (irrigationOrchid[i].trapNumbers[j].isChecked) {
                        if (trap.isEmpty()) {
                            trap = irrigationOrchid[i].trapNumbers[j].value
                        } else {
                            trap += "," + irrigationOrchid[i].trapNumbers[j].value
                        }
                        checkBoxes.add(irrigationOrchid[i].trapNumbers[j].value)
                    }
                }
                // Each orchard gets its own key, suffixed with the orchard name as picked.
                request.put("irrigation-checkbox_" + irrigationOrchid[i].orchid, trap)
            }

            request.put("form_action", "irrigation-save")
            request.put("irrigation_id", irrigationTask?.irrigationId.toString())
            request.put("irrigation_note", edtNotes.text.toString())
            request.put("irrigation_farm", irrigationTask?.farmId.toString())
            if (action == "START") {
                request.put("irrigation_start_date", tvDate.text.toString())
                request.put("irrigation_action", "irrigation_start")
            } else {
                request.put("irrigation_end_date", tvDate.text.toString())
                request.put("irrigation_action", "irrigation_stop")
            }
            Logger.d("request json $request")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

//Save to local db

        var oldObj = JSONObject()

        // transferData must parse as a JSON array, and `task!!` throws if no task extra was given.
        val transferedJson = JSONArray(task!!.transferData)
        if (transferedJson.length() > 0) {
            for (i in 0 until transferedJson.length()) {
                val irrigId =
                    transferedJson.optJSONObject(i).optInt("id")
                // Only the first entry whose "id" equals irrigationId is taken out. If none
                // matches, oldObj stays empty and a new object is appended below.
                if (irrigationTask != null && irrigId == irrigationTask!!.irrigationId) {
                    oldObj = transferedJson.optJSONObject(i)
                    transferedJson.remove(i)
                    break
                }
            }

        }
        Logger.d("old obj $oldObj")

        // Ticked traps move from the start list to the stop list with "start_date" set to tvDate;
        // unticked ones stay in the start list. For example, start [1,2] with "2" ticked leaves
        // start [1] and appends 2 to stop.
        if (action == "START") {
            val oldTrapNumberStarts = oldObj.optJSONArray("tap_number_start")
            val oldTrapNumberStop = oldObj.optJSONArray("tap_number_stop")
            val newTrapNumberStarts = JSONArray()

            if (oldTrapNumberStarts != null && oldTrapNumberStarts.length() > 0) {
                for (i in 0 until oldTrapNumberStarts.length()) {
                    val oldObject = oldTrapNumberStarts.optJSONObject(i)
                    var available = false
                    // With nothing ticked, every old start entry is kept unchanged.
                    if (checkBoxes.size > 0) {
                        for (j in 0 until checkBoxes.size) {
                            if (oldObject.optString("value") == checkBoxes[j]) {
                                available = true
                                break
                            }
                        }
                    }
                    if (!available) {
                        newTrapNumberStarts.put(oldTrapNumberStarts.optJSONObject(i))
                    }else{
                        // JSONObject.put returns the same object, so start_date is written onto
                        // the old entry itself before it is appended.
                        oldTrapNumberStop.put(oldTrapNumberStarts.optJSONObject(i).put("start_date",
                            tvDate.text.toString()))

                    }
                }
            }
            oldObj.put("tap_number_start", newTrapNumberStarts)
            oldObj.put("tap_number_stop", oldTrapNumberStop)

        } else if (action == "STOP") {

            val oldTrapNumberStop = oldObj.optJSONArray("tap_number_stop")
            val newTrapNumberStarts = JSONArray()
            if (oldTrapNumberStop != null && oldTrapNumberStop.length() > 0) {
                for (i in 0 until oldTrapNumberStop.length()) {
                    val oldObject = oldTrapNumberStop.optJSONObject(i)
                    var available = false
                    if (checkBoxes.size > 0) {
                        for (j in 0 until checkBoxes.size) {
                            if (oldObject.optString("value") == checkBoxes[j]) {
                                available = true
                                break
                            }
                        }
                    }
                    if (!available) {
                        newTrapNumberStarts.put(oldTrapNumberStop.optJSONObject(i))
                    }
                }
            }
            oldObj.put("tap_number_stop", newTrapNumberStarts)
        }
        Logger.d("new obj $oldObj")
        // The edited entry is appended at the end, so its position in the array changes from where
        // it was removed.
        transferedJson.put(oldObj)
        task!!.transferData = transferedJson.toString()
        // The farm id from preferences replaces the task's farmId only when it is non-zero.
        val farmId = Preferences.getAppPrefInt("farm_id", 0)
        if (farmId != 0) {
            task!!.farmId = farmId
        }

        // The stored row holds the task ids and the request JSON. The rewritten transferData is
        // only assigned to the in-memory task in this method.
        dbHelperOperations(this).insertSingleRecord("IrrigationTaskTable",
                IrrigationTaskDetail(
                    task!!.taskId,
                    task!!.taskApiId, request.toString()
                ).contentValue
            )
    }
    /**
     * Only checks that a date was chosen; orchard and trap selections are not checked.
     */
    private fun validate(): Boolean {
        if (Utils.isEmptyString(tvDate.text.toString())) {
            Utils.showToast(this, getString(R.string.error_date_time))
            return false
        }
        return true
    }

    /**
     * The up arrow closes the screen, and the call still falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Sends the form as multipart string parts with the bearer token from preferences. The
     * progress dialog is dismissed in both callbacks.
     */
    private fun saveIrrigation() {
        val progressDialog = Utils.showProgress(this, "Please wait", false)
        val multiPartRequest = ArrayList<MultipartBody.Part>()
        multiPartRequest.add(Utils.prepareStringPart("task_id", "${task!!.taskApiId}"))
        val orcahrde =
            acOrchard.text.toString().replace(" ", "").dropLast(1)
        multiPartRequest.add(Utils.prepareStringPart("irrigation_orchard", orcahrde))
        var trap: String
        for (i in 0 until irrigationOrchid.size) {
            trap = ""
            for (j in 0 until irrigationOrchid[i].trapNumbers.size) {
                if (irrigationOrchid[i].trapNumbers[j].isChecked) {
                    if (trap.isEmpty()) {
                        trap = irrigationOrchid[i].trapNumbers[j].value
                    } else {
                        trap += "," + irrigationOrchid[i].trapNumbers[j].value
                    }
                }
            }
            // One part per picked orchard, holding its comma-joined ticked trap values, or an
            // empty string if none are ticked.
            multiPartRequest.add(Utils.prepareStringPart("irrigation-checkbox_" + irrigationOrchid[i].orchid, trap))
        }
        multiPartRequest.add(Utils.prepareStringPart("form_action", "irrigation-save"))
        multiPartRequest.add(Utils.prepareStringPart("irrigation_id", irrigationTask?.irrigationId.toString()))
        multiPartRequest.add(Utils.prepareStringPart("irrigation_note", edtNotes.text.toString()))
        multiPartRequest.add(Utils.prepareStringPart("irrigation_farm", irrigationTask?.farmId.toString()))
        if (action == "START") {
            multiPartRequest.add(Utils.prepareStringPart("irrigation_start_date", tvDate.text.toString()))
            multiPartRequest.add(Utils.prepareStringPart("irrigation_action", "irrigation_start"))
        } else {
            multiPartRequest.add(Utils.prepareStringPart("irrigation_end_date", tvDate.text.toString()))
            multiPartRequest.add(Utils.prepareStringPart("irrigation_action", "irrigation_stop"))
        }
        val apiInterface =
            ApiClient.getClient().create(RequestCreatore::class.java)
        apiInterface.updateTask(
            "bearer " + Preferences.getAppPrefString("token"),
            multiPartRequest
        ).enqueue(object : Callback<JsonObject> {
            // On a network failure the dialog is closed and nothing is shown to the user.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                progressDialog.dismiss()
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                Logger.e("Response $response")
                Logger.e("Response ${response.body()}")
                progressDialog.dismiss()
                // Any status code other than 200 is ignored silently. The Gson body is re-parsed
                // through its string form into org.json so that "status", "result" and "msg" can
                // be read.
                if (response.code() == 200) {
                    try {
                        val responseObj =
                            JSONObject("${response.body()}")
                        // A true status shows "result", reports RESULT_OK to the caller and
                        // closes; a false status shows "msg" and keeps the screen open.
                        if (responseObj.optBoolean("status")) {
                            Utils.showToast(
                                this@IrrigationTaskDetailActivity,
                                responseObj.optString("result")
                            )
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else{
                            Utils.showToast(
                                this@IrrigationTaskDetailActivity,
                                responseObj.optString("msg")
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * The picker's month is zero-based, hence +1; for example, month index 2 is written as "03".
     * The date alone is written first, and the time is appended in onTimeSet.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        tvDate.text = "$year-${Utils.getTwoDigit(month + 1)}-${Utils.getTwoDigit(dayOfMonth)}"
        val calendar = Calendar.getInstance()
        TimePickerDialog(
            this, this, calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE), true
        ).show()
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        Logger.d("Hour $hourOfDay")
        // Appends " HH:mm:00" so the text matches "yyyy-MM-dd HH:mm:ss" for parsing and for the
        // request.
        tvDate.append(" ${Utils.towDigit(hourOfDay)}:${Utils.towDigit(minute)}:00")
        val dateChoosen = Utils.getDateFromString(tvDate.text.toString(), "yyyy-MM-dd HH:mm:ss")
        // Outside START, the chosen time may not be earlier than the latest recorded stop time. In
        // START it must lie within the task's from..to window, with both ends allowed because
        // after() is strict. Clearing tvDate makes validate reject the submit.
        if (action != "START") {
            val maxDateOfStart = getDateMax()
            if (maxDateOfStart != null && dateChoosen != null && maxDateOfStart.after(dateChoosen)) {
                Utils.showToast(this, getString(R.string.trap_stop_date_error))
                tvDate.text = ""
            }

        } else {
            val dateFormTask =
                Utils.getDateFromString(task?.from, "yyyy-MM-dd HH:mm:ss")
            val dateToTask =
                Utils.getDateFromString(task?.to, "yyyy-MM-dd HH:mm:ss")
            if (dateFormTask.after(dateChoosen) || dateChoosen.after(
                    dateToTask
                )
            ) {
                Utils.showToast(this, getString(R.string.trap_start_date_error))
                tvDate.text = ""
            }
        }
    }

    /**
     * Returns the latest parsed dateTime across trapNumberStop, or null when the list is empty.
     * The `size!!` throws when irrigationTask or the list is null.
     */
    private fun getDateMax(): Date? {
        var maxDate: Date? = null
        for (i in 0 until irrigationTask?.trapNumberStop?.size!!) {
            if (maxDate == null) {
                maxDate = Utils.getDateFromString(
                    irrigationTask!!.trapNumberStop[i].dateTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
            } else {
                val nextDate = Utils.getDateFromString(
                    irrigationTask!!.trapNumberStop[i].dateTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
                if (nextDate.after(maxDate)) {
                    maxDate = nextDate
                }

            }
        }
        return maxDate

    }
}
