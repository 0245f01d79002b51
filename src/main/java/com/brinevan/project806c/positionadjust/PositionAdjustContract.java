/*
 * MVP contract for the position screen: the View takes decoded device state and prompt requests,
 * and the Presenter adds nothing to BasePresenter.
 */
package com.brinevan.project806c.positionadjust;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;

public interface PositionAdjustContract {

    interface View extends BaseView<Presenter> {

        void showPromptDialog(int messageRes);

        void switchState(boolean state);

        void zeroGravityState(boolean state);

        void ledState(boolean state);

        /**
         * position is a bit field with one bit per movement button.
         */
        void positionState(byte position);
    }

    interface Presenter extends BasePresenter {
    }
}
