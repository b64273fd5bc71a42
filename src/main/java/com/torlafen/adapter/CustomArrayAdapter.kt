package com.torlafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import java.util.Locale

/**
 * Count, items and views come from stationList, which the filter replaces; allStations stays the
 * full source list.
 */
class CustomArrayAdapter(context: Context, private val layoutResource: Int, private val allStations: List<String>) :
        ArrayAdapter<String>(context, layoutResource, allStations), Filterable {

    private var stationList: List<String>

    init {
        this.stationList = allStations
    }

    override fun getCount(): Int {
        return stationList.size
    }

    override fun getItem(position: Int): String? {
        return stationList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView
                ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)) as TextView
        view.text = stationList[position]
        return view
    }


    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Runs on the UI thread after performFiltering; swapping the list here keeps getCount
             * and getView in step with what is shown.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
                if (filterResults.values != null) {
                    stationList = filterResults.values as List<String>
                    notifyDataSetChanged()

                }
            }

            /**
             * Runs on a worker thread, so it only reads allStations and builds a new list. A null
             * or empty query returns every station; matching is a case-insensitive substring in
             * the default locale.
             */
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val query = charSequence?.toString()?.lowercase(Locale.getDefault())
                val results = Filter.FilterResults()
                val list: List<String>
                list = if (query == null || query.isEmpty())
                    allStations
                else {

                    val stationsFiltered = ArrayList<String>()
                    for (station in allStations) {
                        if (station.lowercase(Locale.getDefault()).contains(query)) {
                            stationsFiltered.add(station)
                        }
                    }

                    stationsFiltered
                }
                results.values = list
                results.count = list.size
                return results
            }
        }
    }
}
