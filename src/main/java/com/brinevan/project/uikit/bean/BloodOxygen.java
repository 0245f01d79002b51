package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a blood oxygen reading.
 */
public class BloodOxygen extends HealthData {
}
