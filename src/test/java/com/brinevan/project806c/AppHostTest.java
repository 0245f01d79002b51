package com.brinevan.project806c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brinevan.project806c.ble.BleDataService;
import com.brinevan.project806c.ble.BleManager;
import com.brinevan.project806c.home.MainActivity;
import com.brinevan.project806c.professional.ProfessionalActivity;
import com.brinevan.project806c.professional.ProfessionalFragment;
import com.brinevan.project806c.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.ChairStandIn;

/**
 * Plays Android around the app: Bluetooth on, the stand-in chair in range, the service manager
 * that starts and binds BleDataService, and the user who grants the location permission and moves
 * between screens. The app's own statics (BleManager, EventBus, the click gate) start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHostTest {
    public static final String POWER = "AA01A00A010000000056";

    protected Application app;
    protected ChairStandIn chair;
    protected ServiceController<BleDataService> service;
    private int framesSeen;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<ActivityController<?>> stopped = new ArrayList<>();

    @Before
    public void setUpHost() {
        ReflectionHelpers.setStaticField(BleManager.class, "bleManager", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        chair = new ChairStandIn("MassageChair", "00:11:22:33:44:55");
        service = Robolectric.buildService(BleDataService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleDataService.class), service.get().onBind(null));
    }

    /**
     * Android ends the screens still open when the app goes.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : started) {
            screen.pause().stop();
        }
        stopped.addAll(started);
        for (ActivityController<?> screen : stopped) {
            screen.destroy();
        }
    }

    /**
     * Android ends the screen: it pauses, stops and is destroyed.
     */
    protected void end(ActivityController<?> screen) {
        started.remove(screen);
        screen.pause().stop().destroy();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user grants the permission the activity last asked for.
     */
    protected void grantRequestedPermission(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /**
     * Home → power → permission → scan → pick the chair → Sure, until the link is up and the
     * service discovered.
     */
    protected ActivityController<MainActivity> startLinkedHome() {
        ActivityController<MainActivity> home = launch(MainActivity.class, null);
        chooseChair(home.get());
        service.startCommand(0, 1);
        assertEquals(BleDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle();
        assertEquals(BleManager.CONNECTED, BleManager.instance().getBleState());
        return home;
    }

    /**
     * Power → permission (when not yet granted) → scan → pick the chair → Sure.
     */
    protected void chooseChair(MainActivity home) {
        boolean granted = app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        home.findViewById(R.id.power).performClick();
        if (!granted) grantRequestedPermission(home);
        chair.advertise();
        idle();
        MaterialDialog devices = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(devices.getRecyclerView(), 0).performClick();
        devices.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Links the chair, has it report power on, and opens a mode screen from home.
     */
    protected <T extends Activity> ActivityController<T> openFromHome(int button, Class<T> screen) {
        ActivityController<MainActivity> home = startLinkedHome();
        send(status("AA08B1", 4, 0x01));
        home.get().findViewById(button).performClick();
        return follow(home, screen);
    }

    /**
     * Holds the view down for about half a second, then lets go.
     */
    protected static void hold(View view) throws InterruptedException {
        hold(view, MotionEvent.ACTION_UP);
    }

    /**
     * Holds the view down for about half a second; the gesture then ends with endAction (up, or
     * cancel when a parent takes the touch).
     */
    protected static void hold(View view, int endAction) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, endAction, 0, 0, 0));
        idle();
    }

    /**
     * After a hold: the move frames written, then exactly one stop frame.
     */
    protected void assertMovesThenStop(String move) throws InterruptedException {
        int moves = 0;
        String frame;
        while (!(frame = nextFrame()).equals(frameOf("0A:00:00:00:00:00"))) {
            assertEquals(frameOf(move), frame);
            moves++;
        }
        assertTrue("moves: " + moves, moves >= 2);
    }

    protected static int topIconOf(TextView view) {
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * The row at position, once the list has been laid out at 480x800.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The program at position on a page of the program screen.
     */
    protected static TextView programItem(ProfessionalActivity programs, int page, int position) {
        List<ProfessionalFragment> fragments = ReflectionHelpers.getField(programs, "fragmentList");
        RecyclerView list = fragments.get(page).getView().findViewById(R.id.program_recycler_view);
        return row(list, position).findViewById(R.id.program_item);
    }

    /**
     * Sends a status frame from the chair and lets the app handle it.
     */
    protected void send(String frame) {
        chair.send(frame);
        idle();
    }

    /**
     * A 20-byte status frame with the given header (e.g. "AA08B1") and (index, value) pairs.
     */
    protected static String status(String head, int... indexValues) {
        int[] bytes = new int[20];
        for (int i = 0; i < 3; i++) {
            bytes[i] = Integer.parseInt(head.substring(2 * i, 2 * i + 2), 16);
        }
        for (int i = 0; i < indexValues.length; i += 2) {
            bytes[indexValues[i]] = indexValues[i + 1];
        }
        StringBuilder hex = new StringBuilder();
        for (int b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * The frame the chair expects for a command such as "0A:1:00:00:00:00": header AA01A0, the
     * second field in hex, the others as written, then the low byte of the sum of all bytes.
     */
    protected static String frameOf(String command) {
        String[] fields = command.split(":");
        fields[1] = String.format("%02X", Integer.parseInt(fields[1]));
        StringBuilder hex = new StringBuilder("AA01A0");
        for (String field : fields) {
            hex.append(field);
        }
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return hex.append(String.format("%02X", sum & 0xFF)).toString();
    }

    /**
     * The next frame the app wrote to the chair that this test has not looked at yet.
     */
    protected String nextFrame() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<String> frames = chair.getFrames();
        while (frames.size() <= framesSeen && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            frames = chair.getFrames();
        }
        assertTrue("no frame written", frames.size() > framesSeen);
        return frames.get(framesSeen++);
    }

    /**
     * The user lands on the screen the activity started: it starts, then the one left behind
     * stops.
     */
    protected <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> screen) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = launch(screen, intent);
        from.pause().stop();
        started.remove(from);
        stopped.add(from);
        return next;
    }

    protected static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
