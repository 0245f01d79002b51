/*
 * Stand-in for the massage chair, a Bluetooth LE device that can't be had here. It plays the device
 * over Robolectric's Bluetooth shadows and has no chair logic of its own: it shows up in a BLE scan
 * under a name and address, accepts the GATT link the app opens with connectGatt and reports it
 * connected (or fails it, when told to), offers the chair's service with its write and notify
 * characteristics on discoverServices (or fails discovery, when told to), keeps every frame the app
 * writes, in order, and answers each write a little later, refusing writes until then, sends the
 * status frames it is handed to the app as notifications once the app has enabled them in the
 * client configuration descriptor, and can drop the link. Like a real stack, it reports link changes
 * after the call that caused them and none once the app has closed the GATT client.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ChairStandIn {
    public static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
    public static final UUID NOTIFY = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private volatile boolean notifying;
    private int linkStatus = BluetoothGatt.GATT_SUCCESS;
    private int discoveryStatus = BluetoothGatt.GATT_SUCCESS;

    public ChairStandIn(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Answers every LE scan running now with an advertisement of this chair.
     */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    /**
     * The next link attempt fails with this status (133 is the stack's usual error).
     */
    public void failNextLink(int status) {
        linkStatus = status;
    }

    /**
     * Service discovery fails with this status and finds no service.
     */
    public void failDiscovery(int status) {
        discoveryStatus = status;
    }

    private void accept(final BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        appCallback = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        notifying = false;
        service.addCharacteristic(notifyCharacteristic);
        if (discoveryStatus == BluetoothGatt.GATT_SUCCESS) {
            shadowGatt.addDiscoverableService(service);
        }
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        shadowGatt.setGattCallback(new Link());
        final int status = linkStatus;
        linkStatus = BluetoothGatt.GATT_SUCCESS;
        // Like a real link, the connection is reported after connectGatt has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    shadowGatt.notifyConnection(device.getAddress());
                } else {
                    appCallback.onConnectionStateChange(newGatt, status, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        });
    }

    /**
     * The frames the app has written, as upper-case hex, oldest first.
     */
    public List<String> getFrames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /**
     * Sends one frame, given as hex text such as "AA08B1...", to the app as a notification, if the
     * app has enabled notifications.
     */
    public void send(String hex) {
        if (!notifying) {
            return;
        }
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        notifyCharacteristic.setValue(value);
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    /**
     * The chair drops the link: the GATT is no longer connected and the app hears of it.
     */
    public void dropLink() {
        gatt.close();
        appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Sits between the GATT and the app's callback, keeping each written frame.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (shadowOf(gatt).isClosed()) {
                        return;
                    }
                    appCallback.onConnectionStateChange(gatt, status, newState);
                    if (newState == BluetoothProfile.STATE_CONNECTED && discoveryStatus != BluetoothGatt.GATT_SUCCESS) {
                        appCallback.onServicesDiscovered(gatt, discoveryStatus);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            appCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CLIENT_CONFIG)) {
                notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
            }
            appCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        /**
         * Keeps the frame, then answers it after a few milliseconds on the air; until then the GATT
         * refuses other writes.
         */
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            StringBuilder hex = new StringBuilder();
            for (byte b : characteristic.getValue()) {
                hex.append(String.format("%02X", b));
            }
            frames.add(hex.toString());
            shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
                    appCallback.onCharacteristicWrite(gatt, characteristic, status);
                }
            }.start();
        }
    }
}
