/*
 * Animatable property that fades all children of a ViewGroup together. It keeps the last applied
 * alpha in a view tag, so get returns that value rather than reading any child.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  private ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    return getChildrenAlpha(object);
  }

  public Float getChildrenAlpha(ViewGroup viewGroup) {
    Float value = (Float) viewGroup.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
    if (value != null) {
      return value;
    }
    // When no alpha has been set yet, the children are treated as fully opaque.
    return 1F;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    setChildrenAlpha(object, value);
  }

  public void setChildrenAlpha(ViewGroup viewGroup, Float value) {
    float alpha = value;
    // The tag is written first so that a later get matches this value. Children added after this
    // call keep their own alpha.
    viewGroup.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, alpha);
    int childCount = viewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      viewGroup.getChildAt(i).setAlpha(alpha);
    }
  }
}
