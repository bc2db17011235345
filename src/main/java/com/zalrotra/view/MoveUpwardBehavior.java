/*
 * Raises its view above any Snackbar in the same CoordinatorLayout, following the snackbar as it
 * slides, and animates the view back down when the snackbar is removed.
 */
package com.zalrotra.view;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class MoveUpwardBehavior extends Behavior<View> {
	public MoveUpwardBehavior() { }
	/**
	 * This constructor lets the behavior be named in a layout's XML layout_behavior attribute.
	 */
	public MoveUpwardBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return (dependency instanceof Snackbar.SnackbarLayout);
	}

	@Override
	public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// With a 120px snackbar, translation 120 (hidden) gives 0 and translation 0 (shown) gives
		// -120. Math.min keeps the child from ever moving below its resting place.
		child.setTranslationY(Math.min(0.0f, dependency.getTranslationY() - dependency.getHeight()));
		// True tells the CoordinatorLayout that the child's position changed.
		return true;
	}

	@Override
	public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		// Animates the raised view back to zero translation.
		ViewCompat.animate(child).translationY(0.0f).start();
	}
}
