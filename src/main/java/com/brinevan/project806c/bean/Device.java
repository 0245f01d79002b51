package com.brinevan.project806c.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the selection flag of its row in the device list. isSelected
 * starts false.
 */
public class Device {
    private BluetoothDevice bluetoothDevice;
    private boolean isSelected;

    public Device(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getDeviceName() {
        return bluetoothDevice.getName();
    }

    public String getDeviceAddress() {
        return bluetoothDevice.getAddress();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
