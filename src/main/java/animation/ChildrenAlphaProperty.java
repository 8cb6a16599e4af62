/*
 * Exposes a single alpha value for all children of a ViewGroup so it can be animated as one
 * property. The value is kept in a view tag so that get can return the last value set. Each set
 * pushes the alpha to every current child.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
            new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup object) {
        Float result = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (result != null) {
            return result;
        }
        // With no tag stored yet, children are treated as fully opaque and 1.0 is returned.
        return 1.0f;
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        object.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = object.getChildCount();
        // Only children present at the time of the call are updated, so views added later keep
        // their own alpha until the next set.
        for (int index = 0; index < childCount; ++index) {
            object.getChildAt(index)
                    .setAlpha(alpha);
        }
    }
}
