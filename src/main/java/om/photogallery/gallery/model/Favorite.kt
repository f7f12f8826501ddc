package om.photogallery.gallery.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A favourite photo or video, a row of the table "favorite".
 */
@Entity(tableName = "favorite")
class Favorite(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    var name: String?,
    var path: String?,
    var isVideo: Boolean,
    var lastModified: Long
)
