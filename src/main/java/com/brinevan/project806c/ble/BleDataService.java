package com.brinevan.project806c.ble;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brinevan.project806c.R;
import com.brinevan.project806c.utils.HexUtil;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 开启前台服务使数据传输
 */
public class BleDataService extends Service {

    public static final String TAG_WRITE = "WRITE_VALUE-->";
    private LinkStateListener listener;

    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private ExecutorService executorService;

    /**
     * 服务与特征UUID.
     */
    private static final String[] ZXUUIDS = {"0000FFF0-0000-1000-8000-00805F9B34FB",//Service
            "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3",//Write
            "0734594A-A8E7-4B1A-A6B1-CD5243059A57"};//Notification
    /**
     * ZXUUIDS is read by position: 0 is the service, 1 the write characteristic and 2 the notify
     * characteristic.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.e(TAG, "DisCover  bluetoothGatt----------------------->" + status);
            // Only GATT_SUCCESS counts as success. The listener then receives 2,
            // BluetoothProfile.STATE_CONNECTED, after the 1 it received when the link came up.
            int state = BleManager.DISCONNECTED;
            // 129 (GATT内部错误) or any other failure
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleManager.instance().setBleState(BleManager.DISCONNECTED);
            } else {
                BleManager.instance().setBleState(BluetoothProfile.STATE_CONNECTED);
                state = BluetoothProfile.STATE_CONNECTED;
                // Raises the notification again after disconnect removed it, but does not repeat
                // it while it is still shown.
                if (!isForeground) {
                    makeForeground();
                }
                // This is the only place the field is assigned, so writeValue drops commands until
                // discovery has finished.
                mBluetoothGatt = gatt;
                BluetoothGattService aimGattService = gatt.getService(UUID.fromString(ZXUUIDS[0]));
                BluetoothGattCharacteristic aimGattCharacteristic = aimGattService.getCharacteristic(UUID.fromString(ZXUUIDS[2]));
                gatt.setCharacteristicNotification(aimGattCharacteristic, true);
                // The chair notifies only once its client configuration descriptor says so. The
                // GATT takes one request at a time, so this write goes before the read.
                BluetoothGattDescriptor config = aimGattCharacteristic.getDescriptor(CLIENT_CONFIG);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
                gatt.readCharacteristic(aimGattCharacteristic);
            }
            if (listener != null){
                listener.onLinkStateChange(state);
            }
        }

        /**
         * 接收到传输过来的数据
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Empty payloads are dropped. Others reach the parser as a hex string on the Bluetooth
            // callback thread.
            if (characteristic.getValue().length > 0) {
                if (dataParser != null){
                    dataParser.receiveData(HexUtil.byte2Hex(characteristic.getValue()));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Logs the written bytes; the status is not examined. The next write may go now.
            Log.w(TAG_WRITE, HexUtil.byte2Hex(characteristic.getValue()));
            writeAnswered.release();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e(TAG, "----status---->" + status + "----newState---->" + newState);
            int state = BleManager.CONNECT_FAIL;
            // Status 133 reports 0. Disconnected reports -1 and tears down, connected reports 1
            // and starts discovery, and any other state reports -2 without updating BleManager.
            // A failed or lost link closes its GATT client, which is not yet held before discovery.
            if(status == 133){
                BleManager.instance().setBleState(BleManager.CONNECT_FAIL);
                gatt.close();
            }else{
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    state = BleManager.DISCONNECTED;
                    BleManager.instance().setBleState(BleManager.DISCONNECTED);
                    disconnect();
                    gatt.close();
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    state = BleManager.LINKING;
                    BleManager.instance().setBleState(BleManager.LINKING);
                    gatt.discoverServices();
                }else{
                    state = BleManager.NONE;
                }
            }
            if (listener!= null)
            listener.onLinkStateChange(state);
        }
    };

    public static final String TAG = BleDataService.class.getCanonicalName();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private final Semaphore writeAnswered = new Semaphore(0);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start. Notification ID 20 is reused, so repeat calls replace the same
        // notification.
        makeForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 进程前景化
     */
    private static final int ONGOING_NOTIFICATION_ID = 20;
    private boolean isForeground;

    public void makeForeground() {
        // 创建NotificationCompat.Builder对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BleDataService.this);
        Bitmap logo = BitmapFactory.decodeResource(BleDataService.this.getResources(), R.mipmap.icon_launcher);
        // The null content intent means tapping the notification opens nothing.
        builder.setContentTitle(BleDataService.this.getString(R.string.app_name)).setContentText("app is running.")
                .setLargeIcon(logo).setSmallIcon(R.mipmap.icon_launcher).setWhen(System.currentTimeMillis()).setOngoing(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE).setContentIntent(null); // 设置PendingIntent
        startForeground(ONGOING_NOTIFICATION_ID, builder.build());
        isForeground = true;
    }


    public void connectTarget(String address) {
        if (address == null) {
            Log.w(TAG, "----------------- unspecified address----------------.");
            return;
        }
        // The same address with a held GATT reconnects it, and the state is marked connected as
        // soon as connect() returns true, before any callback.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                //TODO if need add connectting status
                BleManager.instance().setBleState(BluetoothProfile.STATE_CONNECTED);
            }
            return;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return;
        }
        // autoConnect is false, so this makes one direct attempt. The address is recorded only
        // after the call.
        device.connectGatt(BleDataService.this, false, gattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * Called when the link is lost or the service ends. shutdownNow discards queued writes. With
     * the GATT cleared, the next connectTarget opens a fresh connection even for the same address.
     */
    private synchronized void disconnect() {
        ((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE)).cancel(ONGOING_NOTIFICATION_ID);
        stopForeground(true);
        isForeground = false;
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Each command becomes its own task on a lazily created single thread, so commands go out in
     * order, each after the chair has answered the one before (or a second has passed). A task
     * does nothing if no GATT is held when it runs.
     */
    public synchronized void writeValue(final String values) {
        if (executorService == null)
            executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Read once: disconnect() may clear the field on the Bluetooth thread meanwhile.
                BluetoothGatt gatt = mBluetoothGatt;
                if (gatt != null) {
                    BluetoothGattService aimGattService = gatt.getService(UUID.fromString(ZXUUIDS[0]));
                    BluetoothGattCharacteristic aimGattCharacteristic = aimGattService.getCharacteristic(UUID.fromString(ZXUUIDS[1]));
                    aimGattCharacteristic.setValue(HexUtil.hexToByte(values));
                    writeAnswered.drainPermits();
                    if (gatt.writeCharacteristic(aimGattCharacteristic)) {
                        try {
                            writeAnswered.tryAcquire(1, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // disconnect() has discarded the queued writes
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives bound clients in the same process the service instance itself.
     */
    public class ServiceBinder extends Binder {
        public BleDataService getBleDataService() {
            return BleDataService.this;
        }
    }

    private DataParser dataParser;

    /**
     * Single slot: setting a parser replaces any earlier one, and null stops delivery.
     */
    public void setDataParser(DataParser dataParser) {
        this.dataParser = dataParser;
    }

    public DataParser getDataParser() {
        return dataParser;
    }

    public LinkStateListener getStateListener() {
        return listener;
    }

    public void setStateListener(LinkStateListener listener) {
        this.listener = listener;
    }

    /**
     * States passed: -2 transitional, -1 lost or discovery status 129, 0 status 133, 1 linked, 2
     * services ready.
     */
    public interface LinkStateListener {
        void onLinkStateChange(int state);
    }

    public interface DataParser {
        void receiveData(String data);
    }
}
