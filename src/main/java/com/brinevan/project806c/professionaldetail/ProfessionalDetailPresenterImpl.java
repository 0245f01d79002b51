/*
 * Turns command strings into BLE writes and decodes status frames from the device into calls on
 * the detail view. onSubscribe registers this object as the shared BleDataService's data parser
 * and state listener, and onUnSubscribe removes it. Each incoming frame is chosen by its header:
 * one carries switch, pause, airbag, skill, program and movement fields, the other the countdown
 * and movement position. Link changes are posted through a Handler before they reach the view.
 */
package com.brinevan.project806c.professionaldetail;

import android.os.Handler;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.advance.AdvanceContract;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.utils.HexUtil;

public class ProfessionalDetailPresenterImpl implements AdvanceContract.Presenter {
    private ProfessionalDetailContract.View professionDetailView;
    /**
     * new Handler() binds to the Looper of the thread that builds the presenter, so the link-lost
     * dialog runs on that thread rather than on the thread that reports the change.
     */
    private Handler postMessageHandler;
    /**
     * Read once at construction; if the manager had no service then, sendCommand, onSubscribe and
     * onUnSubscribe return early.
     */
    private BleDataService bleDataService = BleManager.instance().getBleDataService();
    private StringBuilder timeBuilder;

    ProfessionalDetailPresenterImpl(ProfessionalDetailContract.View professionDetailView) {
        this.professionDetailView = professionDetailView;
        postMessageHandler = new Handler();
    }

    @Override
    public void sendCommand(String command) {
        if (bleDataService == null)
            return;
        bleDataService.writeValue(HexUtil.toSingleCommand(command));
    }

    @Override
    public void onSubscribe() {
        if (bleDataService == null)
            return;
        bleDataService.setDataParser(this);
        bleDataService.setStateListener(this);
    }

    @Override
    public void onUnSubscribe() {
        if (bleDataService == null)
            return;
        // Only this presenter is cleared, so a screen that subscribed afterwards keeps its parser
        // and listener.
        if (bleDataService.getDataParser() == this) {
            bleDataService.setDataParser(null);
        }
        if (bleDataService.getStateListener() == this) {
            bleDataService.setStateListener(null);
        }
    }

    @Override
    public synchronized void receiveData(String rawData) {
        if (rawData.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            byte[] bytes = HexUtil.hexToByte(rawData);
            // Byte 4 holds flags: bit 0 is the switch and bit 1 is pause, so 0x03 reports both on.
            int state = bytes[4] & 0xFF;
            professionDetailView.switchState((state & 1) == 1);
            professionDetailView.pauseState(((state >>> 1) & 1) == 1);
            professionDetailView.gasBagState(bytes[7] & 0x3F);
            // The shift and then the mask keep the top two bits, so 0xC0 gives 3; the mask also
            // drops the byte's sign extension.
            professionDetailView.legSkillState((bytes[8] >>> 6) & 3);
            professionDetailView.heatState((bytes[12] & 1) == 1);
            int skillId = bytes[5] & 0x7F;
            // Keeps the low six bits of byte 6, so 0x45 gives rank 5.
            int rank = (bytes[6] & 0xFF) & 0x3F;
            professionDetailView.sixSkill(skillId, rank);
            professionDetailView.gasbagPower(bytes[9] & 0xF);
            professionDetailView.showRunningProgram(bytes[15] & 0xFF);
            professionDetailView.movement4D((bytes[17] >>> 4) & 0xF);
        } else if (rawData.startsWith(BleCommands.RECEIVE_HEAD_2)) {
            byte[] bytes = HexUtil.hexToByte(rawData);
            // The builder is reused across frames and cleared each time; synchronized keeps two
            // frames from writing it at once.
            if (timeBuilder == null) {
                timeBuilder = new StringBuilder();
            }
            // remaining time as "MM : SS"
            timeBuilder.setLength(0);
            // bytes[9] is the minutes and bytes[8] the seconds, each padded to two digits: 5 and
            // 30 give "05 : 30".
            if (bytes[9] < 10) {
                timeBuilder.append("0").append(bytes[9]);
            } else {
                timeBuilder.append(bytes[9]);
            }
            timeBuilder.append(" : ");
            if (bytes[8] < 10) {
                timeBuilder.append("0").append(bytes[8]);
            } else {
                timeBuilder.append(bytes[8]);
            }
            professionDetailView.time(timeBuilder.toString());

            // Integer halving pairs the raw positions: 1 and 2 both give 1, and 3 and 4 give 2.
            professionDetailView.movementPosition((bytes[5] + 1) / 2);
        }
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("TAG", "------onLinkStateChange-----" + state);
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                // -1: link lost
                if (state == BleManager.DISCONNECTED) {
                    professionDetailView.showPromptDialog(R.string.link_broken);
                }
            }
        });
    }
}
