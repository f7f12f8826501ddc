package om.photogallery.gallery.Helper

/**
 * A location album: the locality name and the paths of the photos taken there.
 */
class AlbumItem {
    var locality: String? = null
    /**
     * FolderAdapter shows the first path as cover and the size as count.
     */
    var paths: ArrayList<String> = ArrayList()
}
