/*
 * Connects the home screen to BleManager and BleDataService. Scan events arrive through its
 * ScanResultListener and become spinner, device list and toast calls on the view. linkDevice
 * stores the chosen address and either binds the service or connects through it directly.
 * Link-state changes are posted to a Handler before they touch the view, and receiveData reads the
 * power bit from incoming data. It registers with the service in onSubscribe and removes itself in
 * onUnSubscribe, and a CONNECTED state registers it if it was not registered yet.
 */
package com.brinevan.project806c.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Device;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.utils.HexUtil;

import java.util.List;

class MainPresenterImpl implements MainContract.Presenter {
    private MainContract.View mainView;
    private Handler postMessageHandler;
    private BleManager.ScanResultListener scanResultListener;
    /**
     * True while registered with the service as state listener and data parser.
     */
    private boolean isSubscribe;

    MainPresenterImpl(MainContract.View mainView) {
        this.mainView = mainView;
        // Bound to the constructing thread's Looper; onLinkStateChange posts here, so view calls
        // run on that thread.
        postMessageHandler = new Handler();
        scanResultListener = new BleManager.ScanResultListener() {
            @Override
            public void onScanReady(int contentId) {
                MainPresenterImpl.this.mainView.showWaitDialog(contentId);
            }

            @Override
            public void onNewDeviceFind(List<Device> deviceList) {
                MainPresenterImpl.this.mainView.showDeviceList(deviceList);
            }

            @Override
            public void onPrompt(int contentId) {
                // retry_search ends a scan that found nothing, so the spinner and dialog are
                // closed before the toast.
                if (contentId == R.string.retry_search) {
                    MainPresenterImpl.this.mainView.clearAllDialog();
                }
                MainPresenterImpl.this.mainView.showToast(contentId);
            }

            @Override
            public void accidentStop() {
                MainPresenterImpl.this.mainView.clearAllDialog();
            }
        };
    }

    @Override
    public void toScanDevice(boolean isScanning) {
        BleManager bleManager = BleManager.instance();
        if (isScanning) {
            bleManager.setScanResultListener(scanResultListener);
            bleManager.startScanDevice();
        } else {
            bleManager.stopScanDevice();
        }
    }

    @Override
    public void linkDevice(@NonNull String deviceAddress) {
        BleManager bleManager = BleManager.instance();
        Log.i("mariel", "linkDevice --- address = " +deviceAddress);
        // Passed to the manager so that serviceConnection can attach it when a newly bound service
        // connects.
        bleManager.setLinkStateListener(this);
        // Stopping the scan cancels its timeout and ends further results before linking starts.
        bleManager.stopScanDevice();
        bleManager.setTargetAddress(deviceAddress);
        mainView.showWaitDialog(R.string.device_link);
        BleDataService bleDataService = bleManager.getBleDataService();
        // With Bluetooth on, an unbound service is started and bound, and onServiceConnected then
        // connects to the stored address; an already bound service connects at once. With
        // Bluetooth off, only an already bound service is asked to connect.
        if (bleManager.getBluetoothState() == BluetoothAdapter.STATE_ON) {
            if (bleDataService == null) {
                bleManager.linkService(((Context) mainView).getApplicationContext());
            } else {
                bleManager.reLinkService(deviceAddress);
            }
        }
        else {
            if (bleDataService != null) {
                bleManager.reLinkService(deviceAddress);
            }
        }
    }

    @Override
    public boolean isScanning() {
        return BleManager.instance().isScanning();
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("mariel", "------onLinkStateChange-----" + state);
        // The state is handled on postMessageHandler's thread rather than on the caller's.
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case BleManager.CONNECTED:
                        // The service may have been bound after onStart found none, so
                        // registration happens here once connected.
                        if (!isSubscribe) onSubscribe();
                        mainView.clearAllDialog();
                        break;
                    case BleManager.LINKING:
                        break;
                    case BleManager.CONNECT_FAIL:
                        mainView.showToast(R.string.device_link_fail);
                        mainView.clearAllDialog();
                        break;
                    case BleManager.DISCONNECTED:
                        mainView.clearState();
                        mainView.clearAllDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSubscribe() {
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        if (bleDataService == null) return;
        bleDataService.setStateListener(this);
        bleDataService.setDataParser(this);
        isSubscribe = true;
    }

    @Override
    public void onUnSubscribe() {
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        if (bleDataService == null) return;
        // Clears only registrations that belong to a MainPresenterImpl, leaving a listener or
        // parser set by another class in place.
        if (bleDataService.getDataParser() instanceof MainPresenterImpl)
            bleDataService.setDataParser(null);
        if (bleDataService.getStateListener() instanceof MainPresenterImpl)
            bleDataService.setStateListener(null);
        isSubscribe = false;
    }

    @Override
    public void sendCommand(String command) {
        String sendValue = HexUtil.toSingleCommand(command);
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        // Needs a bound service; the view calls this only when BleManager reports CONNECTED.
        bleDataService.writeValue(sendValue);
    }

    @Override
    public void receiveData(String content) {
        if (content.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            byte[] bytes = HexUtil.hexToByte(content);
            // Bit 0 of byte index 4 is the power flag: 0x03 there gives 0x03 & 0x01 = 1, power on,
            // while 0x02 gives 0, power off.
            boolean powerState = (bytes[4] & 0x01) == 1;
            mainView.switchState(powerState);
        }
    }
}
