package com.brinevan.project.uikit.bean;

/**
 * The server's answer to an ECG reading.
 */
public class Ecg extends HealthData {
}
