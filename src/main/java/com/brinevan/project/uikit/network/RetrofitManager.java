/*
 * Sends each request on RxJava's io scheduler and hands the typed result to an RxJava subscriber.
 * Callers store the path with setUri and the body with setJsonBody, and both calls must come
 * before the request method. That method calls api(), which copies both values and the
 * uikit.server property into a new interceptor. The interceptor logs the copied path and JSON and,
 * if the property was set, points the request at that path on that server. The logged JSON comes
 * from setJsonBody, not from the body Retrofit actually sends, so the two match only when the
 * caller passes the same object to both. The singleton shares one OkHttpClient and one Gson across
 * all requests.
 */
package com.brinevan.project.uikit.network;

import com.brinevan.project.uikit.api.ApiService;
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
import com.brinevan.project.uikit.util.UikitLog;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Sends ApiService's requests. setUri and setJsonBody, called just before each request, are
 * snapshotted with the system property "uikit.server" when the request is made: its interceptor
 * logs "POST uri json" and, when the property names a server, sends the request there at uri.
 */
public class RetrofitManager {

    /** Names the server that replaces ApiService's fixed address, e.g. http://127.0.0.1:8045. */
    public static final String SERVER_PROPERTY = "uikit.server";

    // ApiService's URLs are all absolute, so Retrofit never resolves against this: it only needs one.
    private static final String UNUSED_BASE_URL = "http://localhost/";

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block.
     */
    private volatile static RetrofitManager mInstance;
    /**
     * The base client; api() derives a per-request client from it with newBuilder, which shares
     * this client's connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Written by setUri and setJsonBody and read once in api(); volatile so that values written on
     * one thread are seen when a request is built on another.
     */
    private volatile String uri;
    private volatile String jsonBody;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The path of the next request, e.g. "/dc/v1/events".
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The body of the next request, kept as its Gson JSON text for the log.
     */
    public void setJsonBody(Object body) {
        // Serialized at once, so later changes to body do not alter what is logged; Gson writes a
        // null body as "null".
        this.jsonBody = gson.toJson(body);
    }

    /**
     * An ApiService whose client carries this request's interceptor (uri, body and server as they are now).
     */
    private ApiService api() {
        // Copied into finals so this request's interceptor keeps these values even if setUri or
        // setJsonBody is called for the next request before this one runs on the io thread.
        final String callUri = uri;
        final String callJson = jsonBody;
        // Read on every request, so setting or clearing the property takes effect on the next
        // call.
        final String server = System.getProperty(SERVER_PROPERTY);
        OkHttpClient callClient = client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                UikitLog.i("POST " + callUri + " " + callJson);
                Request request = chain.request();
                if (server != null) {
                    HttpUrl url = HttpUrl.get(server).resolve(callUri);
                    request = request.newBuilder().url(url).build();
                }
                // Without the property, the request goes out with the URL Retrofit built.
                return chain.proceed(request);
            }
        }).build();
        // A new Retrofit for each request, because the interceptor holding this request's values
        // is part of its client.
        return new Retrofit.Builder()
                .baseUrl(UNUSED_BASE_URL)
                .client(callClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private <T> void send(Observable<T> observable, Subscriber<T> subscriber) {
        // There is no observeOn, so the HTTP call and the subscriber's onNext, onError and
        // onCompleted all run on an io-scheduler thread; any UI work inside them needs its own
        // switch to the main thread.
        observable.subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    public void userRegister(UserInfo userInfo, Subscriber<UserInfo> subscriber) {
        // Every request method has this shape: build the API with the current uri and body, then
        // subscribe. The Observable's type decides which bean the subscriber receives.
        send(api().userRegister(userInfo), subscriber);
    }

    public void loginEvent(Event event, Subscriber<UserInfo> subscriber) {
        send(api().loginEvent(event), subscriber);
    }

    public void exitLoginEvent(Event event, Subscriber<UserInfo> subscriber) {
        send(api().exitLoginEvent(event), subscriber);
    }

    public void startProgramEvent(Event event, Subscriber<Program> subscriber) {
        send(api().startProgramEvent(event), subscriber);
    }

    public void collectEvent(Event event, Subscriber<Collection> subscriber) {
        send(api().collectEvent(event), subscriber);
    }

    public void acheData(HealthData healthData, Subscriber<Ache> subscriber) {
        send(api().acheData(healthData), subscriber);
    }

    public void thermometerData(HealthData healthData, Subscriber<Thermometer> subscriber) {
        send(api().thermometerData(healthData), subscriber);
    }

    public void bloodOxygenData(HealthData healthData, Subscriber<BloodOxygen> subscriber) {
        send(api().bloodOxygenData(healthData), subscriber);
    }

    public void bodyFatData(HealthData healthData, Subscriber<BodyFat> subscriber) {
        send(api().bodyFatData(healthData), subscriber);
    }

    public void bloodPressureData(HealthData healthData, Subscriber<BloodPressure> subscriber) {
        send(api().bloodPressureData(healthData), subscriber);
    }

    public void heartRateData(HealthData healthData, Subscriber<HeartRate> subscriber) {
        send(api().heartRateData(healthData), subscriber);
    }

    public void ecgData(HealthData healthData, Subscriber<Ecg> subscriber) {
        send(api().ecgData(healthData), subscriber);
    }

    public void bloodSugarData(HealthData healthData, Subscriber<BloodSugar> subscriber) {
        send(api().bloodSugarData(healthData), subscriber);
    }
}
