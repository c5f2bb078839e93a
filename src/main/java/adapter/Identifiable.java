/*
 * Gives an object a long identifier and a lookup by id.
 */
package adapter;

public interface Identifiable<T> {

    long getIdentifier();

    T findById(long id);

}
