/*
 * Two outcomes for an ache reading: success gets the server's Ache, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Ache;

/**
 * Result of UikitManager.acheData.
 */
public interface AcheDataCallback {

    void onAcheDataSuccess(Ache ache);

    void onAcheDataFailure();
}
