package com.brinevan.project.uikit.bean;

/**
 * The server's answer to a body fat reading.
 */
public class BodyFat extends HealthData {
}
