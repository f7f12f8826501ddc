/*
 * Mutable holder for one named group of DocumentInfo items with a count and a selection flag. The
 * count is stored as given and is never derived from the list size. The setter keeps the list it
 * is passed, and the getter returns that same list without copying it.
 */
package om.photogallery.gallery.model2;

import java.util.List;

public class DocumentGroup {
    private String name;
    private int count;
    private boolean selected;
    private List<DocumentInfo> documents;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDocuments(List<DocumentInfo> documents) {
        this.documents = documents;
    }
}
