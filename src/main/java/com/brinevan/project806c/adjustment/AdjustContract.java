/*
 * Contract between the adjustment screen and its presenter. The view shows prompt dialogs, moves
 * on to the next screen, and turns the adjust state on or off. The presenter adds nothing beyond
 * BasePresenter.
 */
package com.brinevan.project806c.adjustment;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;

/**
 * <p>Description： 调整页面    </p>
 */

public interface AdjustContract {
    interface View extends BaseView<Presenter> {

        void showPromptDialog(int msg);

        void startActivity();

        void isAdjustEnable(boolean isEnable);
    }

    interface Presenter extends BasePresenter {

    }
}
