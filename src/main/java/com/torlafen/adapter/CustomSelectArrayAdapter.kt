package com.torlafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.torlafen.models.SelectItem

import java.util.Locale

/**
 * Same filtering scheme for SelectItem, where label is both the shown text and the text matched
 * against.
 */
class CustomSelectArrayAdapter(
    context: Context,
    private val layoutResource: Int,
    private val allStations: List<SelectItem>
) :
    ArrayAdapter<SelectItem>(context, layoutResource, allStations), Filterable {

    private var stationList: List<SelectItem>

    init {
        this.stationList = allStations
    }

    override fun getCount(): Int {
        return stationList.size
    }

    override fun getItem(position: Int): SelectItem? {
        return stationList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView
            ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)) as TextView
        view.text = stationList[position].label
        return view
    }


    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Runs on the UI thread; replacing stationList before notifying keeps count and items
             * consistent with the views.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
                if (filterResults.values != null) {
                    stationList = filterResults.values as List<SelectItem>
                    Logger.d("size " + stationList.size)
                    notifyDataSetChanged()

                }
            }

            /**
             * Null or empty query returns every item without reading labels; otherwise matching is
             * a case-insensitive substring in the default locale.
             */
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val query = charSequence?.toString()?.lowercase(Locale.getDefault())
                Logger.d("Original " + allStations.size)
                val results = Filter.FilterResults()
                val list: List<SelectItem>
                list = if (query == null || query.isEmpty())
                    allStations
                else {
                    val stationsFiltered = ArrayList<SelectItem>()
                    for (station in allStations) {
                        // Every label must be non-null once a non-empty query is typed, or this
                        // throws.
                        if (station.label!!.lowercase(Locale.getDefault()).contains(query)) {
                            stationsFiltered.add(station)
                        }
                    }
                    stationsFiltered
                }
                results.values = list
                Logger.d("reslt size " + results.values)
                return results
            }
        }
    }
}
