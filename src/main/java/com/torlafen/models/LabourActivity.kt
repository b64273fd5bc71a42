/*
 * Holds one labour activity of a task, with its name and its start and end dates kept as strings.
 * It is built from a JSON object or rebuilt from a parcel, and all its string fields are non-null.
 */
package com.torlafen.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class LabourActivity : Parcelable {
    var name: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var id: Int = 0
    var taskId: Int = 0

    constructor(parcel: Parcel) {
        id = parcel.readInt()
        taskId = parcel.readInt()
        // The !! holds for parcels made by writeToParcel, because these fields are never null when
        // written.
        name = parcel.readString()!!
        startDate = parcel.readString()!!
        endDate = parcel.readString()!!
    }

    constructor(jsonObject: JSONObject) {
        // Absent keys give 0 for the ids and "" for the strings, so the non-null fields stay
        // non-null.
        id = jsonObject.optInt("id")
        taskId = jsonObject.optInt("task_id")
        name = jsonObject.optString("activity_name")
        startDate = jsonObject.optString("start_date")
        endDate = jsonObject.optString("end_date")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(taskId)
        parcel.writeString(name)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LabourActivity> {
        override fun createFromParcel(parcel: Parcel): LabourActivity {
            return LabourActivity(parcel)
        }

        override fun newArray(size: Int): Array<LabourActivity?> {
            return arrayOfNulls(size)
        }
    }
}
