package o;

/**
 * Text built from parts.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static StringBuilder newBuilder(String start) {
		return new StringBuilder(start);
	}

	public static String concat(String text, Object value) {
		return text + value;
	}
}
