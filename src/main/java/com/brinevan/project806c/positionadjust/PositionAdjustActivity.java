/*
 * Screen that controls an adjustable device over BLE, with power, zero gravity, LED, restore and
 * back, leg and small leg buttons. Each button sends one command string through the presenter, and
 * device reports come back through the View callbacks. Each callback compares against a cached
 * field and posts a message to MyHandler only when the value changed, so icon updates run on the
 * thread that created the handler in initView. The presenter is built in initView, subscribed in
 * onStart and unsubscribed in onStop, so reports reach this screen only between those two calls.
 */
package com.brinevan.project806c.positionadjust;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.utils.AppUtil;

import java.lang.ref.WeakReference;

public class PositionAdjustActivity extends BaseActivity implements PositionAdjustContract.View, View.OnClickListener {

    private PositionAdjustPresenterImpl presenter;

    /**
     * Last values reported by the device; they start as false and 0, so a first report of false or
     * 0 posts nothing and the icons keep their layout defaults.
     */
    private boolean powerState, zeroState, ledState;
    private byte positionState;
    private ImageView mPower, mBackUp, mBackDown, mLegUp, mLegDown, mSmallLegUp, mSmallLegDown;
    private TextView mZeroGravityBtn, mLedBtn;
    private MyHandler myHandler;

    /**
     * Message codes that MyHandler switches on; they only need to be distinct.
     */
    public static final int MODE_POWER = 1, MODE_ZERO = 2, POSITION_STATE = 3, MODE_LED = 10;

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_positionadjust);
        initView();
    }

    @Override
    public void onPositiveClick() {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // presenter is created in initView, so createActivity must run before onStart.
        presenter.onSubscribe();
    }

    public void initView() {
        mPower = findViewById(R.id.power);
        mBackDown = findViewById(R.id.back_down);
        mBackUp = findViewById(R.id.back_up);
        mLegUp = findViewById(R.id.leg_up);
        mLegDown = findViewById(R.id.leg_down);
        mSmallLegUp = findViewById(R.id.small_leg_up);
        mSmallLegDown = findViewById(R.id.small_leg_down);
        mZeroGravityBtn = findViewById(R.id.btn_zero_gravity);
        mLedBtn = findViewById(R.id.btn_led);

        findViewById(R.id.back).setOnClickListener(this);
        mPower.setOnClickListener(this);
        mBackDown.setOnClickListener(this);
        mBackUp.setOnClickListener(this);
        mLegUp.setOnClickListener(this);
        mLegDown.setOnClickListener(this);
        mSmallLegUp.setOnClickListener(this);
        mSmallLegDown.setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        mZeroGravityBtn.setOnClickListener(this);
        mLedBtn.setOnClickListener(this);
        // The Handler binds to the Looper of the thread running initView, which is where
        // handleMessage will run.
        myHandler = new MyHandler(this);
        presenter = new PositionAdjustPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.power://电源开关
                presenter.sendCommand(BleCommands.SWITCH);
                break;
            case R.id.btn_zero_gravity:
                presenter.sendCommand(BleCommands.ZERO_GRAVITY);
                break;
            case R.id.btn_led:
                presenter.sendCommand(BleCommands.RGB_LED);
                break;
            case R.id.btn_restore:
                presenter.sendCommand(BleCommands.HOME);
                break;
            case R.id.back_down:
                // back_down sends BACK_DOWN_UP_LEG and back_up sends BACK_UP_DOWN_LEG, so each
                // back button moves with a paired command.
                presenter.sendCommand(BleCommands.BACK_DOWN_UP_LEG);
                break;
            case R.id.back_up:
                presenter.sendCommand(BleCommands.BACK_UP_DOWN_LEG);
                break;
            case R.id.leg_up:
                presenter.sendCommand(BleCommands.LEG_UP);
                break;
            case R.id.leg_down:
                presenter.sendCommand(BleCommands.LEG_DOWN);
                break;
            case R.id.small_leg_up:
                presenter.sendCommand(BleCommands.SMALL_LEG_UP);
                break;
            case R.id.small_leg_down:
                presenter.sendCommand(BleCommands.SMALL_LEG_DOWN);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPromptDialog(int messageRes) {
        showAlertDialog(messageRes);
    }

    @Override
    public void switchState(boolean state) {
        // Repeated identical reports are filtered out here, so the handler only redraws on a
        // change.
        if (state != powerState) {
            powerState = state;
            // The boolean is boxed into msg.obj and unboxed by the cast in handleMessage.
            myHandler.obtainMessage(MODE_POWER, state).sendToTarget();
        }
    }

    @Override
    public void positionState(byte position) {
        if (positionState != position) {
            positionState = position;
            // The byte travels boxed as a Byte, and handleMessage casts it back to byte.
            myHandler.obtainMessage(POSITION_STATE, position).sendToTarget();
        }
    }

    @Override
    public void zeroGravityState(boolean state) {
        if (zeroState != state) {
            zeroState = state;
            myHandler.obtainMessage(MODE_ZERO, state).sendToTarget();
        }
    }

    /**
     * led开关
     */
    @Override
    public void ledState(boolean state) {
        if (ledState != state) {
            ledState = state;
            myHandler.obtainMessage(MODE_LED, state).sendToTarget();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with onSubscribe in onStart, so the service stops routing data here once the
        // screen is hidden.
        presenter.onUnSubscribe();
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so queued
     * messages do not keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<PositionAdjustActivity> activity;

        private MyHandler(PositionAdjustActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PositionAdjustActivity positionAdjustActivity = activity.get();
            // Once the activity has been collected, pending messages are dropped.
            if (positionAdjustActivity == null) return;
            Resources resources = positionAdjustActivity.getResources();

            switch (msg.what) {
                case MODE_POWER:
                    positionAdjustActivity.mPower.setImageResource((boolean) msg.obj
                            ? R.mipmap.auto_control_power_pressed : R.mipmap.auto_control_power);
                    break;
                case POSITION_STATE: //位置调整
                    // The byte is a bit field: bit 0 is back up, bit 1 back down, bit 2 leg up,
                    // bit 3 leg down, bit 4 small leg down (leg_long icon), bit 5 small leg up
                    // (leg_short icon). For example, 0x05 (binary 101) selects the back up and leg
                    // up icons and shows all others normal. Bits 6 and 7 are not read here.
                    byte position = (byte) msg.obj;
                    positionAdjustActivity.mBackUp.setImageResource((position & 1) == 1 ?
                            R.mipmap.back_up_selected : R.mipmap.back_up);
                    positionAdjustActivity.mBackDown.setImageResource(((position >>> 1) & 1) == 1 ?
                            R.mipmap.back_down_selected : R.mipmap.back_down);
                    positionAdjustActivity.mLegUp.setImageResource(((position >>> 2) & 1) == 1 ?
                            R.mipmap.leg_up_selected : R.mipmap.leg_up);
                    positionAdjustActivity.mLegDown.setImageResource(((position >>> 3) & 1) == 1 ?
                            R.mipmap.leg_down_selected : R.mipmap.leg_down);
                    positionAdjustActivity.mSmallLegDown.setImageResource(((position >>> 4) & 1) == 1 ?
                            R.mipmap.leg_long_selected : R.mipmap.leg_long);
                    positionAdjustActivity.mSmallLegUp.setImageResource(((position >>> 5) & 1) == 1 ?
                            R.mipmap.leg_short_selected : R.mipmap.leg_short);
                    break;
                case MODE_ZERO://零重力
                    boolean zeroState = ((boolean) msg.obj); // 零重力模式状态
                    int zeroDrawable = zeroState ? R.mipmap.position_zerogravity_selected : R.mipmap.position_zerogravity;
                    // The state drawable is set as the button text's top drawable through
                    // AppUtil.setTextDrawableTop.
                    AppUtil.setTextDrawableTop(resources, positionAdjustActivity.mZeroGravityBtn, zeroDrawable);
                    break;
                case MODE_LED:
                    boolean ledState = (boolean) msg.obj;
                    int ledDrawable = ledState ? R.mipmap.led_selected : R.mipmap.led;
                    // The LED button swaps its top drawable in the same way as zero gravity.
                    AppUtil.setTextDrawableTop(resources, positionAdjustActivity.mLedBtn, ledDrawable);
                    break;
            }
        }
    }
}
