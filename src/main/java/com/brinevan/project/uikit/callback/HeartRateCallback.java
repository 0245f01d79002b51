/*
 * Two outcomes for a heart rate reading: success gets the server's HeartRate, and failure carries
 * no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.HeartRate;

/**
 * Result of UikitManager.heartRateData.
 */
public interface HeartRateCallback {

    void onHeartRateSuccess(HeartRate heartRate);

    void onHeartRateFailure();
}
