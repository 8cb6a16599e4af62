/*
 * Checks that the persistent map and list leave every earlier version unchanged while new versions
 * are derived from them, including keys that share one hash.
 */
package pmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PersistentCollectionsTest {

    /** A key whose hash collides with every other, so all entries share one bucket. */
    private static final class Colliding {
        final String name;

        Colliding(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by name only, so a fresh Colliding("x") finds the entry stored under an
            // earlier instance.
            return o instanceof Colliding && ((Colliding) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return 7;
        }
    }

    @Test
    public void mapPutLeavesEarlierVersionsUnchanged() {
        PersistentHashMap<Object, Integer> empty = PersistentHashMap.empty();
        PersistentHashMap<Object, Integer> one = empty.put("a", 1);
        PersistentHashMap<Object, Integer> two = one.put("b", 2).put("a", 10);
        // A hundred Integer keys grow the map well past the few String entries and mix key types
        // in one map; 81 maps to 6561.
        for (int i = 0; i < 100; i++) {
            two = two.put(i, i * i);
        }
        // The second put under x replaces its value, so x maps to 3 while y keeps 2, although both
        // hash to 7.
        two = two.put(new Colliding("x"), 1).put(new Colliding("y"), 2).put(new Colliding("x"), 3);

        // The versions taken before later puts must still show only their own entries.
        assertNull(empty.get("a"));
        assertEquals(Integer.valueOf(1), one.get("a"));
        assertNull(one.get("b"));
        assertEquals(Integer.valueOf(10), two.get("a"));
        assertEquals(Integer.valueOf(2), two.get("b"));
        assertEquals(Integer.valueOf(81 * 81), two.get(81));
        assertEquals(Integer.valueOf(3), two.get(new Colliding("x")));
        assertEquals(Integer.valueOf(2), two.get(new Colliding("y")));
    }

    @Test
    public void listPrependAndRemoveShareTheirTails() {
        // Each prepend adds at the front, so prepending c, then b, then a reads a, b, c.
        PersistentList<String> abc = PersistentList.<String>empty().prepend("c").prepend("b").prepend("a");
        // Removing index 1 drops "b", and the result must read a, c while abc keeps all three
        // items.
        PersistentList<String> ac = abc.removeAt(1);

        List<String> items = new ArrayList<>();
        abc.forEach(items::add);
        assertEquals(List.of("a", "b", "c"), items);
        assertEquals(2, ac.size());
        assertEquals("a", ac.get(0));
        assertEquals("c", ac.get(1));
        assertEquals(3, abc.size());
        assertEquals("b", abc.get(1));
    }
}
