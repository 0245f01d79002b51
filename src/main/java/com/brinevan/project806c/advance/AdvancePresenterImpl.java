/*
 * Registers itself with the BLE data service as both data parser and link-state listener, decodes
 * incoming hex packets and pushes the values to the view, and writes outgoing commands. Packets
 * starting with RECEIVE_HEAD_1 carry state bits; packets starting with RECEIVE_HEAD_2 carry the
 * remaining time and the roller position. onUnSubscribe drops a registration only if it still
 * points at this instance.
 */
package com.brinevan.project806c.advance;

import android.os.Handler;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adjustment.AdjustmentActivity;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.utils.HexUtil;

public class AdvancePresenterImpl implements AdvanceContract.Presenter {

    private AdvanceContract.View advanceView;
    /**
     * Created on the constructing thread, so onLinkStateChange shows its dialog on that thread's
     * looper.
     */
    private Handler postMessageHandler;
    /**
     * True once an adjustment request has opened AdjustmentActivity. It is reset in onSubscribe.
     */
    private boolean isChecking;

    AdvancePresenterImpl(AdvanceContract.View advanceView) {
        this.advanceView = advanceView;
        postMessageHandler = new Handler();
    }

    @Override
    public void onSubscribe() {
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        if (bleDataService == null) {
            return;
        }
        // Reset on each subscribe, so after returning from AdjustmentActivity a new adjustment
        // request can open it again.
        isChecking = false;
        bleDataService.setDataParser(this);
        bleDataService.setStateListener(this);
    }

    @Override
    public void onUnSubscribe() {
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        if (bleDataService == null) {
            return;
        }
        //取消数据绑定的时候当且仅当他自身时取消它，看看是否存在其他绑定的对象
        if (bleDataService.getDataParser() == this) {
            bleDataService.setDataParser(null);
        }
        if (bleDataService.getStateListener() == this) {
            bleDataService.setStateListener(null);
        }
    }

    @Override
    public void sendCommand(final String command) {
        BleDataService bleDataService = BleManager.instance().getBleDataService();
        // With no service bound, the command is silently dropped.
        if (bleDataService != null) {
            bleDataService.writeValue(HexUtil.toSingleCommand(command));
        }
    }

    @Override
    public synchronized void receiveData(String command) {
        if (command.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            byte[] bytes = HexUtil.hexToByte(command);
            // clickIndex is the two hex characters at offsets 26–27 of the text. index is a signed
            // byte, so values above 0x7F arrive negative.
            String clickIndex = command.substring(26, 28);
            byte index = bytes[14];
            //电源键
            advanceView.switchState((bytes[4] & 0x01) == 0x01);
            //宽度
            advanceView.widthState(bytes[17] & 0x07);
            //区域
            int state = (bytes[8] >>> 2) & 0x03;
            advanceView.movementSpotState(state, clickIndex);
            //播放或暂停
            advanceView.pauseState((bytes[4] >>> 1 & 0x01) == 0x01);
            //人体尺寸
            advanceView.gasBagState(bytes[7] & 0x3f);
            //腿部，快捷键
            int legSkill = (bytes[8] >>> 6) & 0x03;
            advanceView.legSkillState(legSkill);

            //加热
            advanceView.heatState((bytes[12] & 0x01) == 1);
            //气囊加热
            int gasbagBtn = (bytes[12] & 0xFF) >>> 2;
            advanceView.gasbagBtn(gasbagBtn);

            //当前播放的段号和索引
            advanceView.sectionSkill(clickIndex, index);
            advanceView.changeIcon(clickIndex + index);

            advanceView.sixSkill(bytes[5] & 0x7f, bytes[6] & 0x3f);

            advanceView.gasbagPower(bytes[9] & 0x0f);
            // The high nibble of byte 10 is knead power and the low nibble is tap speed, e.g. 0xA5
            // gives 10 and 5. The 0x0f mask after >>> 4 removes the sign extension.
            advanceView.kneadPower((bytes[10] >>> 4) & 0x0f);
            advanceView.tapSpeed(bytes[10] & 0x0f);
            advanceView.movement4D((bytes[9] >>> 4) & 0x0f);

            //需要调整时跳转到调整页面，只跳转一次
            boolean check = (bytes[11] & 0x01) == 1;
            // Opens AdjustmentActivity only on the first set bit per subscription.
            if (check && !isChecking) {
                isChecking = true;
                advanceView.startActivity(AdjustmentActivity.class);
            }
        } else if (command.startsWith(BleCommands.RECEIVE_HEAD_2)) {
            byte[] bytes = HexUtil.hexToByte(command);
            advanceView.time(parseTime(bytes));

            //滚捶位置
            int chairPosition = bytes[5];
            // Halves the value with integer division, rounding up for positive values, e.g. 5 and
            // 6 both give 3.
            chairPosition = (chairPosition + 1) / 2;
            advanceView.movementPosition(chairPosition);
        }
    }

    /**
     * Formats byte 9, then byte 8, each padded to two digits when below 10, e.g. 5 and 30 give "05
     * : 30". The activity compares this text with "00 : 00".
     */
    private String parseTime(byte[] timeBytes) {
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.setLength(0);
        return timeBuilder.append((timeBytes[9] < 10 ? "0" : ""))
                .append(timeBytes[9]).append(" : ").append((timeBytes[8] < 10 ? "0" : "")).append(timeBytes[8]).toString();
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("TAG", "------onLinkStateChange-----" + state);
        // Posted to postMessageHandler so the dialog appears on that handler's thread; only
        // DISCONNECTED shows it.
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == BleManager.DISCONNECTED) {//连接中断
                    advanceView.showPromptDialog(R.string.link_broken);
                }
            }
        });
    }
}
