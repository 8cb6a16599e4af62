/*
 * Immutable hash map: an IntTreeMap maps key hash codes to buckets, each a PersistentList of the
 * entries whose keys share that hash. Lookups walk one bucket comparing keys with equals; put
 * copies only the touched bucket and tree path and returns a new map, leaving this one usable.
 * Null keys are not supported, since hashCode is called on them.
 */
package pmap;

public final class PersistentHashMap<K, V> {

    private static final PersistentHashMap<Object, Object> EMPTY =
            new PersistentHashMap<>(IntTreeMap.empty(), 0);

    private final IntTreeMap<PersistentList<MapEntry<K, V>>> root;
    private final int count; // invariant: must be equal to the sum of the sizes of all of the lists

    public static <K, V> PersistentHashMap<K, V> empty() {
        // noinspection unchecked
        PersistentHashMap<K, V> result = (PersistentHashMap<K, V>) EMPTY;
        if (result == null) {
            throwNullReturn(0);
        }
        return result;
    }

    private static void throwNullReturn(int methodIndex) {
        String message =
                String.format(
                        "@NotNull method %s.%s must not return null",
                        "kotlin/reflect/jvm/internal/pcollections/HashPMap",
                        methodIndex != 1 ? "empty" : "minus");
        throw new IllegalStateException(message);
    }

    /**
     * A hash with no bucket reads as the empty list, so callers need no null check.
     */
    private PersistentList<MapEntry<K, V>> bucket(int hash) {
        PersistentList<MapEntry<K, V>> result = root.get(hash);
        return result == null ? PersistentList.empty() : result;
    }

    private PersistentHashMap(IntTreeMap<PersistentList<MapEntry<K, V>>> root, int count) {
        this.root = root;
        this.count = count;
    }

    private static <K, V> int indexOf(PersistentList<MapEntry<K, V>> bucket, Object key) {
        int i = 0;
        PersistentList<MapEntry<K, V>> curr = bucket;
        while (curr != null && curr.size() > 0) {
            if (curr.head.key.equals(key)) {
                return i;
            } else {
                curr = curr.tail;
                i++;
            }
        }
        return -1;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public V get(Object key) {
        PersistentList<MapEntry<K, V>> bucket = bucket(key.hashCode());
        PersistentList<MapEntry<K, V>> curr = bucket;
        while (curr != null && curr.size() > 0) {
            MapEntry<K, V> kvPair = curr.head;
            if (kvPair.key.equals(key)) {
                return kvPair.value;
            } else {
                curr = curr.tail;
            }
        }
        return null;
    }

    public PersistentHashMap<K, V> put(K key, V value) {

        PersistentList<MapEntry<K, V>> pl = bucket(key.hashCode());

        int oldSize = pl.size();
        // Dropping the old entry before prepending keeps each key at most once per bucket, with
        // the newest entry first.
        int i = indexOf(pl, key);
        if (i != -1) {
            pl = pl.removeAt(i);
        }
        pl = pl.prepend(new MapEntry<>(key, value));

        IntTreeMap<PersistentList<MapEntry<K, V>>> m2 = root.put(key.hashCode(), pl);
        // The count moves by the bucket's growth: replacing a key in a two-entry bucket leaves two
        // (adds 0), a new key makes three (adds 1).
        return new PersistentHashMap<>(m2, count - oldSize + pl.size());
    }
}
