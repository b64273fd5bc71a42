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
 * Count, items and views come from itemList, which the filter replaces; allItems stays the
 * full source list.
 */
class CustomArrayAdapter(context: Context, private val layoutResource: Int, private val allItems: List<String>) :
        ArrayAdapter<String>(context, layoutResource, allItems), Filterable {

    private var itemList: List<String>

    init {
        this.itemList = allItems
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): String? {
        return itemList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView
                ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)) as TextView
        view.text = itemList[position]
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
                    itemList = filterResults.values as List<String>
                    notifyDataSetChanged()

                }
            }

            /**
             * Runs on a worker thread, so it only reads allItems and builds a new list. A null
             * or empty query returns every item; matching is a case-insensitive substring in
             * the default locale.
             */
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val query = charSequence?.toString()?.lowercase(Locale.getDefault())
                val results = Filter.FilterResults()
                val list: List<String>
                list = if (query == null || query.isEmpty())
                    allItems
                else {

                    val itemsFiltered = ArrayList<String>()
                    for (item in allItems) {
                        if (item.lowercase(Locale.getDefault()).contains(query)) {
                            itemsFiltered.add(item)
                        }
                    }

                    itemsFiltered
                }
                results.values = list
                results.count = list.size
                return results
            }
        }
    }
}
