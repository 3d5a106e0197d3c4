package com.alnenix.app.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnenix.app.activity.maillist.myinterface.HasID;

import java.util.List;

public class ChoicePersonVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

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
        private String userId;

        public RtDataBean(){}

        protected RtDataBean(Parcel in) {
            level = in.readInt();
            isCheck = in.readByte() != 0;
            isOpen = in.readByte() != 0;
            id = in.readString();
            hasChilds = in.readByte() != 0;
            name = in.readString();
            pid = in.readString();
            type = in.readString();
            userId = in.readString();
        }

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

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public boolean equals(Object o) {
            RtDataBean obj = (RtDataBean) o;
            return this.getId().equals(obj.getId());
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
            dest.writeString(userId);
        }
    }
}
