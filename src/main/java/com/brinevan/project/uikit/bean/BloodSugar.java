package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a blood sugar reading.
 */
public class BloodSugar extends HealthData {
}
