/*
 * Builds three checkable lists (provinces, migratory types and notification types) from JSON
 * arrays passed in the intent and shows each in its own RecyclerView through a FilterAdapter.
 * onCreate parses the extras, ticks each row whose name appears in the saved settings object, and
 * only then calls setAdapter, so the adapters receive fully built lists. Row taps go to the
 * matching adapter's setChecked. The Save button sends each adapter's selectedString to the
 * server. After a 200 reply, it writes the same selection to preferences under
 * "sightingNotification" and closes.
 */
package com.torlafen

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.torlafen.adapter.FilterAdapter
import com.torlafen.api.ApiClient
import com.torlafen.api.RequestCreatore
import com.torlafen.custom.Button
import com.torlafen.custom.TextView
import com.torlafen.models.FilterModel
import com.torlafen.utils.Preferences
import com.torlafen.utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationConfigurationActivity : AppCompatActivity() {
    /**
     * Filled in onCreate before setAdapter hands them to the adapters, so every row and its ticked
     * state exist before the first draw.
     */
    var provinceList: ArrayList<FilterModel> = ArrayList()
    var migratoryTypeList: ArrayList<FilterModel> = ArrayList()
    var provinceAdapter: FilterAdapter? = null
    var migratoryAdapter: FilterAdapter? = null
    var notificationAdapter: FilterAdapter? = null
    var notificationTypeList: ArrayList<FilterModel> = ArrayList()

    /**
     * Raw option arrays from the intent. provience is dereferenced with !! later, while the other
     * two stay null when their extra is absent, and their lists then stay empty.
     */
    var provience: JSONArray? = null
    var migratoryType: JSONArray? = null
    var notificationType: JSONArray? = null

    /**
     * Saved settings keyed like the save request. When the "notifications" extra is absent this
     * stays null, and holds then returns false, so no row starts ticked.
     */
    var sightingNotification: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_configuration)
        findViewById<TextView>(R.id.toolbar_title).text = resources.getString(R.string.title_notifications)
        setSupportActionBar(findViewById(R.id.toolBar))

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The province extra must be a valid JSON array, otherwise construction throws and the
        // activity fails in onCreate; the migratory extra is optional, like notification_type.
        provience = JSONArray(intent.getStringExtra("province"))
        if (intent.hasExtra("migratory")) {
            migratoryType = JSONArray(intent.getStringExtra("migratory"))
        }

        if (intent.hasExtra("notification_type")) {
            notificationType = JSONArray((intent.getStringExtra("notification_type")))
        }

        if (intent.hasExtra("notifications")) {
            val notifications = intent.getStringExtra("notifications")
            // An empty string becomes an empty object rather than a parse error, which also leaves
            // every row unticked.
            if (Utils.isEmptyString(notifications)) {
                sightingNotification = JSONObject()
            } else sightingNotification = JSONObject(notifications)
        }

        // Read under the same "provience" key that saveNotificationData sends and writes back to
        // preferences, so a saved selection round-trips.
        val provienceList = sightingNotification?.optJSONArray("provience")

        // Both model fields come from "name". For example, if provinces are
        // [{"name":"A"},{"name":"B"}] and the saved list is ["B"], only B starts ticked.
        for (i in 0 until provience!!.length()) {
            val jsonObject = provience!!.getJSONObject(i)
            val model = FilterModel(jsonObject.optString("name"), jsonObject.optString("name"))
            // When the saved list is null its toString is the text "null", so the emptiness check
            // passes; a row is ticked only when the saved list holds its name as an entry.
            if (!Utils.isEmptyString(provienceList.toString())) {
                if (holds(provienceList, model.name)) {
                    model.isSelected = true
                }
            }
            provinceList.add(model)
        }

        // Migratory rows are keyed by "type_description" rather than "name", so the saved
        // "migratory_type" entries must hold those descriptions.
        val migratoryList = sightingNotification?.optJSONArray("migratory_type")

        if (migratoryType != null) {
            for (i in 0 until migratoryType!!.length()) {
                val jsonObject = migratoryType!!.getJSONObject(i)
                val model = FilterModel(jsonObject.optString("type_description"), jsonObject.optString("type_description"))
                if (!Utils.isEmptyString(migratoryList.toString())) {
                    if (holds(migratoryList, model.name)) {
                        model.isSelected = true
                    }
                }
                migratoryTypeList.add(model)
            }
        }

        if (notificationType != null) {
            // This local shadows the field of the same name, which is why the add below goes
            // through this.
            val notificationTypeList = sightingNotification?.optJSONArray("notification_type")

            for (i in 0 until notificationType!!.length()) {
                val jsonObject = notificationType!!.getJSONObject(i)
                val model = FilterModel(jsonObject.optString("name"), jsonObject.optString("name"))
                if (!Utils.isEmptyString(notificationTypeList.toString())) {
                    if (holds(notificationTypeList, model.name)) {
                        model.isSelected = true
                    }
                }
                this.notificationTypeList.add(model)
            }
        }
        // Must follow the three loops, because the adapters are built over the lists those loops
        // fill.
        setAdapter()

        findViewById<Button>(R.id.btnSave).setOnClickListener{
            var provincesName = provinceAdapter?.selectedString
            var migratoryTypesName = migratoryAdapter?.selectedString
            var notificationTypesName = notificationAdapter?.selectedString
            saveNotificationData(provincesName, migratoryTypesName,notificationTypesName)
        }

        // Passes the tapped row's model and index to setChecked, then redraws the whole list so
        // the change shows.
        findViewById<RecyclerView>(R.id.recycleProvience).addOnItemTouchListener(object : OnItemClickListener() {
            public override fun SimpleOnItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                provinceAdapter?.setChecked(provinceAdapter?.data?.get(i),i)
                provinceAdapter?.notifyDataSetChanged()
            }
        })

        findViewById<RecyclerView>(R.id.recycleMigratory).addOnItemTouchListener(object : OnItemClickListener() {
            public override fun SimpleOnItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                migratoryAdapter?.setChecked(migratoryAdapter?.data?.get(i),i)
                migratoryAdapter?.notifyDataSetChanged()
            }
        })

        findViewById<RecyclerView>(R.id.recycleNotificationTypes).addOnItemTouchListener(object : OnItemClickListener() {
            public override fun SimpleOnItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                notificationAdapter?.setChecked(notificationAdapter?.data?.get(i),i)
                notificationAdapter?.notifyDataSetChanged()
            }
        })
    }

    /** Whether the saved list has an entry that is exactly this name. */
    private fun holds(saved: JSONArray?, name: String?): Boolean {
        // Compares each entry's optString with the name. For example, saved ["A","B"] with name
        // "B" gives true, and a null array gives false.
        return saved != null && (0 until saved.length()).any { saved.optString(it) == name }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Closes the screen on the toolbar's up arrow; the item is still passed on to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveNotificationData(province: String?, migratory: String?, notifications: String?) {
        // Dismissed in both onResponse and onFailure, so it never outlives the request.
        val dialog = Utils.showProgress(this, "Please wait", false)

        // All three selections go as plain strings under the keys the settings object uses.
        val gsonObject = JsonObject()
        gsonObject.addProperty("migratory_type", migratory)
        gsonObject.addProperty("provience", province)
        gsonObject.addProperty("notification_type", notifications)

        Logger.d("request $gsonObject")


        // The bearer token is read from preferences on each save.
        val call = ApiClient.getClient().create(RequestCreatore::class.java).saveNotificationData("bearer ${Preferences.getAppPrefString("token")}", gsonObject)

        call.enqueue(object : Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Logger.e("save path response" + response)
                dialog.dismiss()
                // Only a 200 reply shows the server's "msg", stores the selection and closes. Any
                // other code just dismisses the dialog and leaves the screen open with nothing
                // written.
                if (response.code()== 200){
                    try {
                        // The Gson body is re-parsed as org.json through its string form. A parse
                        // failure is caught below, so neither the toast nor the preference write
                        // happens.
                        val jsonObject = JSONObject(response.body().toString())
                        Logger.d(jsonObject)
                        Utils.showToast(this@NotificationConfigurationActivity,jsonObject.optString("msg"))
                        // the sighting map's copy of the settings follows what was saved
                        val saved = JSONObject()
                        for ((key, names) in listOf("provience" to province, "migratory_type" to migratory, "notification_type" to notifications)) {
                            // Each selection string is split on commas and empty pieces are
                            // dropped. For example, "A,B" gives ["A","B"], and a null selection
                            // gives [].
                            saved.put(key, JSONArray(names.orEmpty().split(",").filter { it.isNotEmpty() }))
                        }
                        Preferences.writeSharedPreferences("sightingNotification", saved.toString())
                        finish()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }

            // A network failure dismisses the dialog and tells the user the settings were not saved.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                dialog.dismiss()
                Utils.showToast(this@NotificationConfigurationActivity, getString(R.string.try_again))
            }

        })

    }

    /**
     * Binds each list to a new FilterAdapter and its RecyclerView. Runs once from onCreate, after
     * the lists are built.
     */
    private fun setAdapter(){

        provinceAdapter = FilterAdapter(this, provinceList)
        findViewById<RecyclerView>(R.id.recycleProvience)
                .adapter = provinceAdapter

        migratoryAdapter = FilterAdapter(this, migratoryTypeList)
        findViewById<RecyclerView>(R.id.recycleMigratory)
                .adapter = migratoryAdapter


        notificationAdapter = FilterAdapter(this, notificationTypeList)
        findViewById<RecyclerView>(R.id.recycleNotificationTypes)
                .adapter = notificationAdapter

    }
}
