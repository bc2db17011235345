package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout activity_animation_demo (the animation demo screen). No screen in the build binds its views, so it holds
 * only the root.
 */
public class ActivityAnimationDemoBinding extends ViewBindingBase {

	/**
	 * The arguments come root first, while the base constructor takes the component first.
	 */
	public ActivityAnimationDemoBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
