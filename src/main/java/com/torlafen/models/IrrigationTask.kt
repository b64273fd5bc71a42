/*
 * Models one irrigation task with its farm, field, hours and start and stop tap lists. It is built
 * from a server JSON object, from farm and orchid option lists, or from a parcel. Only the
 * list-based constructor fills farmsList and orchidList, and neither list is written to a parcel.
 */
package com.torlafen.models

import android.os.Parcel
import android.os.Parcelable
import com.orhanobut.logger.Logger
import org.json.JSONObject

class IrrigationTask : Parcelable {
    var farmName: String? = ""
    var farmId: Int = 0
    var irrigationId: Int = 0
    var orchid: String? = ""
    var orchidValue: String? = ""
    var hours: String? = ""
    var farmsList = ArrayList<DataValue>()
    var orchidList = ArrayList<DataValue>()
    var trapNumberStarts = ArrayList<DataValue>()
    var trapNumberStop = ArrayList<DataValue>()
    var farmListSelection: Int = 0

    /**
     * Reads in the exact order that writeToParcel writes; readList appends into the lists that
     * their initializers created empty.
     */
    constructor(parcel: Parcel) {
        farmName = parcel.readString()
        farmId = parcel.readInt()
        irrigationId = parcel.readInt()
        orchid = parcel.readString()
        orchidValue = parcel.readString()
        hours = parcel.readString()
        farmListSelection = parcel.readInt()
        parcel.readList(trapNumberStarts, DataValue::class.java.classLoader)
        parcel.readList(trapNumberStop, DataValue::class.java.classLoader)
    }

    constructor(farmsList: ArrayList<DataValue>, orchidList: ArrayList<DataValue>) {
        this.farmsList = farmsList
        this.orchidList = orchidList
    }

    /**
     * Missing keys fall back through optString and optInt. For example, {"id":7,"hours":"2"} gives
     * irrigationId 7, farmId 0, farmName "" and empty tap lists. "field_id" lands in orchid, and
     * orchidValue is left "".
     */
    constructor(json: JSONObject) {
        Logger.d("Irrigation obj $json")
        farmName = json.optString("farm_name")
        farmId = json.optInt("farm_id")
        orchid = json.optString("field_id")
        irrigationId = json.optInt("id")
        hours = json.optString("hours")
        // optJSONArray yields null for an absent or non-array key, and the checks below skip that
        // case.
        val tapStarts = json.optJSONArray("tap_number_start")
        val tapStops = json.optJSONArray("tap_number_stop")

        if (tapStarts != null && tapStarts.length() > 0) {
            run {
                var i = 0
                val size = tapStarts.length()
                while (i < size) {
                    // Each array element becomes one DataValue, kept in array order.
                    trapNumberStarts.add(DataValue(tapStarts.optJSONObject(i)))
                    i++
                }
            }
        }

        if (tapStops != null && tapStops.length() > 0) {
            var i = 0
            val size = tapStops.length()
            while (i < size) {
                trapNumberStop.add(DataValue(tapStops.optJSONObject(i)))
                i++
            }
        }
    }

    /**
     * The field order here must match the parcel constructor; farmsList and orchidList are not
     * written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(farmName)
        parcel.writeInt(farmId)
        parcel.writeInt(irrigationId)
        parcel.writeString(orchid)
        parcel.writeString(orchidValue)
        parcel.writeString(hours)
        parcel.writeInt(farmListSelection)
        parcel.writeList(trapNumberStarts)
        parcel.writeList(trapNumberStop)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IrrigationTask> {
        override fun createFromParcel(parcel: Parcel): IrrigationTask {
            return IrrigationTask(parcel)
        }

        override fun newArray(size: Int): Array<IrrigationTask?> {
            return arrayOfNulls(size)
        }
    }
}
