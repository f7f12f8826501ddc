/*
 * Describes one media item by name, path and modification date, with value equality and Parcel
 * support. Nested inside GroupModel's list, it is written and read through the same Parcel
 * methods.
 */
package om.photogallery.gallery.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class ResourceModel(
    var name : String?,
    val path: String?,
    val dateModified: Date
    ) : Parcelable {
    /**
     * Reads name, path and then date, the order writeToParcel uses; readString can return null,
     * which the nullable name and path accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as Date
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceModel) return false

        if (name != other.name) return false
        if (path != other.path) return false
        if (dateModified != other.dateModified) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name or path adds 0 to the hash, so two items that equals treats as equal always
        // get the same hash.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + dateModified.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceModel(name=$name, path=$path, date_modified=$dateModified)"
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeSerializable(dateModified)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds items from a Parcel through this CREATOR, including the items that
     * GroupModel.readList restores.
     */
    companion object CREATOR : Parcelable.Creator<ResourceModel> {
        override fun createFromParcel(parcel: Parcel): ResourceModel {
            return ResourceModel(parcel)
        }

        override fun newArray(size: Int): Array<ResourceModel?> {
            return arrayOfNulls(size)
        }
    }
}
