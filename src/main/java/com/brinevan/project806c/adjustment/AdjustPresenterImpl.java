/*
 * Connects the adjustment screen to the BLE data service. Between onSubscribe and onUnSubscribe,
 * the presenter is registered as the data parser and the link-state listener. Incoming frames with
 * the expected head have bits of byte 11 decoded, which drive the adjust state and a single
 * navigation per subscription. A dropped link shows a dialog through a Handler, and commands are
 * hex-encoded before they are written.
 */
package com.brinevan.project806c.adjustment;

import android.os.Handler;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.utils.HexUtil;

/**
 * <p>Description： 调整页面    </p>
 */

public class AdjustPresenterImpl implements AdjustContract.Presenter {

    private AdjustContract.View adjustView;
    /**
     * Keeps startActivity from being called more than once per subscription; onSubscribe resets
     * it.
     */
    private boolean checkOver;
    private Handler postMessageHandler;
    /**
     * Fetched once, when the presenter is created; it may be null, which every method tolerates.
     */
    private BleDataService bleDataService = BleManager.instance().getBleDataService();

    //主构造函数
    AdjustPresenterImpl(AdjustContract.View view) {
        this.adjustView = view;
        // new Handler() binds to the looper of the thread that creates the presenter, and the
        // activity creates it while building its views.
        postMessageHandler = new Handler();
    }

    @Override
    public void sendCommand(String command) {
        if (bleDataService == null) {
            return;
        }
        // Commands are converted by HexUtil.toSingleCommand before writing.
        bleDataService.writeValue(HexUtil.toSingleCommand(command));
    }


    @Override
    public void onSubscribe() {
        if (bleDataService == null) {
            return;
        }
        checkOver = false;
        bleDataService.setDataParser(this);
        bleDataService.setStateListener(this);


    }

    @Override
    public void onUnSubscribe() {
        if (bleDataService == null) {
            return;
        }
        // Clears the parser only if it is still an instance of this class, so a different screen's
        // parser registered in the meantime is left in place.
        if (bleDataService.getDataParser() instanceof AdjustPresenterImpl) {
            bleDataService.setDataParser(null);
        }
        if (bleDataService.getStateListener() instanceof AdjustPresenterImpl) {
            bleDataService.setStateListener(null);
        }
    }

    @Override
    public void receiveData(String data) {
        if (data.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            byte[] bytes = HexUtil.hexToByte(data);
            // The frame must decode to at least 12 bytes for index 11 to exist.
            byte tempByte = bytes[11];
            //  bit[2] 颈椎检测  bit[1]颈椎检测OK
            int adjustFlag = (tempByte >>> 2) & 1;
            int checkOK = (tempByte >>> 1) & 1;
            //通知颈椎调整
            adjustView.isAdjustEnable(adjustFlag == 1);
            if (checkOK == 1 && !checkOver) {
                checkOver = true;
                adjustView.startActivity();
            }
        }
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("TAG", "------onLinkStateChange-----" + state);
        //断开连接
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == BleManager.DISCONNECTED) {
                    adjustView.showPromptDialog(R.string.link_broken);
                }
            }
        });

    }


}
