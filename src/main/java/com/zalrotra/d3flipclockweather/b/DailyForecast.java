package com.zalrotra.d3flipclockweather.b;

/**
 * One forecast day of a report, high and low in degrees Celsius. A day without data has no day
 * name.
 */
public class DailyForecast {

	String dayName;
	String conditionCode;
	String conditionText;
	/**
	 * Boxed, so a day without data has null high and low; check the day name before unboxing them.
	 */
	Integer high;
	Integer low;

	public DailyForecast() {
	}

	public DailyForecast(String dayName, String conditionCode, String conditionText, Integer high, Integer low) {
		this.dayName = dayName;
		this.conditionCode = conditionCode;
		this.conditionText = conditionText;
		this.high = high;
		this.low = low;
	}

	public String getDayName() {
		return dayName;
	}

	public String getConditionCode() {
		return conditionCode;
	}

	public String getConditionText() {
		return conditionText;
	}

	public Integer getHigh() {
		return high;
	}

	public Integer getLow() {
		return low;
	}
}
