/*
 * Holds a wallet's owner name and id, parsed from JSON by Gson and made Parcelable so it can be
 * passed in a Bundle or Intent.
 */
package com.melrara.driver.repository.api.response.e_sewa.get_wallet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class WalletDetails(
    @Expose
    @SerializedName("user_name")
    val userName: String,
    @Expose
    @SerializedName("wallet_id")
    val walletId: Int
):Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them, the string and then the int; a
     * null string becomes the text "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeInt(walletId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's unparceling finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<WalletDetails> {
        override fun createFromParcel(parcel: Parcel): WalletDetails {
            return WalletDetails(parcel)
        }

        override fun newArray(size: Int): Array<WalletDetails?> {
            return arrayOfNulls(size)
        }
    }
}
