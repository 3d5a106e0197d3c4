package com.alnenix.app.vo;

import java.util.List;

public class IPPickerBossVO extends BaseVO {

    private int which;
    private List<DataBean> data;

    public void setWhich(int which) {
        this.which = which;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String ipName = "";
        private String ipValue = "";
        private int position;

        public String getIpName() {
            return ipName;
        }

        public void setIpName(String ipName) {
            this.ipName = ipName;
        }

        public String getIpValue() {
            return ipValue;
        }

        public void setIpValue(String ipValue) {
            this.ipValue = ipValue;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
