/*
 * Keeps one process-wide Bluetooth LE controller that scans for named devices, reports them to a
 * registered ScanResultListener, and hands the chosen address to BleDataService for connecting. A
 * scan is an RxJava Observable that wraps the adapter's LE scan callback, drops repeated addresses
 * and delivers on the main thread. It stops when its subscription is disposed, either by the 8
 * second timeout on controlHandler, by stopScanDevice, or by Bluetooth turning off.
 * BluetoothStateListener feeds adapter on/off broadcasts into setBluetoothState, which either
 * tears a scan down or resumes one requested while the adapter was off. linkService starts and
 * binds the service, and serviceConnection then connects to the address stored by
 * setTargetAddress, so that address must be set first.
 */
package com.brinevan.project806c.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    /**
     * Link-state codes stored in bleState and passed to link-state listeners; NONE means no
     * connection attempt has reported yet.
     */
    public static final int DISCONNECTED = -1;
    public static final int CONNECT_FAIL = 0;
    public static final int LINKING = 1;
    public static final int CONNECTED = 2;
    public static final int NONE = -2;

    /**
     * volatile so that, under the double-checked lock in instance(), another thread never sees a
     * non-null reference to a partly constructed object.
     */
    private static volatile BleManager bleManager;
    /**
     * Handle of the running scan subscription, assigned in onSubscribe; disposing it runs the
     * emitter's cancellable, which stops the LE scan.
     */
    private Disposable disposable;
    /**
     * Carries only the scan timeout, so removeCallbacksAndMessages(null) cancels exactly that
     * timeout.
     */
    private Handler controlHandler;
    private BluetoothAdapter bluetoothAdapter;
    private ScanResultListener scanResultListener;
    private BleDataService.LinkStateListener linkStateListener;
    private BleDataService bleDataService;
    private String targetAddress;
    private boolean isScanning;
    /**
     * Set when a scan was asked for while Bluetooth was off; the STATE_ON broadcast then restarts
     * the scan through setBluetoothState.
     */
    private boolean autoScan;
    private int bleState = NONE;//默认未连接
    /**
     * Static, and refreshed by getBluetoothState or by the state broadcast.
     */
    private static int bluetoothState;
    /**
     * Devices found by the current scan, cleared when each new scan subscribes; the same list
     * object is passed to onNewDeviceFind.
     */
    private List<Device> deviceList;

    public static BleManager instance() {
        if (bleManager == null) {
            synchronized (BleManager.class) {
                if (bleManager == null) {
                    bleManager = new BleManager();
                }
            }
        }
        return bleManager;
    }

    private BleManager() {
        deviceList = new ArrayList<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Handler() binds to the Looper of the thread that first calls instance(), so the scan
        // timeout runs on that thread.
        controlHandler = new Handler();
    }

    public void setLinkStateListener(BleDataService.LinkStateListener linkStateListener) {
        this.linkStateListener = linkStateListener;
    }

    public BleDataService getBleDataService() {
        return bleDataService;
    }

    public void linkService(Context context) {
        Intent intent = new Intent(context, BleDataService.class);
        context.startService(intent);
        // Starting the service as well as binding it keeps it running independently of the
        // binding; BIND_AUTO_CREATE creates it if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing until the service is bound; before that, onServiceConnected uses the stored
     * target address instead.
     */
    public void reLinkService(String address) {
        if (bleDataService != null) {
            bleDataService.connectTarget(address);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleDataService = ((BleDataService.ServiceBinder) service).getBleDataService();
            // Connects to whatever setTargetAddress stored before linkService was called.
            bleDataService.connectTarget(targetAddress);
            // The listener may have been cleared by setBleState(CONNECT_FAIL), in which case no
            // state listener is attached here.
            if (linkStateListener != null) {
                bleDataService.setStateListener(linkStateListener);//实时发送连接状态
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleDataService = null;
        }
    };

    public boolean isScanning() {
        return isScanning;
    }

    public int getBleState() {
        return bleState;
    }

    public void setBleState(int bleState) {
        // A failed connection drops the link-state listener, so a later bind delivers no state
        // until setLinkStateListener is called again.
        if (bleState == CONNECT_FAIL) {
            linkStateListener = null;
        }
        this.bleState = bleState;
    }

    public int getBluetoothState() {
        // Reads the adapter live rather than trusting the cached field, mapping enabled to
        // STATE_ON and anything else to STATE_OFF.
        bluetoothState = BluetoothAdapter.getDefaultAdapter().isEnabled() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        return bluetoothState;
    }

    private void setBluetoothState(int bluetoothState) {
        BleManager.bluetoothState = bluetoothState;
        // On STATE_OFF a running scan is disposed and its timeout cancelled, and the listener gets
        // accidentStop even when no scan was running.
        if (bluetoothState == BluetoothAdapter.STATE_OFF) {
            if (isScanning) {
                isScanning = false;
                autoScan = false;
                disposable.dispose();
                controlHandler.removeCallbacksAndMessages(null);
            }
            if (scanResultListener != null) {
                scanResultListener.accidentStop();
            }
        } else {
            // On STATE_ON, resumes a scan that was requested while the adapter was off.
            if (autoScan)
                startScanDevice();
        }
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public void startScanDevice() {
        // A new scan starts only with Bluetooth on and no scan running; otherwise the else branch
        // enables Bluetooth or reports that a scan is already in progress.
        if (bluetoothAdapter.isEnabled() && !isScanning) {
            isScanning = true;
            // Subscribing runs synchronously here, so onSubscribe below stores the disposable
            // before the timeout further down is posted.
            Observable.create(new ObservableOnSubscribe<Device>() {
                //先创建关联，再使用
                @Override
                public void subscribe(@NonNull final ObservableEmitter<Device> emitter) {
                    final BluetoothAdapter.LeScanCallback callback = createCallBack(emitter);
                    bluetoothAdapter.startLeScan(callback);
                    emitter.setCancellable(new Cancellable() {   //当disposable执行dispose方法时，刚好执行此方法
                        @Override
                        public void cancel() {
                            bluetoothAdapter.stopLeScan(callback);
                        }
                    });
                }
            }).distinct(new Function<Device, String>() {
                @Override
                public String apply(@NonNull Device device) {
                    return device.getDeviceAddress();
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Device>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable = d;
                            deviceList.clear();
                            if (scanResultListener != null)
                                scanResultListener.onScanReady(R.string.bluetooth_scanning);
                        }

                        @Override
                        public void onNext(@NonNull Device device) {
                            if (scanResultListener != null) {
                                // Devices found while no listener is set are not added to the
                                // list.
                                deviceList.add(device);
                                scanResultListener.onNewDeviceFind(deviceList);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // Ends the scan 8000 ms after it starts; if nothing was found, the listener gets
            // retry_search.
            controlHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            disposable.dispose();
                            isScanning = false;
                            autoScan = false;
                            if (deviceList.size() == 0) {
                                if (scanResultListener != null)
                                    scanResultListener.onPrompt(R.string.retry_search);
                            }
                        }
                    }, 8000);
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() returns before the adapter is on; autoScan makes the later STATE_ON
                // broadcast start the scan.
                bluetoothAdapter.enable();
                autoScan = true;
                scanResultListener.onScanReady(R.string.bluetooth_opening);
            } else if (isScanning) {
                if (scanResultListener != null)
                    scanResultListener.onPrompt(R.string.not_refresh);
            }
        }
    }

    private BluetoothAdapter.LeScanCallback createCallBack(final ObservableEmitter<Device> emitter) {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Only devices that report a name are emitted, each wrapped in a new Device.
                if (device.getName() != null) emitter.onNext(new Device(device));
            }
        };
    }

    public void stopScanDevice() {
        // Does nothing when no scan is running or Bluetooth is off; disposing stops the LE scan,
        // and removing callbacks drops the pending timeout.
        if (bluetoothAdapter.isEnabled() && isScanning) {
            isScanning = false;
            autoScan = false;
            disposable.dispose();
            controlHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    /**
     * Callbacks a scan reports through; message arguments are string resource ids.
     */
    public interface ScanResultListener {
        void onScanReady(int contentId);

        void onNewDeviceFind(List<Device> deviceList);

        void onPrompt(int contentId);

        void accidentStop();
    }

    /**
     * Forwards only the final STATE_ON and STATE_OFF values of ACTION_STATE_CHANGED to the
     * singleton; transitional states are ignored.
     */
    public static class BluetoothStateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra reads as 0, which matches neither case and is ignored.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_ON:
                                BleManager.instance().setBluetoothState(BluetoothAdapter.STATE_ON);
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                BleManager.instance().setBluetoothState(BluetoothAdapter.STATE_OFF);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
