/*
 * Two outcomes for a body temperature reading: success gets the server's Thermometer, and failure
 * carries no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Thermometer;

/**
 * Result of UikitManager.thermometerData.
 */
public interface ThermometerCallback {

    void onThermometerSuccess(Thermometer thermometer);

    void onThermometerFailure();
}
