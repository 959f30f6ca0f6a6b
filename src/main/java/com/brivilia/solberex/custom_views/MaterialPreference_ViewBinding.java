/*
 * Fills a MaterialPreference's title and summary fields from the views with ids title and summary
 * in the source, and clears them again on unbind. Either lookup throws when its view is missing.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.brivilia.solberex.R;

public class MaterialPreference_ViewBinding implements Unbinder {
  private MaterialPreference target;

  public MaterialPreference_ViewBinding(MaterialPreference target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mSummaryView = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummaryView'", TextView.class);
  }

  @Override
  public void unbind() {
    MaterialPreference target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mSummaryView = null;
  }
}
