package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a body temperature reading.
 */
public class Thermometer extends HealthData {
}
