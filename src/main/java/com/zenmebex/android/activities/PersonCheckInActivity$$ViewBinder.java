/*
 * Binds PersonCheckInActivity's scanner and event-view fields to the views with those ids, and
 * clears them again on unbind. bind looks up each required view, casts it to the field's type,
 * stores it on the target, and then returns an unbinder holding that target. The unbinder works
 * only once and drops its target afterwards.
 */
package com.zenmebex.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenmebex.android.R;

public class PersonCheckInActivity$$ViewBinder<T extends com.zenmebex.android.activities.PersonCheckInActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The required lookup fails with an error naming the field if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.scanner, "field 'scanner'");
    target.scanner = finder.castView(view, R.id.scanner, "field 'scanner'");
    view = finder.findRequiredView(source, R.id.event_view, "field 'eventView'");
    target.eventView = finder.castView(view, R.id.event_view, "field 'eventView'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.zenmebex.android.activities.PersonCheckInActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.scanner = null;
      target.eventView = null;
    }
  }
}
