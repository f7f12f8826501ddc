/*
 * Groups a date with its list of ResourceModel items, compares by value and can be written to and
 * rebuilt from an Android Parcel.
 */
package om.photogallery.gallery.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date

class GroupModel(
    val date: Date,
    val resources: ArrayList<ResourceModel>
    ) : Parcelable {
    /**
     * Reads the Serializable date and then the list, which is the order writeToParcel writes them;
     * if the two orders differ, the fields come back wrong.
     */
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Date,
            ArrayList<ResourceModel>().apply { parcel.readList(this, ResourceModel::class.java.classLoader) })

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupModel) return false

        if (date != other.date) return false
        // List equality compares the elements pairwise, in order, through ResourceModel.equals.
        if (resources != other.resources) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + resources.hashCode()
        return result
    }

    override fun toString(): String {
        // The date is printed under the label "title".
        return "GroupModel(title=$date, resources=$resources)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeList(resources)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable.Creator through the static CREATOR field, which this named
     * companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<GroupModel> {
        override fun createFromParcel(parcel: Parcel): GroupModel {
            return GroupModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
