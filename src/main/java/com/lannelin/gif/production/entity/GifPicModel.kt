/*
 * Parcelable holder for a picture path plus a flag string, where identity rests on the flag alone.
 */
package com.lannelin.gif.production.entity

import android.os.Parcel
import android.os.Parcelable

class GifPicModel(var path: String, private val flag: String) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Equality ignores path and requires the exact same class, so models with equal flags but
        // different paths are equal, matching hashCode.
        return if (other == null || javaClass != other.javaClass) {
            false
        } else {
            val model = other as GifPicModel
            flag == model.flag
        }
    }

    override fun hashCode(): Int {
        return flag.hashCode()
    }

    /**
     * Reads path then flag, the order writeToParcel writes them; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GifPicModel> {
        override fun createFromParcel(parcel: Parcel): GifPicModel {
            return GifPicModel(parcel)
        }

        override fun newArray(size: Int): Array<GifPicModel?> {
            return arrayOfNulls(size)
        }
    }
}
