/*
 * Binds SearchableTabBarActivity's viewAnimator field after the parent binder has bound
 * TabBarActivity's views, and clears it on unbind.
 */
package com.zenmebex.android.activities;

import android.view.View;

import com.zenmebex.android.R;

public class SearchableTabBarActivity$$ViewBinder<T extends com.zenmebex.android.activities.SearchableTabBarActivity>
    extends TabBarActivity$$ViewBinder<T>
{
	@Override
	public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source)
	{
		butterknife.Unbinder unbinder = super.bind(finder, target, source);

		View view;
		// The description string names the field in the error raised when the layout lacks this
		// view.
		view = finder.findRequiredView(source, R.id.view_animator, "field 'viewAnimator'");
		target.viewAnimator = finder.castView(view, R.id.view_animator, "field 'viewAnimator'");

		return unbinder;
	}

	@Override
	protected InnerUnbinder<T> createUnbinder(T target)
	{
		// Returning this subclass makes unbinding clear viewAnimator as well as the parent's
		// fields.
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends com.zenmebex.android.activities.SearchableTabBarActivity>
	    extends TabBarActivity$$ViewBinder.InnerUnbinder<T>
	{

		protected InnerUnbinder(T target)
		{
			super(target);
		}

		@Override
		protected void unbind(T target)
		{
			super.unbind(target);

			target.viewAnimator = null;
		}
	}
}
