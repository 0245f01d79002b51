/*
 * Connects the professional-mode screen to the BLE data service. It writes commands to the device,
 * parses incoming status frames into power and running-program updates for the view, and reports a
 * dropped link as a dialog. onSubscribe registers it as the service's data parser and state
 * listener, and onUnSubscribe removes it. After a program command is sent, the next status frame
 * decides which screen opens next.
 */
package com.brinevan.project806c.professional;

import android.os.Handler;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.adjustment.AdjustmentActivity;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.professionaldetail.ProfessionalDetailActivity;
import com.brinevan.project806c.utils.HexUtil;

public class ProfessionalPresenterImpl implements ProfessionalContract.Presenter {

    private ProfessionalContract.View professionalView;
    private BleDataService bleDataService;
    private Handler postMessageHandler;
    /**
     * Last non-SWITCH command sent, held until the next status frame uses it to choose a screen;
     * null means no navigation is pending.
     */
    private String programCommand;

    ProfessionalPresenterImpl(ProfessionalContract.View professionalView) {
        bleDataService = BleManager.instance().getBleDataService();
        this.professionalView = professionalView;
        postMessageHandler = new Handler();
    }

    /**
     * 向蓝牙发送命令
     *
     * @param content 命令
     */
    @Override
    public void sendCommand(String content) {
        // content must not be null. SWITCH only toggles power, so it never sets up navigation.
        if (!content.equals(BleCommands.SWITCH))
            this.programCommand = content;
        Log.i("shaloujide", "sendCommand --- content = " + content);
        Log.i("shaloujide", "sendCommand --- HexUtil.toSingleCommand(content) = " + HexUtil.toSingleCommand(content));
        if (bleDataService == null) {
            return;
        }
        bleDataService.writeValue(HexUtil.toSingleCommand(content));
    }

    @Override
    public void onSubscribe() {
        if (bleDataService == null) {
            return;
        }
        // Clears any command left from an earlier session so a stale one cannot trigger
        // navigation.
        programCommand = null;
        bleDataService.setDataParser(this);
        bleDataService.setStateListener(this);
    }

    @Override
    public void onUnSubscribe() {
        if (bleDataService == null) {
            return;
        }
        // Clears the registration only while a ProfessionalPresenterImpl holds it, so a listener
        // of another class set by another screen is kept.
        if (bleDataService.getDataParser() instanceof ProfessionalPresenterImpl) {
            bleDataService.setDataParser(null);
        }
        if (bleDataService.getStateListener() instanceof ProfessionalPresenterImpl) {
            bleDataService.setStateListener(null);
        }
    }

    @Override
    public void receiveData(String value) {
        if (value.startsWith(BleCommands.RECEIVE_HEAD_1)) {
            // The frame must decode to at least 16 bytes. Bit 0 of byte 4 is the power state, and
            // byte 15, read unsigned, is the running program id.
            byte[] byteValue = HexUtil.hexToByte(value);
            professionalView.switchState((byteValue[4] & 0x01) == 1);
            professionalView.showRunningProgram(byteValue[15] & 0xFF);
            if (programCommand != null) {
                // Needs bit 1 of byte 11 set and command characters 3 to 5 parsing to at least
                // 120. For example, a command whose characters 3 to 5 are "125" opens the detail
                // screen when the bit is set. Otherwise, including "119", the adjustment screen
                // opens. A command shorter than 6 characters or with non-digits there throws.
                if (((byteValue[11] >>> 1) & 0x01) == 1 && Integer.parseInt(programCommand.substring(3, 6)) >= 120) {
                    programCommand = null;
                    professionalView.startActivity(ProfessionalDetailActivity.class);
                } else {
                    programCommand = null;
                    professionalView.startActivity(AdjustmentActivity.class);
                }
            }
        }
    }

    @Override
    public void onLinkStateChange(final int state) {
        Log.e("TAG","------onLinkStateChange-----" + state);
        // Posts to the Handler made in the constructor, so the dialog is shown on the thread that
        // built the presenter.
        postMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == BleManager.DISCONNECTED)
                    professionalView.showPromptDialog(R.string.link_broken);
            }
        });
    }
}
