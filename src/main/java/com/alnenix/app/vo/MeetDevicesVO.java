package com.alnenix.app.vo;

import java.util.List;

public class MeetDevicesVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int sid;
        private String equipmentName;

        public boolean isChoice = false;

        public int getSid() {
            return sid;
        }

        public String getEquipmentName() {
            return equipmentName;
        }
    }
}
