/*
 * Shows SightDetail records parsed from the JSON array in the "data" extra and returns the one the
 * user taps. If the "rel" extra is non-empty, only records whose filterType contains it are kept.
 * onCreate parses and filters once into listData, which then stays the full source for searching.
 * The search box's watcher swaps the adapter's data between listData and a filtered copy. A tap
 * puts the item under "selected_data", sets RESULT_OK and finishes.
 */
package com.torlafen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.torlafen.adapter.SightDetailAdapter
import com.torlafen.custom.EditText
import com.torlafen.models.SightDetail
import com.torlafen.utils.Utils

import kotlinx.android.synthetic.main.activity_sight_select.*

import org.json.JSONArray

class SightingSelectActivity : AppCompatActivity() {
    var adapter: SightDetailAdapter? = null
    var listData: ArrayList<SightDetail> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sight_select)
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            // The item is read from the adapter's current data, so after a search the position
            // indexes the filtered list, not listData.
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val intent = Intent()
                intent.putExtra("selected_data", (adapter?.data?.get(position) as SightDetail))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        val data = intent.extras?.getString("data")
        val rel = intent.extras?.getString("rel")


        val json = JSONArray(data)
        if (json.length() > 0) {
            for (i in 0 until json.length()) {
                val model = SightDetail(json.getJSONObject(i))
                // Only keep entries whose filter type matches "rel" when one is given
                if (!Utils.isEmptyString(rel)) {
                    if (model.filterType.contains(rel.toString())) {
                        listData.add(model)
                    }
                } else {
                    listData.add(model)
                }


            }
        }
        // The adapter is only created when at least one record survives; with none it stays null,
        // and the search watcher then changes nothing.
        if (listData.size > 0) {
            adapter = SightDetailAdapter(this, listData)
            recyclerView.adapter = adapter
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Blank or whitespace-only text restores the full list. Any other text is passed
                // to filter untrimmed, so surrounding spaces must also match.
                if (edtSearch.text.toString().trim().isNotEmpty()) {
                    if (adapter != null) {
                        adapter?.setNewData(filter(edtSearch.text.toString()))
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    if (adapter != null) {
                        adapter?.setNewData(listData)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    /**
     * Each call starts from listData, not from the adapter's current data, so narrowing and
     * widening a query both work. Matching is a case-insensitive substring test on imageName, and
     * listData order is kept; e.g. "Oak" keeps "big_oak.jpg".
     */
    private fun filter(searchStr: String): ArrayList<SightDetail> {
        val stringEntered = searchStr.toLowerCase()
        val details = ArrayList<SightDetail>()

        for (n in listData) {
            if (n.imageName.toLowerCase().contains(stringEntered)) {
                details.add(n)
            }
        }
        return details
    }
}
