/*
 * Two outcomes for a blood oxygen reading: success gets the server's BloodOxygen, and failure
 * carries no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.BloodOxygen;

/**
 * Result of UikitManager.bloodOxygenData.
 */
public interface BloodOxygenCallback {

    void onBloodOxygenSuccess(BloodOxygen bloodOxygen);

    void onBloodOxygenFailure();
}
