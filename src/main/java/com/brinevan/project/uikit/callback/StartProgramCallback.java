/*
 * Two outcomes for a start program event: success gets the server's Program, and failure carries
 * no details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Program;

/**
 * Result of UikitManager.startProgramEvent.
 */
public interface StartProgramCallback {

    void onStartProgramSuccess(Program program);

    void onStartProgramFailure();
}
