package com.brinevan.project.uikit.bean;

/**
 * The server's answer to an ache reading.
 */
public class Ache extends HealthData {
}
