/*
 * Holds a vehicle use request result as a boolean flag, a message and a nested RtDataBean, each in
 * a plain field behind a getter and setter that neither check nor convert values. RtDataBean
 * stores the trip, vehicle, applicant, approver and reminder data. It has two separate status ints
 * and two reason strings, one pair for the department manager and one for the operator. The fields
 * are independent, so ids, names and statuses must be set consistently by the code that fills the
 * bean, and rtData must be null-checked before use.
 */
package com.alnenix.app.vo;

public class MyCarDetailVO extends BaseVO {

    /**
     * Null until setRtData runs, so readers of the request fields must check it first.
     */
    private RtDataBean rtData;
    private String rtMsg;
    /**
     * A primitive, so an unfilled result reads false, the same as a reported failure.
     */
    private boolean rtState;

    public RtDataBean getRtData() {
        return rtData;
    }

    public void setRtData(RtDataBean rtData) {
        this.rtData = rtData;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }

    /**
     * Separate from the LoginVO and MeetingDeatilVO nested classes with the same simple name;
     * qualify it as MyCarDetailVO.RtDataBean where several are in scope.
     */
    public static class RtDataBean {

        private String vuDestination;
        private String vehicleName;
        /**
         * deptManagerId, vehicleId, vuUserId, vuOperatorId and vuProposerId are primitive ints, so
         * an unset id reads 0, while the matching name fields are Strings that start null.
         */
        private int deptManagerId;
        /**
         * vuStartStr and vuEndStr are stored only as strings, with no parsing or ordering check
         * here, so an end earlier than the start is kept as given.
         */
        private String vuStartStr;
        /**
         * An unchecked int, so a negative value is stored as given and an unset value reads 0.
         */
        private int vuMileage;
        private int vehicleId;
        private String vuEndStr;
        private String vuDriver;
        private int vuUserId;
        private String vuReason;
        private String vuRemark;
        private String vuProposerName;
        private String vuReqestDateStr;
        private String vuOperatorName;
        private String deptManagerName;
        private String createTimeStr;
        private String vuUserName;
        /**
         * status and dmerStatus are two independent ints with no constants or checks here, and
         * setting one never changes the other.
         */
        private int status;
        private int dmerStatus;
        private int vuOperatorId;
        private int vuProposerId;
        /**
         * Typed Object while smsRemind is a String, so this value needs a type check before use.
         */
        private Object sms2Remind;
        /**
         * deptReason and operatorReason are separate strings, and nothing here links either one to
         * dmerStatus or status.
         */
        private String deptReason;
        private String operatorReason;
        private String smsRemind;
        private int sid;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public Object getSms2Remind() {
            return sms2Remind;
        }

        public void setSms2Remind(Object sms2Remind) {
            this.sms2Remind = sms2Remind;
        }

        public int getDmerStatus() {
            return dmerStatus;
        }

        public void setDmerStatus(int dmerStatus) {
            this.dmerStatus = dmerStatus;
        }

        public String getDeptReason() {
            return deptReason;
        }

        public void setDeptReason(String deptReason) {
            this.deptReason = deptReason;
        }

        public String getOperatorReason() {
            return operatorReason;
        }

        public void setOperatorReason(String operatorReason) {
            this.operatorReason = operatorReason;
        }

        public String getVuUserName() {
            return vuUserName;
        }

        public void setVuUserName(String vuUserName) {
            this.vuUserName = vuUserName;
        }

        public String getSmsRemind() {
            return smsRemind;
        }

        public void setSmsRemind(String smsRemind) {
            this.smsRemind = smsRemind;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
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

        public String getVuDestination() {
            return vuDestination;
        }

        public void setVuDestination(String vuDestination) {
            this.vuDestination = vuDestination;
        }

        public int getDeptManagerId() {
            return deptManagerId;
        }

        public void setDeptManagerId(int deptManagerId) {
            this.deptManagerId = deptManagerId;
        }

        public String getVuStartStr() {
            return vuStartStr;
        }

        public void setVuStartStr(String vuStartStr) {
            this.vuStartStr = vuStartStr;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(int vehicleId) {
            this.vehicleId = vehicleId;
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

        public String getVuReason() {
            return vuReason;
        }

        public void setVuReason(String vuReason) {
            this.vuReason = vuReason;
        }

        public String getVuRemark() {
            return vuRemark;
        }

        public void setVuRemark(String vuRemark) {
            this.vuRemark = vuRemark;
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
    }
}
