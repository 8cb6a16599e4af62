/*
 * Immutable weight-balanced binary search tree keyed by long, serving as the node layer of
 * IntTreeMap. Each node stores its key as an offset from its parent's key, so lookups subtract the
 * current key before descending and rotations must rewrite the offset of any subtree that changes
 * parent. Updates copy only the root-to-change path, share the rest, and return the same instance
 * when nothing changed.
 */
package pmap;

final class HashTreeNode<V> {
    /**
     * Shared sentinel for every empty subtree; its null children are never read because methods
     * check size 0 first.
     */
    static final HashTreeNode<Object> EMPTY = new HashTreeNode<>();

    private final int size;
    /**
     * Offset from the parent's absolute key; at the root it is absolute, so root 10 with left
     * child -3 means 7.
     */
    private final long key;
    private final V value;
    private final HashTreeNode<V> left;
    private final HashTreeNode<V> right;

    /**
     * Rotates only when one side holds at least five times the other's size; inner grandchild size
     * below twice the outer picks a single rotation, otherwise a double.
     */
    private static <V> HashTreeNode<V> balance(
            long key, V value, HashTreeNode<V> left, HashTreeNode<V> right) {
        int leftSize = left.size;
        int rightSize = right.size;
        if (leftSize + rightSize <= 1) {
            // nothing to balance
            return new HashTreeNode<>(key, value, left, right);
        } else if (leftSize >= rightSize * 5) {
            // left-heavy
            HashTreeNode<V> ll = left.left;
            HashTreeNode<V> lr = left.right;
            if (lr.size < ll.size * 2) {
                // "single rotation"
                long leftkey = left.key;
                // Example: key 10, leftkey -4, lr.key 2 (absolute 8) gives new root 6, old node
                // offset 4 (absolute 10) and lr offset 2 + -4 = -2 (absolute 8 again).
                return new HashTreeNode<>(
                        leftkey + key,
                        left.value,
                        ll,
                        new HashTreeNode<>(-leftkey, value, lr.withKey(lr.key + leftkey), right));
            } else {
                // "double rotation" - inner subtree goes to left
                // NOTE: we know that its children are not null (otherwise would have enough
                // balance in pre-rotation tree)
                HashTreeNode<V> lrl = lr.left;
                HashTreeNode<V> lrr = lr.right;
                long lrkey = lr.key;
                // lr becomes the root; each node that changes parent gets its old offset plus the
                // offsets of the levels it now skips, so absolute keys stay the same.
                return new HashTreeNode<>(
                        left.key + lrkey + key,
                        lr.value,
                        new HashTreeNode<>(-lrkey, left.value, ll, lrl.withKey(lrl.key + lrkey)),
                        new HashTreeNode<>(
                                -left.key - lr.key,
                                value,
                                lrr.withKey(lrr.key + lr.key + left.key),
                                right));
            }
        } else if (rightSize >= leftSize * 5) {
            // right heavy
            HashTreeNode<V> rl = right.left;
            HashTreeNode<V> rr = right.right;
            if (rl.size < rr.size * 2) {
                // "single rotation"
                long rkey = right.key;
                return new HashTreeNode<>(
                        rkey + key,
                        right.value,
                        new HashTreeNode<>(-rkey, value, left, rl.withKey(rl.key + rkey)),
                        rr);
            } else {
                // "double rotation" - inner subtree goes to left
                // NOTE: we know that its children are not null (otherwise would have enough
                // balance in pre-rotation tree)
                HashTreeNode<V> rll = rl.left;
                HashTreeNode<V> rlr = rl.right;
                return new HashTreeNode<>(
                        rl.key + right.key + key,
                        rl.value,
                        new HashTreeNode<>(
                                -right.key - rl.key,
                                value,
                                left,
                                rll.withKey(rll.key + rl.key + right.key)),
                        new HashTreeNode<>(
                                -rl.key, right.value, rlr.withKey(rlr.key + rl.key), rr));
            }
        } else {
            // ok to just have it unbalanced
            return new HashTreeNode<>(key, value, left, right);
        }
    }

    /**
     * Returning this when neither child changed lets an unchanged put hand back the original tree
     * all the way up.
     */
    private HashTreeNode<V> withChildren(HashTreeNode<V> newLeft, HashTreeNode<V> newRight) {
        if (newLeft == left && newRight == right) {
            return this;
        } else {
            return balance(key, value, newLeft, newRight);
        }
    }

    /**
     * The empty sentinel is shared and its key never read, so it is left as is.
     */
    private HashTreeNode<V> withKey(long newKey) {
        if (size == 0 || newKey == key) {
            return this;
        }
        return new HashTreeNode<>(newKey, value, left, right);
    }

    /**
     * Example with root 10 and left child -3: get(7) goes left with 7 - 10 = -3 and matches.
     * Offsets are differences of int keys, so long arithmetic cannot overflow.
     */
    V get(long k) {
        if (size == 0) {
            return null;
        } else {
            long key = this.key;
            if (k < key) {
                return left.get(k - key);
            } else if (k > key) {
                return right.get(k - key);
            } else {
                return value;
            }
        }
    }

    /**
     * A new key becomes a leaf with the sentinel as both children; each level on the way back
     * rebalances through withChildren.
     */
    HashTreeNode<V> put(long k, V v) {
        if (size == 0) {
            return new HashTreeNode<>(k, v, this, this);
        } else {
            long key = this.key;
            if (k < key) {
                return withChildren(left.put(k - key, v), right);
            } else if (k > key) {
                return withChildren(left, right.put(k - key, v));
            } else {
                // Reference comparison: putting the same value object returns this, so callers see
                // no change.
                if (v == value) {
                    return this;
                } else {
                    return new HashTreeNode<>(k, v, left, right);
                }
            }
        }
    }

    private HashTreeNode() {
        size = 0;
        key = 0;
        value = null;
        left = null;
        right = null;
    }

    private HashTreeNode(long key, V value, HashTreeNode<V> left, HashTreeNode<V> right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        size = left.size + 1 + right.size;
    }
}
