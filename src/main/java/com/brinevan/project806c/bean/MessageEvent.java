/*
 * Event object carrying either a command string or a clicked item index, marked by eventType.
 * Neither constructor sets eventType, so it stays 0 and matches neither TYPE_CLICK nor
 * TYPE_COMMAND until setEventType is called. isTag starts false.
 */
package com.brinevan.project806c.bean;

public class MessageEvent {
    public static final int TYPE_CLICK = 1;//点击灸针等item事件
    public static final int TYPE_COMMAND = 2;//产生Command
    private int eventType;
    private boolean isTag;
    private String command;
    private int clickIndex;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public String getCommand() {
        return command;
    }

    /**
     * clickIndex stays 0.
     */
    public MessageEvent(String command) {
        this.command = command;
    }

    /**
     * command stays null.
     */
    public MessageEvent(int clickIndex) {
        this.clickIndex = clickIndex;
    }
}
