/*
 * Holds a result made of a boolean state, a message and a list of RtDataBean entries. Each entry
 * has an id, name, pid, type and hasChilds, plus the mutable level, isCheck and isOpen fields.
 * Entries flatten to an Android Parcel and are rebuilt through CREATOR, so writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. Entries compare equal by id
 * alone.
 */
package com.alnenix.app.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnenix.app.activity.maillist.myinterface.HasID;

import java.util.List;

public class ChoiceDeptVO extends BaseVO {

    private boolean rtState;
    private String rtMsg;
    /**
     * setRtData stores the caller's list and getRtData returns that same list, so both sides share
     * one list.
     */
    private List<RtDataBean> rtData;

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    public void setRtData(List<RtDataBean> rtData) {
        this.rtData = rtData;
    }

    /**
     * The public fields level, isCheck and isOpen can be changed directly without setters, and all
     * three travel through the parcel.
     */
    public static class RtDataBean implements HasID, Parcelable {
        // 当前的级别
        public int level = 0;
        // 当前的条目是否被选中
        public boolean isCheck = false;
        public boolean isOpen = false;
        private String id;
        private boolean hasChilds;
        private String name;
        private String pid;
        private String type;

        /**
         * Leaves level at 0, the three booleans false and the four strings null.
         */
        public RtDataBean(){}

        /**
         * Reads in the same order as writeToParcel; a Parcel holds no field names, so moving one
         * read or write on its own shifts every later value. Any stored byte other than 0 reads
         * back as true.
         */
        protected RtDataBean(Parcel in) {
            level = in.readInt();
            isCheck = in.readByte() != 0;
            isOpen = in.readByte() != 0;
            id = in.readString();
            hasChilds = in.readByte() != 0;
            name = in.readString();
            pid = in.readString();
            type = in.readString();
        }

        /**
         * Android looks up this static field by name to rebuild entries; newArray only allocates a
         * typed array of nulls.
         */
        public static final Creator<RtDataBean> CREATOR = new Creator<RtDataBean>() {
            @Override
            public RtDataBean createFromParcel(Parcel in) {
                return new RtDataBean(in);
            }

            @Override
            public RtDataBean[] newArray(int size) {
                return new RtDataBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isHasChilds() {
            return hasChilds;
        }

        public void setHasChilds(boolean hasChilds) {
            this.hasChilds = hasChilds;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Only the ids are compared: entries with id "7" and names "A" and "B" are equal, so
         * List.contains and remove match entries by id.
         */
        @Override
        public boolean equals(Object o) {
            RtDataBean obj = (RtDataBean) o;
            return this.getId().equals(obj.getId());
        }

        /**
         * 0 means the flattened form holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes each boolean as one byte, e.g. isCheck true as 1 and false as 0; the flags
         * argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeByte((byte) (isCheck ? 1 : 0));
            dest.writeByte((byte) (isOpen ? 1 : 0));
            dest.writeString(id);
            dest.writeByte((byte) (hasChilds ? 1 : 0));
            dest.writeString(name);
            dest.writeString(pid);
            dest.writeString(type);
        }
    }
}
