/*
 * Carries one health reading to the server and back: userId, dataType and a value kept as text,
 * such as "72" for a heart rate, with id null until an answer fills it. toString uses the runtime
 * class name, so a HeartRate answer prints as "HeartRate{...}".
 */
package com.brinevan.project.uikit.bean;

/**
 * A health reading as sent to /dc/v1/healthData; the server answers with it and the id it assigned.
 */
public class HealthData {

    private Long id;
    private String userId;
    private String dataType;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", userId=" + userId
                + ", dataType=" + dataType + ", value=" + value + "}";
    }
}
