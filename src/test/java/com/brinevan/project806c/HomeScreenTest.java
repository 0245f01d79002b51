/*
 * Drives the home screen through AppHostTest. Each test launches MainActivity and walks the power,
 * permission, scan and chair-pick path while the chair advertises. It then checks what Android
 * shows: toasts, dialogs, Bluetooth clients, notifications and icons. Frames the app writes are
 * read in order with nextFrame, and status frames built by status are fed back with send. Steps
 * therefore follow the order the app needs: linked before anything is written, and power reported
 * on before a mode screen opens.
 */
package com.brinevan.project806c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brinevan.project806c.app.ProjectApp;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.professional.ProfessionalActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.ChairStandIn;

public class HomeScreenTest extends AppHostTest {

    /**
     * True when no dialog shown during the test is still on screen, including when no dialog was
     * shown at all.
     */
    private static boolean allDialogsClosed() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return false;
        }
        return true;
    }

    @Test
    public void startAppliesSavedLanguageAndShowsHome() {
        // Before any language is saved, the app starts in English; the last step shows that a
        // saved style of 0 switches the start-up locale to simplified Chinese.
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
        MainActivity home = launch(MainActivity.class, null).get();
        for (int id : new int[]{R.id.power, R.id.language, R.id.professional_massage, R.id.advanced_massage,
                R.id.position_adjustment}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // commit writes synchronously, so the preference is in place before onCreate is run again
        // by hand to reapply the language.
        app.getSharedPreferences("LanguageStyle", Context.MODE_PRIVATE).edit().putInt("style", 0).commit();
        ((ProjectApp) app).onCreate();
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void connectLinksTheChosenChairAndClosesDialogs() {
        startLinkedHome();
        // The first client opened on the chair must list services, which proves discovery ran
        // after the link came up.
        assertTrue(shadowOf(chair.getDevice()).getBluetoothGatts().get(0).getServices().size() > 0);
        assertTrue(allDialogsClosed());
    }

    @Test
    public void chairsOfOneNameAreListedApart() {
        MainActivity home = launch(MainActivity.class, null).get();
        home.findViewById(R.id.power).performClick();
        grantRequestedPermission(home);
        // The first chair advertises twice and a second chair with the same name but another
        // address once. The list holds 2 rows, so repeats of one address collapse while one name
        // with two addresses appears twice.
        chair.advertise();
        new ChairStandIn("MassageChair", "00:11:22:33:44:66").advertise();
        chair.advertise();
        idle();
        MaterialDialog devices = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, devices.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void failedLinkClosesItsClientAndRetryLinks() {
        // Only the first link attempt fails, with status 133 as given; the retry below meets a
        // chair that links.
        chair.failNextLink(133);
        MainActivity home = launch(MainActivity.class, null).get();
        chooseChair(home);
        service.startCommand(0, 1);
        idle();
        assertEquals(home.getString(R.string.device_link_fail), ShadowToast.getTextOfLatestToast());
        // The failed attempt's client must be closed before a new one is made.
        assertTrue(shadowOf(shadowOf(chair.getDevice()).getBluetoothGatts().get(0)).isClosed());
        // The permission is already granted here, so chooseChair skips that step. The service is
        // already started, so no second startCommand is made.
        chooseChair(home);
        idle();
        assertEquals(BleManager.CONNECTED, BleManager.instance().getBleState());
        assertTrue(allDialogsClosed());
    }

    @Test
    public void failedDiscoveryEndsTheLinkAttempt() {
        // Linking succeeds but service discovery reports GATT_FAILURE, which must leave the
        // manager disconnected.
        chair.failDiscovery(BluetoothGatt.GATT_FAILURE);
        MainActivity home = launch(MainActivity.class, null).get();
        chooseChair(home);
        service.startCommand(0, 1);
        idle();
        assertEquals(BleManager.DISCONNECTED, BleManager.instance().getBleState());
        assertTrue(allDialogsClosed());
    }

    @Test
    public void sureWithoutSelectionAsksToSelect() {
        MainActivity home = launch(MainActivity.class, null).get();
        // A mode button tapped while unlinked starts the same permission and scan path that power
        // does.
        home.findViewById(R.id.advanced_massage).performClick();
        grantRequestedPermission(home);
        chair.advertise();
        idle();
        MaterialDialog devices = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Sure is pressed with the chair listed but no row picked; the list must stay open so a
        // choice can still be made.
        devices.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(home.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        assertTrue(devices.isShowing());
    }

    @Test
    public void scanThatFindsNothingSaysRetry() {
        MainActivity home = launch(MainActivity.class, null).get();
        home.findViewById(R.id.power).performClick();
        grantRequestedPermission(home);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Eight seconds of main-looper time pass with nothing advertising; the scan must stop,
        // leaving no LE scan callback registered.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(home.getString(R.string.retry_search), ShadowToast.getTextOfLatestToast());
        assertTrue(allDialogsClosed());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOffIsSwitchedOnThenScans() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        MainActivity home = launch(MainActivity.class, null).get();
        home.findViewById(R.id.power).performClick();
        grantRequestedPermission(home);
        // Tapping power turns the adapter on but does not scan yet; scanning waits for the
        // STATE_ON broadcast.
        assertTrue(adapter.isEnabled());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Bluetooth going off while the list is open must close it.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertTrue(allDialogsClosed());
    }

    @Test
    public void powerWritesItsFrameAndStatusDrivesTheIcon() throws InterruptedException {
        ActivityController<MainActivity> home = startLinkedHome();
        ImageView power = home.get().findViewById(R.id.power);
        // Before the chair reports power on, a mode button only shows a toast and opens nothing.
        home.get().findViewById(R.id.professional_massage).performClick();
        assertEquals(home.get().getString(R.string.power_on_first), ShadowToast.getTextOfLatestToast());
        power.performClick();
        // POWER equals frameOf("0A:1:00:00:00:00"): AA+01+A0+0A+01 = 342 = 0x156, so the checksum
        // byte is 56.
        assertEquals(POWER, nextFrame());
        // Byte 4 of an AA08B1 status drives the power icon: 0x03 shows the selected image, 0x02
        // the plain one.
        send(status("AA08B1", 4, 0x03));
        assertEquals(R.mipmap.home_power_selected, imageOf(power));
        send(status("AA08B1", 4, 0x02));
        assertEquals(R.mipmap.home_power, imageOf(power));
    }

    @Test
    public void notificationShowsWhileLinked() {
        startLinkedHome();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While linked, the service both posts notification 20 and runs in the foreground.
        assertNotNull(shadowOf(manager).getNotification(20));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void endingTheServiceClosesTheLink() {
        startLinkedHome();
        service.destroy();
        idle();
        // Destroying the service must close the Bluetooth client it opened.
        assertTrue(shadowOf(shadowOf(chair.getDevice()).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void droppedLinkRemovesNotificationAndOpenScreenSaysSo() {
        ActivityController<MainActivity> home = startLinkedHome();
        // Power is reported on first so the program screen can open; the dropped link is then seen
        // from that screen, not from home.
        send(status("AA08B1", 4, 0x01));
        home.get().findViewById(R.id.professional_massage).performClick();
        ActivityController<ProfessionalActivity> programs = follow(home, ProfessionalActivity.class);
        chair.dropLink();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Losing the link takes notification 20 away.
        assertNull(shadowOf(manager).getNotification(20));
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(programs.get().getString(R.string.link_broken), alert.getContentView().getText().toString());
        // Confirming the alert finishes the screen that showed it.
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(programs.get().isFinishing());
    }
}
