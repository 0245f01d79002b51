/*
 * Two outcomes for a user registration: success gets the server's UserInfo, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.UserInfo;

/**
 * Result of UikitManager.userRegister.
 */
public interface UserRegisterCallback {

    void onRegisterSuccess(UserInfo userInfo);

    void onRegisterFailure();
}
