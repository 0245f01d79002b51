/*
 * Two outcomes for an exit login event: success gets the server's UserInfo, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.UserInfo;

/**
 * Result of UikitManager.exitLoginEvent.
 */
public interface ExitLoginEventCallback {

    void onExitLoginSuccess(UserInfo userInfo);

    void onExitLoginFailure();
}
