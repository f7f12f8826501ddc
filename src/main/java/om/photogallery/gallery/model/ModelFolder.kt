package om.photogallery.gallery.model

/**
 * An album as the albums screen lists it: a folder path (or "My Favorites", "__createAlbum__"),
 * its cover and how many media it holds.
 */
class ModelFolder(
    val name: String,
    val coverPath: String?,
    val count: Int,
    val isVideo: Boolean,
    val path: String,
    val isFromExternal: Boolean = false
)
