/*
 * Bridges BleDataService and the position screen. onSubscribe registers this presenter as the
 * service's data parser and state listener, receiveData decodes incoming hex frames into View
 * callbacks, and sendCommand writes commands back. The service is fetched once in the constructor;
 * if it is null, subscribe, unsubscribe and send all return at once. Link state callbacks are
 * posted to a Handler so the View is touched on the constructing thread.
 */
package com.brinevan.project806c.positionadjust;

import android.os.Handler;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.utils.HexUtil;

class PositionAdjustPresenterImpl implements PositionAdjustContract.Presenter {

    private PositionAdjustContract.View positionAdjustView;

    private BleDataService bleDataService;

    /**
     * Created in the constructor, so it posts to that thread's Looper.
     */
    private Handler postMessageHandler;

    PositionAdjustPresenterImpl(PositionAdjustContract.View positionAdjustView) {
        bleDataService = BleManager.instance().getBleDataService();
        this.positionAdjustView = positionAdjustView;
        postMessageHandler = new Handler();
    }

    @Override
    public void onSubscribe() {
        if (bleDataService == null) return;
        bleDataService.setDataParser(this);
        bleDataService.setStateListener(this);
    }

    @Override
    public void onUnSubscribe() {
        if (bleDataService == null) return;
        // The check is by type, so any PositionAdjustPresenterImpl registration is cleared while a
        // parser or listener of another type stays in place.
        if (bleDataService.getDataParser() instanceof PositionAdjustPresenterImpl) {
            bleDataService.setDataParser(null);
        }
        if (bleDataService.getStateListener() instanceof PositionAdjustPresenterImpl) {
            bleDataService.setStateListener(null);
        }
    }

    @Override
    public void receiveData(String hex) {
        byte[] bytes = HexUtil.hexToByte(hex);
        // The frame type is chosen by hex prefix. For RECEIVE_HEAD_1, bit 0 of byte 4 is power and
        // bit 6 of byte 18 is zero gravity. For example, byte 18 = 0x41 gives zero gravity on and
        // the back up bit set. For RECEIVE_HEAD_2, bit 6 of byte 4 is the LED.
        if (hex.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            //电源开关状态
            positionAdjustView.switchState((bytes[4] & 0x01) == 1);
            // 零重力
            positionAdjustView.zeroGravityState(((bytes[18] >>> 6) & 0x01) == 1);
            // The whole byte is passed on, including bit 6, but the activity reads only bits 0 to
            // 5.
            positionAdjustView.positionState(bytes[18]);
        } else if (hex.startsWith(BleCommands.RECEIVE_HEAD_2)) {
            //led
            positionAdjustView.ledState(((bytes[4] >>> 6) & 0x01) == 1);
        }
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("TAG", "------onLinkStateChange-----" + state);
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only DISCONNECTED raises a prompt; other states are only logged.
                if (state == BleManager.DISCONNECTED) {
                    positionAdjustView.showPromptDialog(R.string.link_broken);
                }
            }
        });
    }

    @Override
    public void sendCommand(String hexString) {
        if (bleDataService == null) return;
        // The hex string is passed through HexUtil.toSingleCommand before it is written.
        bleDataService.writeValue(HexUtil.toSingleCommand(hexString));
    }
}
