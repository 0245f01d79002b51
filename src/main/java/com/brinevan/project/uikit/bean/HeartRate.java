package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a heart rate reading.
 */
public class HeartRate extends HealthData {
}
