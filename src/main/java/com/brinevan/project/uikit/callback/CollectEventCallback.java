/*
 * Two outcomes for a collect event: success gets the server's Collection, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Collection;

/**
 * Result of UikitManager.collectEvent.
 */
public interface CollectEventCallback {

    void onCollectSuccess(Collection collection);

    void onCollectFailure();
}
