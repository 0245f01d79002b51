/*
 * Two outcomes for an ECG reading: success gets the server's Ecg, and failure carries no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Ecg;

/**
 * Result of UikitManager.ecgData.
 */
public interface EcgCallback {

    void onEcgSuccess(Ecg ecg);

    void onEcgFailure();
}
