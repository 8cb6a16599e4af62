/*
 * Immutable singly linked list in which each node pairs a head element with a tail list and caches
 * its size. prepend shares the whole existing list, and remove copies only the nodes before the
 * removed element, sharing the rest. One shared empty node with size 0 and null head and tail ends
 * every list.
 */
package pmap;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PersistentList<E> implements Iterable<E> {

    /**
     * Shared terminator whose size 0 stops every walk and iterator.
     */
    private static final PersistentList<Object> empty = new PersistentList<>();
    private final int size;

    public PersistentList<E> prepend(final E element) {
        return new PersistentList<>(element, this);
    }

    public int size() {
        return size;
    }

    public static <E> PersistentList<E> empty() {
        // noinspection unchecked
        return (PersistentList<E>) empty;
    }

    private static class PersistentListIterator<E> implements Iterator<E> {

        private PersistentList<E> current;

        public PersistentListIterator(PersistentList<E> forwardIndex) {
            this.current = forwardIndex;
        }

        @Override
        public boolean hasNext() {
            return current.size > 0;
        }

        @Override
        public E next() {
            final PersistentList<E> curr = current;
            final E result = curr.head;
            current = curr.tail;
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private Iterator<E> iteratorFrom(int i) {
        return new PersistentListIterator<>(nodeAt(i));
    }

    /**
     * Removes the first element equal to o by the stored element's equals; returns this when none
     * matches, so callers can detect no change by identity.
     */
    private PersistentList<E> remove(Object o) {
        if (size == 0) return this;

        if (head.equals(o)) {
            return tail;
        } else {
            PersistentList<E> newTail = tail.remove(o);
            if (newTail == tail) {
                return this;
            } else {
                return new PersistentList<>(head, newTail);
            }
        }
    }

    /**
     * Walks i tails; i equal to size is accepted and yields the empty terminator.
     */
    private PersistentList<E> nodeAt(int i) {
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException();
        } else if (i == 0) {
            return this;
        } else {
            return tail.nodeAt(i - 1);
        }
    }

    /**
     * Reads the head of the node i steps in.
     */
    public E get(int i) {
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException();
        } else {
            try {
                return iteratorFrom(i).next();
            } catch (NoSuchElementException e) {
                throw new IndexOutOfBoundsException("Index: " + i);
            }
        }
    }

    @Override
    public Iterator<E> iterator() {
        return iteratorFrom(0);
    }

    /**
     * Removes the first element equal to the one at index i, so among equal duplicates the
     * earliest copy is dropped.
     */
    public PersistentList<E> removeAt(int i) {
        E o = get(i);
        return remove(o);
    }

    final E head;
    final PersistentList<E> tail;

    private PersistentList() {
        size = 0;
        head = null;
        tail = null;
    }

    private PersistentList(E head, PersistentList<E> tail) {
        this.head = head;
        this.tail = tail;
        this.size = tail.size + 1;
    }
}
