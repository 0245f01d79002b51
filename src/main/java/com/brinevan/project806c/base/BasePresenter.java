/*
 * Presenter contract with subscribe, unsubscribe and send-command calls, plus BleDataService
 * link-state and data callbacks.
 */
package com.brinevan.project806c.base;

import com.brinevan.project806c.ble.BleDataService;

public interface BasePresenter extends BleDataService.LinkStateListener,BleDataService.DataParser {
    void onSubscribe();

    void onUnSubscribe();

    void sendCommand(String command);
}
