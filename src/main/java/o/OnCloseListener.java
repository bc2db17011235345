package o;

/**
 * Told when a slider dialog has stored its value.
 */
public interface OnCloseListener {

	/**
	 * Called after the value is stored, so it can be read back.
	 */
	void onClose();
}
