/*
 * Two outcomes for a body fat reading: success gets the server's BodyFat, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.BodyFat;

/**
 * Result of UikitManager.bodyFatData.
 */
public interface BodyFatCallback {

    void onBodyFatSuccess(BodyFat bodyFat);

    void onBodyFatFailure();
}
