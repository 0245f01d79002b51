package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a blood pressure reading.
 */
public class BloodPressure extends HealthData {
}
