package com.quadara.tumblrdistributedfree.model;

/**
 * Element type of WeatherActivity's weatherReportArrayList, which nothing fills.
 */
public class DailyWeatherReport {
}
