/*
 * Pairs an image path with a comment text so the pair can be passed between Android components as
 * a Parcelable. Both values are nullable and are written and read back in the same order.
 */
package com.torlafen.models

import android.os.Parcel
import android.os.Parcelable

class ImageAndComment : Parcelable {
    var imagePath: String? = null
    var comment: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them; swapping these lines would put the
     * comment into imagePath.
     */
    constructor(parcel: Parcel) {
        this.imagePath = parcel.readString()
        this.comment = parcel.readString()
    }

    constructor(imagePath: String?, comment: String?) {
        this.imagePath = imagePath
        this.comment = comment
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        parcel.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageAndComment> {
        override fun createFromParcel(parcel: Parcel): ImageAndComment {
            return ImageAndComment(parcel)
        }

        override fun newArray(size: Int): Array<ImageAndComment?> {
            return arrayOfNulls(size)
        }
    }
}
