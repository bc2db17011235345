package common;

/**
 * A severe weather alert of a place: which condition, its headline and text.
 */
public class WeatherAlert {

	/**
	 * All fields start null, and none of them is required.
	 */
	public String id;
	public String condition;
	public String headline;
	public String description;
}
