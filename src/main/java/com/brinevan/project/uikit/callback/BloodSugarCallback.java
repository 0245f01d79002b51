/*
 * Two outcomes for a blood sugar reading: success gets the server's BloodSugar, and failure
 * carries no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.BloodSugar;

/**
 * Result of UikitManager.bloodSugarData.
 */
public interface BloodSugarCallback {

    void onBloodSugarSuccess(BloodSugar bloodSugar);

    void onBloodSugarFailure();
}
