/*
 * Checks that setting CHILDREN_ALPHA on a group fades the children it holds at that moment, and
 * that reading the property back returns the value set. A child added after the set keeps its own
 * alpha of 1.
 */
package animation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildrenAlphaTest {

    @Test
    public void setFadesTheCurrentChildrenAndGetReadsItBack() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(group.getContext());
        View second = new View(group.getContext());
        group.addView(first);
        group.addView(second);
        // With no alpha set yet, the property reads 1 for a group of two untouched children.
        assertEquals(1.0f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);

        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        View later = new View(group.getContext());
        group.addView(later);

        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        assertEquals(0.25f, first.getAlpha(), 0f);
        assertEquals(0.25f, second.getAlpha(), 0f);
        // The later view joined after set ran, so set only reached first and second.
        assertEquals(1.0f, later.getAlpha(), 0f);
    }
}
