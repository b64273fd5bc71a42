/*
 * Holds one orchid's name and id, its list of trap values and a list adapter built over that list.
 * The context constructor builds the screen model, while the parcel path carries only the orchid's
 * identity.
 */
package com.torlafen.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.torlafen.adapter.OrchidTrapAdapter

class IrrigationOrchid : Parcelable {
    var orchid: String? = ""
    var trapNumbers = ArrayList<DataValue>()
    var isCheckAll: Boolean = false
    var orchidTrapAdapter: OrchidTrapAdapter? = null
    var orchidId: Int = 0

    /**
     * The adapter gets the same list object as trapNumbers, so later changes to that list are seen
     * by the adapter; orchidId stays 0 here.
     */
    constructor(context: Context, orchid: String?, trapNumberStarts: ArrayList<DataValue>) {
        this.orchid = orchid
        this.trapNumbers = trapNumberStarts
        this.orchidTrapAdapter = OrchidTrapAdapter(context, trapNumbers)
    }

    // Only the id and name travel through a parcel; trap list and adapter are not restored.
    constructor(parcel: Parcel) {
        orchidId = parcel.readInt()
        this.orchid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orchidId)
        parcel.writeString(orchid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IrrigationOrchid> {
        override fun createFromParcel(parcel: Parcel): IrrigationOrchid {
            return IrrigationOrchid(parcel)
        }

        override fun newArray(size: Int): Array<IrrigationOrchid?> {
            return arrayOfNulls(size)
        }
    }
}
