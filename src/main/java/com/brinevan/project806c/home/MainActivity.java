/*
 * Home screen that shows the power button and the feature entries, and drives device discovery and
 * connection through MainPresenterImpl. Each tap checks BleManager's link state. When not
 * connected, it asks for coarse location on Android M and later and then starts a scan, whose
 * results fill a device dialog. When connected, the power button sends the SWITCH command, and the
 * feature buttons open their screens only while the power flag is on. The presenter calls back
 * through the MainContract.View methods to show the wait spinner, device list, toasts and power
 * state, and it is attached to the data service between onStart and onStop.
 */
package com.brinevan.project806c.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brinevan.project806c.R;
import com.brinevan.project806c.adapter.DeviceAdapter;
import com.brinevan.project806c.advance.AdvanceActivity;
import com.brinevan.project806c.base.BaseActivity;
import com.brinevan.project806c.bean.Device;
import com.brinevan.project806c.ble.BleCommands;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.language.LanguageActivity;
import com.brinevan.project806c.positionadjust.PositionAdjustActivity;
import com.brinevan.project806c.professional.ProfessionalActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MainActivity extends BaseActivity implements MainContract.View, View.OnClickListener {
    /**
     * The what code of the power-icon message posted to MyHandler.
     */
    public static final int MODE_POWER = 1;
    private MaterialDialog devicesDialog;
    private MainPresenterImpl presenter;
    private List<Device> deviceList;
    private DeviceAdapter deviceAdapter;
    private MyHandler myHandler;
    private ImageView mPower;
    /**
     * Last power state reported by the device; it gates the feature screens and suppresses
     * duplicate icon updates.
     */
    private boolean powerState;
    private KProgressHUD waitProgress;

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> activity;

        private MyHandler(MainActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = activity.get();
            if (mainActivity != null) {
                if (msg.what == MODE_POWER) {
                    // msg.obj is the Boolean passed in switchState, so true shows the selected
                    // icon.
                    mainActivity.mPower.setImageResource(((Boolean) msg.obj) ? R.mipmap.home_power_selected : R.mipmap.home_power);
                }
            }
        }
    }

    @Override
    public void createActivity() {
        setContentView(R.layout.activity_main);
        initView();
        initDialogs();
    }

    private void initView() {
        mPower = findViewById(R.id.power);
        findViewById(R.id.language).setOnClickListener(this);
        mPower.setOnClickListener(this);
        findViewById(R.id.professional_massage).setOnClickListener(this);
        findViewById(R.id.advanced_massage).setOnClickListener(this);
        findViewById(R.id.position_adjustment).setOnClickListener(this);
        // deviceList is the adapter's backing list and is only refilled in place, so the adapter
        // keeps seeing the current devices.
        myHandler = new MyHandler(this);
        deviceList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(this, deviceList);
        presenter = new MainPresenterImpl(this);
    }

    public void initDialogs() {
        // Builds the dialog and the spinner once; later calls leave them as they are.
        if (devicesDialog == null) {
            MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Links the first selected device and closes the dialog; with none selected,
                    // the dialog stays open and a toast asks for a choice.
                    if (which == DialogAction.POSITIVE) {
                        boolean hasSelected = false;
                        Iterator<Device> iterator = deviceList.iterator();
                        while (iterator.hasNext()) {
                            Device device = iterator.next();
                            if (device.isSelected()) {
                                hasSelected = true;
                                presenter.linkDevice(device.getDeviceAddress());
                                dialog.dismiss();
                                break;
                            }
                        }
                        if (!hasSelected) {
                            showToast(R.string.please_select);
                        }
                    } else if (which == DialogAction.NEGATIVE) {
                        // Cancel stops the running scan before closing the dialog.
                        presenter.toScanDevice(false);
                        dialog.dismiss();
                    } else if (which == DialogAction.NEUTRAL) {
                        // Refresh asks for a scan. If one is already running, the manager shows a
                        // prompt and the dialog stays open. If Bluetooth is off, it is being
                        // enabled, no scan runs yet, and the dialog closes.
                        presenter.toScanDevice(true);
                        if (!presenter.isScanning())
                            dialog.dismiss();
                    }
                }
            };
            // cancelable(false) and autoDismiss(false) leave every close to the callback above, so
            // a confirm without a selection keeps the dialog up.
            devicesDialog = new MaterialDialog.Builder(this)
                    .title(R.string.device_list)
                    .positiveText(R.string.sure)
                    .onPositive(callback)
                    .negativeText(R.string.cancel)
                    .onNegative(callback)
                    .neutralText(R.string.refresh)
                    .onNeutral(callback)
                    .adapter(deviceAdapter, new LinearLayoutManager(this))
                    .cancelable(false)
                    .autoDismiss(false)
                    .build();
            devicesDialog.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            waitProgress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-attaches the presenter as state listener and data parser each time the screen becomes
        // visible.
        presenter.onSubscribe();
        // The icon is reset when not connected; when connected, it is left for the next power
        // report through switchState.
        if (BleManager.instance().getBleState() != BleManager.CONNECTED) {
            mPower.setImageResource(R.mipmap.home_power);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the presenter from the service while the screen is hidden.
        presenter.onUnSubscribe();
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        // The first results close the spinner shown by onScanReady; the dialog then shows a copy
        // of the manager's list.
        if (waitProgress != null && waitProgress.isShowing()) waitProgress.dismiss();
        this.deviceList.clear();
        this.deviceList.addAll(deviceList);
        devicesDialog.show();
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(int strId) {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWaitDialog(int contentStringId) {
        if (waitProgress != null) {
            waitProgress.setLabel(getString(contentStringId));
            waitProgress.show();
        }
    }

    @Override
    public void clearAllDialog() {
        if (waitProgress != null) {
            if (waitProgress.isShowing()) waitProgress.dismiss();
        }
        if (devicesDialog != null) if (devicesDialog.isShowing()) devicesDialog.dismiss();
    }

    @Override
    public void switchState(boolean state) {
        // Repeated reports of the same state are dropped, so only changes post a message.
        if (state == powerState) return;
        powerState = state;
        // Sends MODE_POWER with the Boolean as obj; MyHandler applies it to the icon.
        myHandler.obtainMessage(MODE_POWER, state).sendToTarget();
    }

    @Override
    public void clearState() {
        // Resets the flag as well as the icon, so after a disconnect the next power-on report
        // passes the duplicate check and updates the icon.
        powerState = false;
        mPower.setImageResource(R.mipmap.home_power);
    }

    @Override
    public void onPositiveClick() {

    }

    //开始定位扫描
    @PermissionSuccess(requestCode = 200)
    public void onPermissionSuccess() {
        // Reached through PermissionGen once request code 200 is granted.
        presenter.toScanDevice(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands results to PermissionGen, which calls the method annotated as success or fail for
        // the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //权限申请失败
    @PermissionFail(requestCode = 200)
    private void onPermissionFail() {

    }

    /**
     * When not connected, starts the permission or scan flow instead of opening the screen; when
     * connected, opens targetActivity only while power is on.
     */
    private void clickSelect(Class targetActivity) {
        if (BleManager.instance().getBleState() != BleManager.CONNECTED) {
            doNext();
        } else {//判断当前电源的开关状态
            if (powerState) {
                Intent intent = new Intent(MainActivity.this, targetActivity);
                MainActivity.this.startActivity(intent);
            } else {
                showToast(R.string.power_on_first);
            }
        }
    }

    private void doNext() {
        Log.i("alexk", "doNext --- bleState = " + BleManager.instance().getBleState());
        if (BleManager.instance().getBleState() != BleManager.CONNECTED) {
            // From Android M on, coarse location must be granted at runtime before LE scanning
            // returns results; older versions scan directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionGen.with(MainActivity.this).addRequestCode(200).permissions(Manifest.permission.ACCESS_COARSE_LOCATION).request();
                } else {
                    presenter.toScanDevice(true);
                }
            } else {
                presenter.toScanDevice(true);
            }
        } else {
            presenter.sendCommand(BleCommands.SWITCH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power:
                if (BleManager.instance().getBleState() != BleManager.CONNECTED) {
                    doNext();
                } else {
                    presenter.sendCommand(BleCommands.SWITCH);
                }
                break;
            case R.id.professional_massage://专业按摩
                clickSelect(ProfessionalActivity.class);
                break;

            case R.id.advanced_massage://高级按摩
                clickSelect(AdvanceActivity.class);
                break;

            case R.id.position_adjustment://位置调整
                clickSelect(PositionAdjustActivity.class);
                break;

            case R.id.language://语言
                Intent intent = new Intent(MainActivity.this, LanguageActivity.class);
                startActivity(intent);
                // The language screen replaces this one; finish removes it from the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
