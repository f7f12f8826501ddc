package om.photogallery.gallery.model

/**
 * A row of an album's media list: a section title (value is its Date) or a medium (value is its
 * ResourceModel).
 */
class MyDataModel(val value: Any, val isTitle: Boolean)
