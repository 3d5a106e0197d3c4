/*
 * Holds one row of a message list (name, picture, time, last message, session id, unread count,
 * sex, type and a top value) and orders rows by top, largest first.
 */
package com.alnenix.app.activity.msg.vo;

import android.support.annotation.NonNull;

import com.alnenix.app.vo.BaseVO;

public class MsgListVO extends BaseVO implements Comparable {
    public int top;
    public String name, pic, time, msg, session_id;
    public int unReadCount;
    public int sex, type;

    public MsgListVO() {
    }

    public MsgListVO(String name, String pic, String time, int unReadCount, String msg, int sex, String session_id, int type, int top) {
        this.top = top;
        this.name = name;
        this.type = type;
        this.pic = pic;
        this.time = time;
        this.unReadCount = unReadCount;
        this.msg = msg;
        this.sex = sex;
        this.session_id = session_id;
    }

    /**
     * Subtracts this.top from the other row's top, so a larger top sorts first. With this.top 0
     * and another.top 1 the result is 1, so this row comes after. another must be a MsgListVO, or
     * the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object another) {

        //倒序
        return ((MsgListVO) another).top - this.top;
    }
}
