/*
 * Holds one selectable option, with a value, a display label and extra tag and relation strings.
 * It is built from a JSON object or from a parcel.
 */
package com.torlafen.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SelectItem : Parcelable {
    var value: String? = ""
    var label: String? = ""
    var tagName: String? = ""
    var rel: String? = ""
    var rel1: String? = ""
    var filterValue: String? = ""

    constructor(parcel: Parcel) {
        value = parcel.readString()
        label = parcel.readString()
        tagName = parcel.readString()
        rel = parcel.readString()
        rel1 = parcel.readString()
        filterValue = parcel.readString()
    }

    /**
     * Keys are read as given, including "filter_value" in snake case; an absent key gives ""
     * rather than null.
     */
    constructor(objects: JSONObject) {
        value = objects.optString("value")
        label = objects.optString("label")
        tagName = objects.optString("tagName")
        rel = objects.optString("rel")
        rel1 = objects.optString("rel1")
        filterValue = objects.optString("filter_value")
    }

    /**
     * Writes six strings in a fixed order that the parcel constructor reads back; a null field
     * stays null after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(label)
        parcel.writeString(tagName)
        parcel.writeString(rel)
        parcel.writeString(rel1)
        parcel.writeString(filterValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectItem> {
        override fun createFromParcel(parcel: Parcel): SelectItem {
            return SelectItem(parcel)
        }

        override fun newArray(size: Int): Array<SelectItem?> {
            return arrayOfNulls(size)
        }
    }
}
