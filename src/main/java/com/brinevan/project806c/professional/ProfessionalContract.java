/*
 * Declares the screen contract for professional mode: prompts, running-program and power display,
 * and navigation; the presenter adds nothing to BasePresenter.
 */
package com.brinevan.project806c.professional;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;

public interface ProfessionalContract {

    interface View extends BaseView<Presenter> {

        void showPromptDialog(int message);

        void showRunningProgram(int index);

        void startActivity(Class clazz);

        void switchState(boolean state);
    }

    interface Presenter extends BasePresenter {

    }


}
