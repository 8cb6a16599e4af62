/*
 * Immutable int-keyed map that widens keys to long and delegates to a HashTreeNode root; put
 * returns a new map, or this one when the tree is unchanged.
 */
package pmap;

final class IntTreeMap<V> {

    /**
     * One shared empty instance serves every value type because it holds no values.
     */
    private static final IntTreeMap<Object> EMPTY = new IntTreeMap<>(HashTreeNode.EMPTY);

    private final HashTreeNode<V> root;

    @SuppressWarnings("unchecked")
    public static <V> IntTreeMap<V> empty() {
        return (IntTreeMap<V>) EMPTY;
    }

    private IntTreeMap<V> withRoot(HashTreeNode<V> r) {
        if (r == root) {
            return this;
        } else {
            return new IntTreeMap<>(r);
        }
    }

    private IntTreeMap(HashTreeNode<V> newRoot) {
        this.root = newRoot;
    }

    public V get(int key) {
        return root.get(key);
    }

    public IntTreeMap<V> put(int k, V v) {
        return withRoot(root.put(k, v));
    }
}
