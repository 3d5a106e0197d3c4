/*
 * Serializable bean for one chat message, holding text, sender, avatar, type, time, ids, a send
 * state, a guid and two flags. Its constructors each set a different subset of these fields.
 * Fields a constructor does not set keep their initialisers, so msgState stays STATE_SUCESS,
 * timestemp stays 0 and guid stays null unless given.
 */
package com.alnenix.app.activity.msg.vo;

import java.io.Serializable;
import java.util.Date;

public class UserMsgData implements Serializable {
    private String msg = "";
    private String userName = "";
    private int userAvatar = 0;
    private int msgType = 1;
    /**
     * Defaults to Date.toString() taken at construction, but only the no-argument constructor
     * keeps it; every other constructor overwrites it with the given string.
     */
    private String time = new Date().toString();
    private String id;
    private String fromId;
    /**
     * Meant to hold one of the three STATE_ constants below; being static, they are set before
     * this initialiser runs.
     */
    private int msgState = STATE_SUCESS;
    public static final int STATE_SENDING = 0;
    public static final int STATE_SUCESS = 1;
    public static final int STATE_FAIL = 2;
    /**
     * Left at 0 by the constructors that take no timestemp parameter.
     */
    private long timestemp;
    private String guid;
    /**
     * A message counts as today's and not withdrawn unless a setter says otherwise; no constructor
     * sets either flag.
     */
    private boolean isToDayMsg = true;
    private boolean isWithDrawMsg = false;

    public UserMsgData() {
        // Repeats the field initialiser, so a no-argument instance starts in the success state.
        this.msgState = STATE_SUCESS;
    }

    /**
     * Sets only the seven common fields; msgState, timestemp, guid and the flags keep their
     * defaults.
     */
    public UserMsgData(String msg, String userName, int userAvatar, int msgType, String time, String id, String fromId) {
        this.msg = msg;
        this.userName = userName;
        this.fromId = fromId;
        this.userAvatar = userAvatar;
        this.msgType = msgType;
        this.id = id;
        this.time = time;
    }

    /**
     * The seven-argument form plus an explicit send state; timestemp stays 0.
     */
    public UserMsgData(String msg, String userName, int userAvatar, int msgType, String time, String id, String fromId, int msgState) {
        this.msg = msg;
        this.userName = userName;
        this.fromId = fromId;
        this.msgState = msgState;
        this.userAvatar = userAvatar;
        this.msgType = msgType;
        this.id = id;
        this.time = time;
    }

    /**
     * Adds a timestemp but leaves msgState at STATE_SUCESS. The int and long eighth parameters
     * select different constructors, so an int argument such as STATE_FAIL picks the msgState
     * form, not this one.
     */
    public UserMsgData(String msg, String userName, int userAvatar, int msgType, String time, String id, String fromId, long timestemp) {
        this.msg = msg;
        this.userName = userName;
        this.fromId = fromId;
        this.userAvatar = userAvatar;
        this.msgType = msgType;
        this.id = id;
        this.time = time;
        this.timestemp = timestemp;
    }

    /**
     * Sets every field except guid and the two flags.
     */
    public UserMsgData(String msg, String userName, int userAvatar, int msgType, String time, String id, String fromId, long timestemp, int msgState) {
        this.msg = msg;
        this.userName = userName;
        this.fromId = fromId;
        this.userAvatar = userAvatar;
        this.msgType = msgType;
        this.id = id;
        this.time = time;
        this.timestemp = timestemp;
        this.msgState = msgState;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(int userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public long getTimestemp() {
        return timestemp;
    }

    public void setTimestemp(long timestemp) {
        this.timestemp = timestemp;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isToDayMsg() {
        return isToDayMsg;
    }

    public void setToDayMsg(boolean toDayMsg) {
        isToDayMsg = toDayMsg;
    }

    public boolean isWithDrawMsg() {
        return isWithDrawMsg;
    }

    public void setWithDrawMsg(boolean withDrawMsg) {
        isWithDrawMsg = withDrawMsg;
    }

    @Override
    public String toString() {
        // Lists every field, guid and both flags included, for logging; a null string prints as
        // null inside the quotes.
        return "UserMsgData{" +
                "msg='" + msg + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar=" + userAvatar +
                ", msgType=" + msgType +
                ", time='" + time + '\'' +
                ", id='" + id + '\'' +
                ", fromId='" + fromId + '\'' +
                ", msgState=" + msgState +
                ", timestemp=" + timestemp +
                ", guid='" + guid + '\'' +
                ", isToDayMsg=" + isToDayMsg +
                ", isWithDrawMsg=" + isWithDrawMsg +
                '}';
    }
}
