/*
 * Wraps a single value given at construction and returned by getValue.
 */
package om.photogallery.gallery.WAStatusSaver;

public class ValueWrapper<T> {
    protected T value;

    public ValueWrapper(T t) {
        this.value = t;
    }

    public T getValue() {
        return this.value;
    }
}
