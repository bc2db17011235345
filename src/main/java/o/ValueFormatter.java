package o;

/**
 * Shows a slider's value as text.
 */
public interface ValueFormatter {

	/**
	 * Called with the slider's current integer value; returns its label.
	 */
	String format(int value);
}
