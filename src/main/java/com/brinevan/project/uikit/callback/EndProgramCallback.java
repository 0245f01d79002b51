/*
 * Two outcomes for an end program event: success gets the server's Program, and failure carries no
 * details.
 */
package com.brinevan.project.uikit.callback;

import com.brinevan.project.uikit.bean.Program;

/**
 * Result of UikitManager.endProgramEvent.
 */
public interface EndProgramCallback {

    void onEndProgramSuccess(Program program);

    void onEndProgramFailure();
}
