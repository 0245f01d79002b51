/*
 * Sends user registration, user events and health readings to a remote service and hands typed
 * results back through callback interfaces. Every static request method follows the same path: it
 * gets the RetrofitManager from getInstance(), sets the request path and JSON body on it, then
 * starts the matching RetrofitManager call with an RxJava Subscriber. That Subscriber logs an
 * emitted item and passes it to the success callback. It turns any error into the failure callback
 * and does nothing on completion. The single instance holds only an app id, set through
 * registerSdkWithAppId.
 */
package com.brinevan.project.uikit;

import com.brinevan.project.uikit.bean.Ache;
import com.brinevan.project.uikit.bean.BloodOxygen;
import com.brinevan.project.uikit.bean.BloodPressure;
import com.brinevan.project.uikit.bean.BloodSugar;
import com.brinevan.project.uikit.bean.BodyFat;
import com.brinevan.project.uikit.bean.Collection;
import com.brinevan.project.uikit.bean.Ecg;
import com.brinevan.project.uikit.bean.Event;
import com.brinevan.project.uikit.bean.HealthData;
import com.brinevan.project.uikit.bean.HeartRate;
import com.brinevan.project.uikit.bean.Program;
import com.brinevan.project.uikit.bean.Thermometer;
import com.brinevan.project.uikit.bean.UserInfo;
import com.brinevan.project.uikit.callback.AcheDataCallback;
import com.brinevan.project.uikit.callback.BloodOxygenCallback;
import com.brinevan.project.uikit.callback.BloodPressureCallback;
import com.brinevan.project.uikit.callback.BloodSugarCallback;
import com.brinevan.project.uikit.callback.BodyFatCallback;
import com.brinevan.project.uikit.callback.CollectEventCallback;
import com.brinevan.project.uikit.callback.EcgCallback;
import com.brinevan.project.uikit.callback.EndProgramCallback;
import com.brinevan.project.uikit.callback.ExitLoginEventCallback;
import com.brinevan.project.uikit.callback.HeartRateCallback;
import com.brinevan.project.uikit.callback.LoginEventCallback;
import com.brinevan.project.uikit.callback.StartProgramCallback;
import com.brinevan.project.uikit.callback.ThermometerCallback;
import com.brinevan.project.uikit.callback.UserRegisterCallback;
import com.brinevan.project.uikit.network.RetrofitManager;
import com.brinevan.project.uikit.util.UikitLog;

import rx.Subscriber;

/**
 * Two styles sit side by side: the instance from getInstance() carries the app id, while every
 * request method is static and can be called without any instance.
 */
public class UikitManager {

    /**
     * volatile makes the write in getInstance() publish a fully constructed object to other
     * threads, which the double-checked locking below depends on.
     */
    private volatile static UikitManager mInstance;
    /**
     * Starts as an empty string rather than null, so getAppId() returns non-null until
     * registerSdkWithAppId is given null.
     */
    private String appId = "";

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private UikitManager() {
    }

    public static UikitManager getInstance() {
        // First check skips the lock on every call after the instance exists.
        if (mInstance == null) {
            synchronized (UikitManager.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (mInstance == null) {
                    mInstance = new UikitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Overwrites any earlier id with no validation, so null or empty values are stored exactly as
     * given.
     */
    public void registerSdkWithAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Posts the profile to the user-info path and reads the reply as a UserInfo. The path and body
     * are set on the RetrofitManager object before the call starts. callback must be non-null
     * because both Subscriber branches call it.
     */
    public static void userRegister(UserInfo userInfo, final UserRegisterCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/userInfo");
        retrofitManager.setJsonBody(userInfo);
        retrofitManager.userRegister(userInfo, new Subscriber<UserInfo>() {
            // Left empty on purpose: success is reported only from onNext, so a stream that
            // completes without emitting an item fires neither callback.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped, so callers learn only that registration failed, not
                // why.
                callback.onRegisterFailure();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // Logs the reply through its toString before handing that same object to the
                // caller.
                UikitLog.i("用户注册 --- userInfo = " + userInfo);
                callback.onRegisterSuccess(userInfo);
            }
        });
    }

    /**
     * Sends the Event to the events path and expects a UserInfo back. Login and logout share this
     * path and reply type and differ only in the RetrofitManager method and callbacks used.
     */
    public static void loginEvent(Event event, final LoginEventCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/events");
        retrofitManager.setJsonBody(event);
        retrofitManager.loginEvent(event, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any network or conversion error ends here, with no detail passed on.
                callback.onLoginFailure();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                UikitLog.i("登录事件 --- userInfo = " + userInfo);
                callback.onLoginSuccess(userInfo);
            }
        });
    }

    /**
     * Same request shape as loginEvent, but the result goes to onExitLoginSuccess or
     * onExitLoginFailure.
     */
    public static void exitLoginEvent(Event event, final ExitLoginEventCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/events");
        retrofitManager.setJsonBody(event);
        retrofitManager.exitLoginEvent(event, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onExitLoginFailure();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                UikitLog.i("退出登录事件 --- userInfo = " + userInfo);
                callback.onExitLoginSuccess(userInfo);
            }
        });
    }

    /**
     * Uses the events path, but the reply is converted to a Program instead of a UserInfo.
     */
    public static void startProgramEvent(Event event, final StartProgramCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/events");
        retrofitManager.setJsonBody(event);
        retrofitManager.startProgramEvent(event, new Subscriber<Program>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onStartProgramFailure();
            }

            @Override
            public void onNext(Program program) {
                UikitLog.i("启动程序事件 --- program = " + program);
                callback.onStartProgramSuccess(program);
            }
        });
    }

    /**
     * Sends the Event to the events path and reports the Program reply through onEndProgramSuccess
     * or onEndProgramFailure.
     */
    public static void endProgramEvent(Event event, final EndProgramCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/events");
        retrofitManager.setJsonBody(event);
        retrofitManager.startProgramEvent(event, new Subscriber<Program>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onEndProgramFailure();
            }

            @Override
            public void onNext(Program program) {
                UikitLog.i("结束程序事件 --- program = " + program);
                callback.onEndProgramSuccess(program);
            }
        });
    }

    /**
     * Collection here is the bean imported from this package, not java.util.Collection, so the
     * reply is a single object and not a container.
     */
    public static void collectEvent(Event event, final CollectEventCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/events");
        retrofitManager.setJsonBody(event);
        retrofitManager.collectEvent(event, new Subscriber<Collection>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onCollectFailure();
            }

            @Override
            public void onNext(Collection collection) {
                UikitLog.i("收藏事件 --- collection = " + collection);
                callback.onCollectSuccess(collection);
            }
        });
    }

    /**
     * Each health-data method from here on posts a HealthData body to the same healthData path.
     * They differ only in the reply type and the callback pair used, so the caller picks the
     * measurement kind by picking the method.
     */
    public static void acheData(HealthData healthData, final AcheDataCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.acheData(healthData, new Subscriber<Ache>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // As with the other requests, the failure callback takes no arguments and the
                // error itself is discarded.
                callback.onAcheDataFailure();
            }

            @Override
            public void onNext(Ache ache) {
                UikitLog.i("酸痛数据 --- ache = " + ache);
                callback.onAcheDataSuccess(ache);
            }
        });
    }

    /**
     * Reply is converted to a Thermometer and reported through onThermometerSuccess or
     * onThermometerFailure.
     */
    public static void thermometerData(HealthData healthData, final ThermometerCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.thermometerData(healthData, new Subscriber<Thermometer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onThermometerFailure();
            }

            @Override
            public void onNext(Thermometer thermometer) {
                UikitLog.i("体温数据 --- thermometer = " + thermometer);
                callback.onThermometerSuccess(thermometer);
            }
        });
    }

    /**
     * Reply is converted to a BloodOxygen. callback must be non-null because both branches
     * dereference it.
     */
    public static void bloodOxygenData(HealthData healthData, final BloodOxygenCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.bloodOxygenData(healthData, new Subscriber<BloodOxygen>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onBloodOxygenFailure();
            }

            @Override
            public void onNext(BloodOxygen bloodOxygen) {
                UikitLog.i("血氧数据 --- bloodOxygen = " + bloodOxygen);
                callback.onBloodOxygenSuccess(bloodOxygen);
            }
        });
    }

    /**
     * Reply is converted to a BodyFat and reported through the body-fat callback pair.
     */
    public static void bodyFatData(HealthData healthData, final BodyFatCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.bodyFatData(healthData, new Subscriber<BodyFat>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onBodyFatFailure();
            }

            @Override
            public void onNext(BodyFat bodyFat) {
                UikitLog.i("体脂数据 --- bodyFat = " + bodyFat);
                callback.onBodyFatSuccess(bodyFat);
            }
        });
    }

    /**
     * Reply is converted to a BloodPressure. A completion without an emitted item reaches neither
     * callback.
     */
    public static void bloodPressureData(HealthData healthData, final BloodPressureCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.bloodPressureData(healthData, new Subscriber<BloodPressure>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onBloodPressureFailure();
            }

            @Override
            public void onNext(BloodPressure bloodPressure) {
                UikitLog.i("血压数据 --- bloodPressure = " + bloodPressure);
                callback.onBloodPressureSuccess(bloodPressure);
            }
        });
    }

    /**
     * Reply is converted to a HeartRate and reported through onHeartRateSuccess or
     * onHeartRateFailure.
     */
    public static void heartRateData(HealthData healthData, final HeartRateCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.heartRateData(healthData, new Subscriber<HeartRate>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onHeartRateFailure();
            }

            @Override
            public void onNext(HeartRate heartRate) {
                UikitLog.i("心率数据 --- heartRate = " + heartRate);
                callback.onHeartRateSuccess(heartRate);
            }
        });
    }

    /**
     * Reply is converted to an Ecg, and the object is logged before it is passed on.
     */
    public static void ecgData(HealthData healthData, final EcgCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.ecgData(healthData, new Subscriber<Ecg>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onEcgFailure();
            }

            @Override
            public void onNext(Ecg ecg) {
                UikitLog.i("心电数据 --- ecg = " + ecg);
                callback.onEcgSuccess(ecg);
            }
        });
    }

    /**
     * Reply is converted to a BloodSugar and reported through the blood-sugar callback pair.
     */
    public static void bloodSugarData(HealthData healthData, final BloodSugarCallback callback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setUri("/dc/v1/healthData");
        retrofitManager.setJsonBody(healthData);
        retrofitManager.bloodSugarData(healthData, new Subscriber<BloodSugar>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onBloodSugarFailure();
            }

            @Override
            public void onNext(BloodSugar bloodSugar) {
                UikitLog.i("血糖数据 --- bloodSugar = " + bloodSugar);
                callback.onBloodSugarSuccess(bloodSugar);
            }
        });
    }
}
