/*
 * Two outcomes for a blood pressure reading: success gets the server's BloodPressure, and failure
 * carries no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.BloodPressure;

/**
 * Result of UikitManager.bloodPressureData.
 */
public interface BloodPressureCallback {

    void onBloodPressureSuccess(BloodPressure bloodPressure);

    void onBloodPressureFailure();
}
