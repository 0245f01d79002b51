/*
 * Runs three requests through UikitManager at once and waits for all of them: register a user,
 * start a program, then send a heart rate of "72". Each request starts without waiting for the one
 * before it, so the answers, and the lines printed for them, can come in any order. Every
 * callback, success or failure, counts the shared latch down once, and main blocks on that latch
 * before it exits.
 */
import com.brinevan.project.uikit.UikitManager;
import com.brinevan.project.uikit.bean.Event;
import com.brinevan.project.uikit.bean.HealthData;
import com.brinevan.project.uikit.bean.HeartRate;
import com.brinevan.project.uikit.bean.Program;
import com.brinevan.project.uikit.bean.UserInfo;
import com.brinevan.project.uikit.callback.HeartRateCallback;
import com.brinevan.project.uikit.callback.StartProgramCallback;
import com.brinevan.project.uikit.callback.UserRegisterCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Registers a user, sends a start-program event and a heart rate through UikitManager and prints
 * what each callback received. Point it at a server with -Duikit.server=http://127.0.0.1:8045.
 */
public class UikitExample {

    public static void main(String[] args) throws InterruptedException {
        // Three counts, one per request; both outcomes of each callback count down, so the latch
        // reaches zero only once every request has answered, either way.
        final CountDownLatch answers = new CountDownLatch(3);

        UserInfo userInfo = new UserInfo();
        userInfo.setUserName("alice");
        userInfo.setPhone("555-0100");
        UikitManager.userRegister(userInfo, new UserRegisterCallback() {
            @Override
            public void onRegisterSuccess(UserInfo answer) {
                System.out.println("onRegisterSuccess: " + answer);
                answers.countDown();
            }

            @Override
            public void onRegisterFailure() {
                System.out.println("onRegisterFailure");
                answers.countDown();
            }
        });

        Event event = new Event();
        // The user id "1" is fixed here, not taken from the registration answer, which may not
        // have arrived yet when this event is sent.
        event.setUserId("1");
        event.setEventType("startProgram");
        event.setProgramName("neck relax");
        UikitManager.startProgramEvent(event, new StartProgramCallback() {
            @Override
            public void onStartProgramSuccess(Program program) {
                System.out.println("onStartProgramSuccess: " + program);
                answers.countDown();
            }

            @Override
            public void onStartProgramFailure() {
                System.out.println("onStartProgramFailure");
                answers.countDown();
            }
        });

        HealthData healthData = new HealthData();
        healthData.setUserId("1");
        healthData.setDataType("heartRate");
        healthData.setValue("72");
        UikitManager.heartRateData(healthData, new HeartRateCallback() {
            @Override
            public void onHeartRateSuccess(HeartRate heartRate) {
                System.out.println("onHeartRateSuccess: " + heartRate);
                answers.countDown();
            }

            @Override
            public void onHeartRateFailure() {
                System.out.println("onHeartRateFailure");
                answers.countDown();
            }
        });

        // await returns false after 30 seconds if any count is still left; the process exits
        // either way.
        if (!answers.await(30, TimeUnit.SECONDS)) {
            System.out.println("no answer within 30 s");
        }
        // System.exit ends the process even if worker threads used by the requests are still
        // alive.
        System.exit(0);
    }
}
