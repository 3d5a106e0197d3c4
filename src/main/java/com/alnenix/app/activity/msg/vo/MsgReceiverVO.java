package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

/**
 * Body of an incoming XMPP chat message. t is the kind (1 one-to-one, 2 group, 50 system notice),
 * c the content, id and name the sender, gid and gname the group, no the notice title.
 */
public class MsgReceiverVO extends BaseVO {

    private int t;
    private String c;
    private String id;
    private String name;
    private String gid;
    private String gname;
    private String ico;
    private String msgId;
    private String no;

    public int getT() {
        return t;
    }

    public String getC() {
        return c;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getIco() {
        return ico;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNo() {
        return no;
    }
}
