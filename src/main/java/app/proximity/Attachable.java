/*
 * Lets an object be given a presenter of type T that it can call back into.
 */
package app.proximity;

public interface Attachable<T> {
    void attach(T presenter);
}
