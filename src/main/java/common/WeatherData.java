package common;

/**
 * The current weather as the live wallpaper draws it: a condition id (0 none, 1 clear, 2 partly
 * cloudy, 3 cloudy, 4 fog, 5 rain, 6 thunderstorm, 7 snow), and the wind's speed (km/h) and
 * direction (degrees).
 */
public class WeatherData {

	public int conditionId;
	/**
	 * Kept as text, defaulting to calm and to 0 degrees when no wind is known.
	 */
	public String windSpeed = "0";
	public String windDirection = "0";
}
