/*
 * Carries one event to the server and back: the caller fills userId, eventType and programName,
 * and id stays null until an answer supplies it. toString starts with the runtime class name, so a
 * Program answer prints as "Program{id=...".
 */
package com.brinevan.project.uikit.bean;

/**
 * An event as sent to /dc/v1/events; the server answers with it and the id it assigned.
 */
public class Event {

    /**
     * A boxed Long, so an event that has not been sent can hold null.
     */
    private Long id;
    private String userId;
    private String eventType;
    private String programName;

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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", userId=" + userId
                + ", eventType=" + eventType + ", programName=" + programName + "}";
    }
}
