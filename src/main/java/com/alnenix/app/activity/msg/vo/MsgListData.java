package com.alnenix.app.activity.msg.vo;

import android.support.annotation.NonNull;

/**
 * One row of the session list, read from session_list_<userId>.
 */
public class MsgListData implements Comparable<MsgListData> {

    private String name;
    private String pic;
    private String time;
    private int unReadCount;
    private String msg;
    private String session_id;
    private int sex;
    private int top;
    private int type;

    public MsgListData(String name, String pic, String time, int unReadCount, String msg, String session_id, int sex, int top, int type) {
        this.name = name;
        this.pic = pic;
        this.time = time;
        this.unReadCount = unReadCount;
        this.msg = msg;
        this.session_id = session_id;
        this.sex = sex;
        this.top = top;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getMsg() {
        return msg;
    }

    public int getTop() {
        return top;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getType() {
        return type;
    }

    /**
     * Sorts by top, highest first, so pinned sessions come before the others.
     */
    @Override
    public int compareTo(@NonNull MsgListData another) {

        //倒序
        return another.top - this.top;
    }
}
