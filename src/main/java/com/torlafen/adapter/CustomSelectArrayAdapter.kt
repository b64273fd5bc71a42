/*
 * Backs a filterable dropdown of SelectItem values, showing each label in a TextView. allItems
 * holds the full list, and itemList holds what is currently shown. getCount, getItem and getView
 * read only itemList, so the filter alone decides which rows appear. performFiltering builds a
 * list from allItems off the UI thread, and publishResults swaps it in and notifies.
 */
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

class CustomSelectArrayAdapter(
    context: Context,
    private val layoutResource: Int,
    private val allItems: List<SelectItem>
) :
    ArrayAdapter<SelectItem>(context, layoutResource, allItems), Filterable {

    private var itemList: List<SelectItem>

    init {
        this.itemList = allItems
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): SelectItem? {
        return itemList[position]
    }

    /**
     * convertView is reused when given; the layout's root view must be a TextView or the cast
     * fails.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView
            ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)) as TextView
        view.text = itemList[position].label
        return view
    }


    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Runs on the UI thread; replacing itemList before notifying keeps count and items
             * consistent with the views.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
                if (filterResults.values != null) {
                    itemList = filterResults.values as List<SelectItem>
                    Logger.d("size " + itemList.size)
                    notifyDataSetChanged()

                }
            }

            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val query = charSequence?.toString()?.lowercase(Locale.getDefault())
                Logger.d("Original " + allItems.size)
                val results = Filter.FilterResults()
                val list: List<SelectItem>
                // A null or empty query hands back allItems itself, which restores every row.
                list = if (query == null || query.isEmpty())
                    allItems
                else {
                    val itemsFiltered = ArrayList<SelectItem>()
                    for (item in allItems) {
                        // Every label must be non-null once a query is typed. For example, query
                        // "AR" becomes "ar", which keeps "Harbour" and "Sparrow" but drops "Pond".
                        if (item.label!!.lowercase(Locale.getDefault()).contains(query)) {
                            itemsFiltered.add(item)
                        }
                    }
                    itemsFiltered
                }
                // Only values is filled in; publishResults reads nothing else from the results.
                results.values = list
                Logger.d("reslt size " + results.values)
                return results
            }
        }
    }
}
