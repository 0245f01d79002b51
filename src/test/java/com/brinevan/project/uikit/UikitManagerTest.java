/*
 * Tests UikitManager end to end over HTTP. setUp starts a DataCollectionServer on a free port and
 * sets the uikit.server property to it, which RetrofitManager reads as each request is built;
 * tearDown clears the property and stops the server. The success tests expect an answer that has
 * an id and echoes the fields that were sent. The failure tests point the property at a closed
 * port or at an HttpServer with no handlers, and expect the failure callback. Callbacks run on
 * another thread, so each test waits on a latch for up to 10 seconds.
 */
package com.brinevan.project.uikit;

import com.brinevan.project.uikit.bean.Event;
import com.brinevan.project.uikit.bean.HealthData;
import com.brinevan.project.uikit.bean.HeartRate;
import com.brinevan.project.uikit.bean.Program;
import com.brinevan.project.uikit.bean.UserInfo;
import com.brinevan.project.uikit.callback.HeartRateCallback;
import com.brinevan.project.uikit.callback.StartProgramCallback;
import com.brinevan.project.uikit.callback.UserRegisterCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.DataCollectionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * UikitManager against the stand-in data-collection server (U2, U3, U4). Robolectric only because
 * android-all is on the test class path: RxJava 1 then takes the JVM for Android and its schedulers
 * fail on android.os.Build outside a sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE)
public class UikitManagerTest {

    private DataCollectionServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 leaves the choice of port to the system; the property is built from getPort after
        // start.
        server = new DataCollectionServer(0);
        server.start();
        System.setProperty("uikit.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        // The property is JVM-wide; clearing it keeps later tests from sending requests to a
        // stopped server.
        System.clearProperty("uikit.server");
        server.stop();
    }

    @Test
    public void userRegisterGetsStoredRecord() throws Exception {
        // Holds either the answer or the string "failure"; because countDown comes before await
        // returns, the callback's write is visible here.
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName("alice");
        UikitManager.userRegister(userInfo, new UserRegisterCallback() {
            @Override
            public void onRegisterSuccess(UserInfo answer) {
                result.set(answer);
                done.countDown();
            }

            @Override
            public void onRegisterFailure() {
                result.set("failure");
                done.countDown();
            }
        });
        // false means that neither callback ran within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // If the failure callback ran, this cast throws ClassCastException and fails the test.
        UserInfo answer = (UserInfo) result.get();
        assertNotNull(answer.getId());
        assertEquals("alice", answer.getUserName());
    }

    @Test
    public void startProgramEventGetsStoredRecord() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        Event event = new Event();
        event.setEventType("startProgram");
        event.setProgramName("neck");
        UikitManager.startProgramEvent(event, new StartProgramCallback() {
            @Override
            public void onStartProgramSuccess(Program program) {
                result.set(program);
                done.countDown();
            }

            @Override
            public void onStartProgramFailure() {
                result.set("failure");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Program program = (Program) result.get();
        assertNotNull(program.getId());
        assertEquals("neck", program.getProgramName());
    }

    @Test
    public void heartRateDataGetsStoredRecord() throws Exception {
        final AtomicReference<Object> result = heartRate();
        HeartRate heartRate = (HeartRate) result.get();
        assertNotNull(heartRate.getId());
        assertEquals("72", heartRate.getValue());
    }

    @Test
    public void unreachableServerEndsInFailure() throws Exception {
        // Binds a free port, notes its number and closes the socket, which leaves a port with no
        // listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // Overrides the property that setUp set; tearDown still clears it.
        System.setProperty("uikit.server", "http://127.0.0.1:" + closedPort);
        assertEquals("failure", heartRate().get());
    }

    @Test
    public void errorAnswerEndsInFailure() throws Exception {
        // An HttpServer with no contexts answers 404 to every path.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.start();
        try {
            System.setProperty("uikit.server", "http://127.0.0.1:" + empty.getAddress().getPort());
            assertEquals("failure", heartRate().get());
        } finally {
            // In finally so the port is released even when the assertion fails; a delay of 0 means
            // stop does not wait for exchanges to finish.
            empty.stop(0);
        }
    }

    /** Sends a heart rate of 72 and waits for the callback: the answer, or "failure". */
    private AtomicReference<Object> heartRate() throws InterruptedException {
        // Each call makes its own result and latch, so the success test and both failure tests can
        // share this helper.
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        HealthData healthData = new HealthData();
        healthData.setDataType("heartRate");
        healthData.setValue("72");
        UikitManager.heartRateData(healthData, new HeartRateCallback() {
            @Override
            public void onHeartRateSuccess(HeartRate heartRate) {
                result.set(heartRate);
                done.countDown();
            }

            @Override
            public void onHeartRateFailure() {
                result.set("failure");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }
}
