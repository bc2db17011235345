package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the app's hand-written bindings: they hold views only and bind no variables.
 */
public abstract class ViewBindingBase extends ViewDataBinding {

	protected ViewBindingBase(DataBindingComponent component, View root) {
		// 0 observed local fields: nothing is listened to, so onFieldChange is never called.
		super(component, root, 0);
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object value) {
		// false for every id: no variable is accepted, so setting one has no effect.
		return false;
	}

	@Override
	protected void executeBindings() {
	}

	@Override
	public void invalidateAll() {
	}

	@Override
	public boolean hasPendingBindings() {
		return false;
	}
}
