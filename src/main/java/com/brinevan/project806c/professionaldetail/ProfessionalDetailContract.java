/*
 * Declares the screen's view and presenter pair: the View is told each value decoded from device
 * status frames, plus the countdown text and link prompts, while Presenter adds nothing to
 * BasePresenter.
 */
package com.brinevan.project806c.professionaldetail;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;

public interface ProfessionalDetailContract {
    interface View extends BaseView<Presenter> {

        void switchState(boolean state);

        void pauseState(boolean state);

        void gasBagState(int state);

        void legSkillState(int state);

        void heatState(boolean state);

        void sixSkill(int skillId, int skillRank);

        void gasbagPower(int power);

        void showRunningProgram(int programId);

        void movement4D(int dir);

        void movementPosition(int pos);

        void startActivity();

        /**
         * msg is a string resource id, such as R.string.link_broken on disconnect.
         */
        void showPromptDialog(int msg);

        void time(String time);
    }

    interface Presenter extends BasePresenter {
    }
}
