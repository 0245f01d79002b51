/*
 * Two outcomes for a login event: success gets the server's UserInfo, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.UserInfo;

/**
 * Result of UikitManager.loginEvent.
 */
public interface LoginEventCallback {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure();
}
