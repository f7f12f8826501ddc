/*
 * Wraps a single value set by the constructor and returned by getValue.
 */
package om.photogallery.gallery.WAStatusSaver;

public class ValueHolder<T> {
    protected T value;

    public ValueHolder(T t) {
        this.value = t;
    }

    public T getValue() {
        return this.value;
    }
}
