/*
 * Connects TimerDialog to its layout. It fills the two labels, the two image buttons and the two
 * spinners from the source view, and attaches the minus, plus, cancel and apply listeners that
 * call back into the dialog. The four clickable views are kept so unbind can detach them. unbind
 * also clears the dialog's fields and may run only once.
 */
package com.brivilia.solberex.timer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivilia.solberex.R;

import butterknife.internal.Utils;

public class TimerDialog_ViewBinding implements Unbinder {
  private TimerDialog target;

  private View lessView;

  private View moreView;

  private View cancelView;

  private View applyView;

  public TimerDialog_ViewBinding(final TimerDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or of another type; the description
    // string names the field in that error.
    target.mTimeForText = Utils.findRequiredViewAsType(source, R.id.time_for, "field 'mTimeForText'", TextView.class);
    target.mTimeUntilText = Utils.findRequiredViewAsType(source, R.id.time_until, "field 'mTimeUntilText'", TextView.class);
    // less and more are both a field and a click target, so the view is found once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.less, "field 'mLessButton' and method 'onLess'");
    target.mLessButton = Utils.castView(view, R.id.less, "field 'mLessButton'", ImageButton.class);
    lessView = view;
    view.setOnClickListener(new TimerLessClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.more, "field 'mMoreButton' and method 'onMore'");
    target.mMoreButton = Utils.castView(view, R.id.more, "field 'mMoreButton'", ImageButton.class);
    moreView = view;
    view.setOnClickListener(new TimerMoreClickListener(this, target));
    target.mProfileApplySpinner = Utils.findRequiredViewAsType(source, R.id.profile_apply, "field 'mProfileApplySpinner'", Spinner.class);
    target.mProfileRestoreSpinner = Utils.findRequiredViewAsType(source, R.id.profile_restore, "field 'mProfileRestoreSpinner'", Spinner.class);
    // cancel and apply have only listeners; no dialog field holds them.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new TimerCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.apply, "method 'onApply'");
    applyView = view;
    view.setOnClickListener(new TimerApplyClickListener(this, target));
  }

  @Override
  public void unbind() {
    TimerDialog target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeForText = null;
    target.mTimeUntilText = null;
    target.mLessButton = null;
    target.mMoreButton = null;
    target.mProfileApplySpinner = null;
    target.mProfileRestoreSpinner = null;

    lessView.setOnClickListener(null);
    lessView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
