/*
 * Declares the remote calls as a Retrofit interface. Each method POSTs its argument, serialized as
 * the request body, and returns an RxJava Observable that emits the converted reply. The
 * annotations hold absolute URLs, which Retrofit uses as written instead of resolving them against
 * a base URL. Three paths are used: user info, events and health data. Methods that share a path
 * send the same kind of body and differ only in the type the reply is converted to.
 */
package com.brinevan.project.uikit.api;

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

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * With an RxJava call adapter, the request runs when the returned Observable is subscribed, not
 * when the method is called. A non-2xx status or a conversion failure reaches the subscriber as
 * onError.
 */
public interface ApiService {

    // 用户注册
    @POST("http://203.0.113.10:8045/dc/v1/userInfo")
    Observable<UserInfo> userRegister(@Body UserInfo userInfo);

    // 登录事件
    @POST("http://203.0.113.10:8045/dc/v1/events")
    Observable<UserInfo> loginEvent(@Body Event event);

    // 退出登录事件
    @POST("http://203.0.113.10:8045/dc/v1/events")
    Observable<UserInfo> exitLoginEvent(@Body Event event);

    // 启动程序事件
    @POST("http://203.0.113.10:8045/dc/v1/events")
    Observable<Program> startProgramEvent(@Body Event event);

    // 结束程序事件
    @POST("http://203.0.113.10:8045/dc/v1/events")
    Observable<Program> endProgramEvent(@Body Event event);

    // 收藏事件
    @POST("http://203.0.113.10:8045/dc/v1/events")
    Observable<Collection> collectEvent(@Body Event event);

    // 酸痛数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<Ache> acheData(@Body HealthData healthData);

    // 体温数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<Thermometer> thermometerData(@Body HealthData healthData);

    // 血氧数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<BloodOxygen> bloodOxygenData(@Body HealthData healthData);

    // 体脂数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<BodyFat> bodyFatData(@Body HealthData healthData);

    // 血压数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<BloodPressure> bloodPressureData(@Body HealthData healthData);

    // 心率数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<HeartRate> heartRateData(@Body HealthData healthData);

    // 心电数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<Ecg> ecgData(@Body HealthData healthData);

    // 血糖数据
    @POST("http://203.0.113.10:8045/dc/v1/healthData")
    Observable<BloodSugar> bloodSugarData(@Body HealthData healthData);
}
