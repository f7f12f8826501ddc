package om.photogallery.gallery.model

/**
 * A hidden album (a folder holding .nomedia) with its media grouped by date.
 */
class AlbumModel(
    val name: String,
    val coverPath: String?,
    val count: Int,
    val isVideo: Boolean,
    val groups: ArrayList<GroupModel>,
    val isHidden: Boolean
)
