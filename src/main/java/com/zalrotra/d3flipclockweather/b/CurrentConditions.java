package com.zalrotra.d3flipclockweather.b;

/**
 * The observed weather of a report. Temperature is in degrees Celsius, wind is the direction and
 * speed in km/h ("NW 15"), humidity is in percent.
 */
public class CurrentConditions {

	/**
	 * The fields are package-private, with no setters; only this package writes them. humidity and
	 * wind stay strings as given, e.g. "NW 15".
	 */
	String conditionCode;
	String conditionText;
	int temperature;
	String humidity;
	String wind;

	/**
	 * Leaves the strings null and the temperature at 0.
	 */
	public CurrentConditions() {
	}

	public CurrentConditions(String conditionCode, String conditionText, int temperature,
			String humidity, String wind) {
		this.conditionCode = conditionCode;
		this.conditionText = conditionText;
		this.temperature = temperature;
		this.humidity = humidity;
		this.wind = wind;
	}

	public String getConditionCode() {
		return conditionCode;
	}

	public String getConditionText() {
		return conditionText;
	}

	public int getTemperature() {
		return temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getWind() {
		return wind;
	}
}
