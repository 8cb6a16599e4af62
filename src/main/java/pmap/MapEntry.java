/*
 * Immutable key-value pair whose equality compares both parts, each of which may be null.
 */
package pmap;

import java.io.Serializable;

final class MapEntry<K, V> implements Serializable {

    public final K key;
    public final V value;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MapEntry<?, ?>)) return false;
        final MapEntry<?, ?> e = (MapEntry<?, ?>) other;
        return ((key == null ? e.key == null : key.equals(e.key))
                && (value == null ? e.value == null : value.equals(e.value)));
    }

    @Override
    public int hashCode() {
        // XOR of both hashes with null counted as 0, the formula java.util.Map.Entry specifies.
        return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
