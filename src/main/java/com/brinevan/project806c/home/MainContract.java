/*
 * Declares the calls between the home screen and its presenter: scan and link requests go one way,
 * and rendering of dialogs, toasts and power state goes the other.
 */
package com.brinevan.project806c.home;

import com.brinevan.project806c.base.BasePresenter;
import com.brinevan.project806c.base.BaseView;
import com.brinevan.project806c.bean.Device;

import java.util.List;

public interface MainContract {
    interface Presenter extends BasePresenter {
        /**
         * true registers the scan listener and starts a scan; false stops it.
         */
        void toScanDevice(boolean isScanning);

        void linkDevice(String deviceAddress);

        boolean isScanning();
    }

    interface View extends BaseView<Presenter> {
        void showDeviceList(List<Device> deviceList);

        void showToast(int resId);

        void showWaitDialog(int contentStringId);

        void clearAllDialog();

        void switchState(boolean state);

        void clearState();
    }
}
