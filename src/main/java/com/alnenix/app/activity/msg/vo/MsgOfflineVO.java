package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

/**
 * One offline message in the list the IM plugin's offlinemsg answers. type 2 is a group message,
 * whose toId is the group.
 */
public class MsgOfflineVO extends BaseVO {

    private int id;
    private int type;
    private String fromId;
    private String fromName;
    private String toId;
    private String toName;
    private String content;
    private String time;
    private long timestamp;
    private String guid;
    private String ico;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToId() {
        return toId;
    }

    public String getToName() {
        return toName;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getIco() {
        return ico;
    }
}
