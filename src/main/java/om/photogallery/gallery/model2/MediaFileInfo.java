package om.photogallery.gallery.model2;

/**
 * One scanned file as stored in the duplicate table: its md5, path and ".ext" extension.
 */
public class MediaFileInfo {
    /**
     * All three fields stay null until set. setHash writes the same md5 field as setMd5, so
     * whichever of the two runs last wins.
     */
    private String md5;
    private String path;
    private String extension;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** The file hash is its md5. */
    public void setHash(String hash) {
        setMd5(hash);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
