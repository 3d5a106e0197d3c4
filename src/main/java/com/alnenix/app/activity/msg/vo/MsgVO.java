package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

/**
 * One chat message as the message list shows it. msgType 0 is the user's own message (right
 * side), 1 an incoming one; msgState 0 is sending, 1 sent, 2 failed.
 */
public class MsgVO extends BaseVO {

    private String msg;
    private String userName;
    private int userAvatar;
    private int msgType;
    private String time;
    private String id;
    private String fromId;
    /**
     * Starts at 1 (sent): messages read back from the database show no progress or failure mark.
     */
    private int msgState = 1;
    private long timestemp;
    private String guid;

    public MsgVO(String msg, String userName, int userAvatar, int msgType, String time, String id, String fromId) {
        this.msg = msg;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.msgType = msgType;
        this.time = time;
        this.id = id;
        this.fromId = fromId;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserName() {
        return userName;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public int getMsgState() {
        return msgState;
    }

    public long getTimestemp() {
        return timestemp;
    }

    public String getGuid() {
        return guid;
    }
}
