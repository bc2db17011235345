package com.zalrotra.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.CoordinatorLayout.Behavior;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class MoveUpwardBehavior extends Behavior<View> {
	public MoveUpwardBehavior() { }
	public MoveUpwardBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean a_(View child) {
		// Only snackbar layouts count as dependencies; any other sibling is ignored.
		return (child instanceof Snackbar.SnackbarLayout);
	}

	@Override
	public final boolean a(CoordinatorLayout parent, View child, View dependency) {
		// The child rises by the snackbar's visible part, e.g. a height of 48 at translation 0
		// gives -48. The min keeps it from going below 0 as the snackbar slides off.
		ViewCompat.setTranslationY(child, Math.min(0.0f, ViewCompat.getTranslationY(dependency) - dependency.getHeight()));
		return true;
	}

	@Override
	public final void d(View dependency) {
		// Animates the given view back to zero translation.
		ViewCompat.animate(dependency).translationY(0.0f).start();
	}
}
