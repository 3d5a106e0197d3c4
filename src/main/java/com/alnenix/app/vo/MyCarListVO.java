/*
 * Holds one page of entries as a total, an untyped footer and a list of RowsBean rows, plus
 * whatever BaseVO adds. Each row names a vehicle, user, proposer, operator and department manager.
 * Every accessor reads or writes one field directly, with no checks, copying or conversion, so
 * callers get back exactly what was last set. Nothing here ties total to the size of rows: the two
 * are set separately and can differ. RowsBean is a flat record of ids, names, int codes and
 * preformatted text for a single entry.
 */
package com.alnenix.app.vo;

import java.util.List;

public class MyCarListVO extends BaseVO{

    /**
     * total is a primitive int, so it reads 0 both when it was never set and when it was set to
     * zero, and callers cannot tell the two apart.
     */
    private int total;
    /**
     * footer is typed Object, so this class puts no limit on its shape. It stays null until
     * setFooter runs, and callers must check its runtime type before casting it.
     */
    private Object footer;
    /**
     * rows starts out null, not empty, so any loop over getRows() needs a null check until an
     * instance has been filled.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getFooter() {
        return footer;
    }

    public void setFooter(Object footer) {
        this.footer = footer;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes made through that
     * list, or through the one getRows returns, show up in this object.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Each row keeps its times as ready-made strings (vuStartStr, vuEndStr, vuReqestDateStr,
     * createTimeStr) and parses no dates. Its ids, status codes and mileage are primitive ints
     * that read 0 when unset.
     */
    public static class RowsBean {
        private String vuDriver;
        private String vuEndStr;
        private String vuDestination;
        private String vuOperatorName;
        /**
         * Several ids pair with name strings: vuProposerId with vuProposerName, vuOperatorId with
         * vuOperatorName, deptManagerId with deptManagerName, and vuUserId with vuUserName.
         * Nothing here keeps each pair consistent, so setting one leaves its partner unchanged.
         */
        private int vuProposerId;
        private int vehicleId;
        private int vuUserId;
        private String vuRemark;
        private String vuStartStr;
        /**
         * status and dmerStatus are separate int codes. The class gives neither value a meaning or
         * a range, and it does not check them.
         */
        private int status;
        private int sid;
        private int vuMileage;
        private String vuUserName;
        private String vehicleName;
        private String smsRemind;
        /**
         * sms2Remind is typed Object, unlike smsRemind, which is a String. Reading it as text
         * therefore needs a type check first.
         */
        private Object sms2Remind;
        private int dmerStatus;
        private String vuProposerName;
        private int deptManagerId;
        private String vuReqestDateStr;
        private int vuOperatorId;
        private String createTimeStr;
        private String deptManagerName;
        /**
         * Three separate reason strings live here, and each setter writes only its own field.
         */
        private String vuReason;
        private String deptReason;
        private String operatorReason;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSmsRemind() {
            return smsRemind;
        }

        public void setSmsRemind(String smsRemind) {
            this.smsRemind = smsRemind;
        }

        public Object getSms2Remind() {
            return sms2Remind;
        }

        public void setSms2Remind(Object sms2Remind) {
            this.sms2Remind = sms2Remind;
        }

        public String getDeptReason() {
            return deptReason;
        }

        public void setDeptReason(String deptReason) {
            this.deptReason = deptReason;
        }

        public int getDmerStatus() {
            return dmerStatus;
        }

        public void setDmerStatus(int dmerStatus) {
            this.dmerStatus = dmerStatus;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(int vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getVuStartStr() {
            return vuStartStr;
        }

        public void setVuStartStr(String vuStartStr) {
            this.vuStartStr = vuStartStr;
        }

        public String getVuEndStr() {
            return vuEndStr;
        }

        public void setVuEndStr(String vuEndStr) {
            this.vuEndStr = vuEndStr;
        }

        public int getVuMileage() {
            return vuMileage;
        }

        public void setVuMileage(int vuMileage) {
            this.vuMileage = vuMileage;
        }

        public String getVuReason() {
            return vuReason;
        }

        public void setVuReason(String vuReason) {
            this.vuReason = vuReason;
        }

        public String getVuDriver() {
            return vuDriver;
        }

        public void setVuDriver(String vuDriver) {
            this.vuDriver = vuDriver;
        }

        public int getVuUserId() {
            return vuUserId;
        }

        public void setVuUserId(int vuUserId) {
            this.vuUserId = vuUserId;
        }

        public String getVuRemark() {
            return vuRemark;
        }

        public void setVuRemark(String vuRemark) {
            this.vuRemark = vuRemark;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

        public int getVuProposerId() {
            return vuProposerId;
        }

        public void setVuProposerId(int vuProposerId) {
            this.vuProposerId = vuProposerId;
        }

        public int getVuOperatorId() {
            return vuOperatorId;
        }

        public void setVuOperatorId(int vuOperatorId) {
            this.vuOperatorId = vuOperatorId;
        }

        public int getDeptManagerId() {
            return deptManagerId;
        }

        public void setDeptManagerId(int deptManagerId) {
            this.deptManagerId = deptManagerId;
        }

        public String getVuDestination() {
            return vuDestination;
        }

        public void setVuDestination(String vuDestination) {
            this.vuDestination = vuDestination;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getOperatorReason() {
            return operatorReason;
        }

        public void setOperatorReason(String operatorReason) {
            this.operatorReason = operatorReason;
        }

        public String getVuProposerName() {
            return vuProposerName;
        }

        public void setVuProposerName(String vuProposerName) {
            this.vuProposerName = vuProposerName;
        }

        public String getVuReqestDateStr() {
            return vuReqestDateStr;
        }

        public void setVuReqestDateStr(String vuReqestDateStr) {
            this.vuReqestDateStr = vuReqestDateStr;
        }

        public String getVuOperatorName() {
            return vuOperatorName;
        }

        public void setVuOperatorName(String vuOperatorName) {
            this.vuOperatorName = vuOperatorName;
        }

        public String getDeptManagerName() {
            return deptManagerName;
        }

        public void setDeptManagerName(String deptManagerName) {
            this.deptManagerName = deptManagerName;
        }

        public String getVuUserName() {
            return vuUserName;
        }

        public void setVuUserName(String vuUserName) {
            this.vuUserName = vuUserName;
        }
    }
}
