/*
 * Looks up the two signup views of a login activity by layout id, casts them and stores them in
 * its fields, then nulls both fields again on unbind.
 */
package com.tv.audition.auditiontv.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tv.audition.auditiontv.R;

public class login$$ViewBinder<T extends login> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Required lookups: a layout without either id makes bind fail rather than leave a field
		// null.
		view = finder.findRequiredView(source, R.id.btn_manual_signup, "field '_manualSignupButton'");
		target._manualSignupButton = finder.castView(view, R.id.btn_manual_signup, "field '_manualSignupButton'");
		view = finder.findRequiredView(source, R.id.btn_signup, "field '_SignupButton'");
		target._SignupButton = finder.castView(view, R.id.btn_signup, "field '_SignupButton'");
	}

	@Override public void unbind(T target) {
		target._manualSignupButton = null;
		target._SignupButton = null;
	}
}
