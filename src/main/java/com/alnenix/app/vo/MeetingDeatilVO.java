/*
 * Holds a meeting detail result as a boolean flag, a message and a nested RtDataBean, all plain
 * fields behind getters and setters that store and return values without checks or copies.
 * RtDataBean keeps the meeting's times, subject, status, people, room, equipment, reminder and
 * attachment data. Much of it comes as paired id and name strings, or as paired raw and formatted
 * values. No setter updates any other field, so each pair has to be filled consistently by
 * whatever populates the bean. rtData stays null until set, so readers must check it before
 * reaching into the meeting fields.
 */
package com.alnenix.app.vo;

import java.util.List;

/**
 * 实体类：会议详情
 */

public class MeetingDeatilVO extends BaseVO {

    /**
     * Null until setRtData runs, so callers reading meeting fields must guard for that.
     */
    private RtDataBean rtData;
    /**
     * A primitive, so an unfilled result reads as false rather than as unknown.
     */
    private boolean rtState;
    private String rtMsg;

    public RtDataBean getRtData() {
        return rtData;
    }

    public void setRtData(RtDataBean rtData) {
        this.rtData = rtData;
    }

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

    /**
     * Static nested and separate from the LoginVO and MyCarDetailVO classes with the same simple
     * name; refer to it as MeetingDeatilVO.RtDataBean when more than one is in scope.
     */
    public static class RtDataBean {
        /**
         * endTime and startTime are longs held apart from endTimeStr and startTimeStr. Setting one
         * form never changes the other, so both must be set to stay in step, and unset each long
         * reads 0.
         */
        private long endTime;
        private long startTime;
        private String subject;
        /**
         * A plain int with no constants or checks here, so any value is accepted and an unset bean
         * reports 0.
         */
        private int status;
        /**
         * userId and managerId are Strings while recorderId is an int, so these ids cannot be
         * compared or passed around interchangeably without a conversion.
         */
        private String userId;
        private String userName;
        private int sid;
        private String managerName;
        private String meetDateStr;
        private String managerId;
        /**
         * A primitive, so a meeting with no recorder set reads 0 rather than null.
         */
        private int recorderId;
        /**
         * attendee and attendeeName are separate strings, and nothing here splits them or checks
         * that the ids and names line up.
         */
        private String attendee;
        private String meetRoomId;
        private String meetName;
        private String startTimeStr;
        private String endTimeStr;
        private String attendeeName;
        private String meetDesc;
        private String submary;
        private String createTimeStr;
        /**
         * equipmentIds and equipmentNames, like readPeopleIds and readPeopleNames, are independent
         * strings, so one can be updated while the other goes stale.
         */
        private String equipmentIds;
        /**
         * isWriteCalendar, isConfirm and isAttend are ints rather than booleans, so any int is
         * stored as given and an unset flag reads 0.
         */
        private int isWriteCalendar;
        /**
         * Typed Object, as are sms2Remind, attendeeOutName and attendeeNot, so these hold whatever
         * value is assigned and need a type check before use.
         */
        private Object isUpLoadSummary;
        private String smsRemind;
        /**
         * resendHour, resendMinute and resendSeveral are unchecked ints with no enforced range. A
         * minute of 75 or a negative count is stored as it is, and unset they read 0.
         */
        private int resendHour;
        private int resendMinute;
        /**
         * attendeeNotIds and attendeeNotNames are Strings while attendeeNot is Object, and the
         * three are stored independently of each other.
         */
        private String attendeeNotIds;
        private String attendeeNotNames;
        private String readPeopleIds;
        /**
         * attendeeOut is a String but attendeeOutName is Object, so reading the name back needs a
         * cast or a check.
         */
        private String attendeeOut;
        private Object sms2Remind;
        private int resendSeveral;
        private String equipmentNames;
        private int isConfirm;
        private int isAttend;
        private Object attendeeOutName;
        private String meetRoomName;
        private String readPeopleNames;
        private Object attendeeNot;
        private String recorderName;
        /**
         * A wildcard list, so elements come back only as Object, and the compiler rejects adding
         * anything but null through this reference.
         */
        private List<?> attacheModels;

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getManagerName() {
            return managerName;
        }

        public void setManagerName(String managerName) {
            this.managerName = managerName;
        }

        public String getMeetDateStr() {
            return meetDateStr;
        }

        public void setMeetDateStr(String meetDateStr) {
            this.meetDateStr = meetDateStr;
        }

        public String getManagerId() {
            return managerId;
        }

        public void setManagerId(String managerId) {
            this.managerId = managerId;
        }

        public int getRecorderId() {
            return recorderId;
        }

        public void setRecorderId(int recorderId) {
            this.recorderId = recorderId;
        }

        public String getAttendee() {
            return attendee;
        }

        public void setAttendee(String attendee) {
            this.attendee = attendee;
        }

        public String getMeetRoomId() {
            return meetRoomId;
        }

        public void setMeetRoomId(String meetRoomId) {
            this.meetRoomId = meetRoomId;
        }

        public String getMeetName() {
            return meetName;
        }

        public void setMeetName(String meetName) {
            this.meetName = meetName;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public String getAttendeeName() {
            return attendeeName;
        }

        public void setAttendeeName(String attendeeName) {
            this.attendeeName = attendeeName;
        }

        public String getMeetDesc() {
            return meetDesc;
        }

        public void setMeetDesc(String meetDesc) {
            this.meetDesc = meetDesc;
        }

        public String getSubmary() {
            return submary;
        }

        public void setSubmary(String submary) {
            this.submary = submary;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getEquipmentIds() {
            return equipmentIds;
        }

        public void setEquipmentIds(String equipmentIds) {
            this.equipmentIds = equipmentIds;
        }

        public int getIsWriteCalendar() {
            return isWriteCalendar;
        }

        public void setIsWriteCalendar(int isWriteCalendar) {
            this.isWriteCalendar = isWriteCalendar;
        }

        public Object getIsUpLoadSummary() {
            return isUpLoadSummary;
        }

        public void setIsUpLoadSummary(Object isUpLoadSummary) {
            this.isUpLoadSummary = isUpLoadSummary;
        }

        public String getSmsRemind() {
            return smsRemind;
        }

        public void setSmsRemind(String smsRemind) {
            this.smsRemind = smsRemind;
        }

        public int getResendHour() {
            return resendHour;
        }

        public void setResendHour(int resendHour) {
            this.resendHour = resendHour;
        }

        public int getResendMinute() {
            return resendMinute;
        }

        public void setResendMinute(int resendMinute) {
            this.resendMinute = resendMinute;
        }

        public String getAttendeeNotIds() {
            return attendeeNotIds;
        }

        public void setAttendeeNotIds(String attendeeNotIds) {
            this.attendeeNotIds = attendeeNotIds;
        }

        public String getAttendeeNotNames() {
            return attendeeNotNames;
        }

        public void setAttendeeNotNames(String attendeeNotNames) {
            this.attendeeNotNames = attendeeNotNames;
        }

        public String getReadPeopleIds() {
            return readPeopleIds;
        }

        public void setReadPeopleIds(String readPeopleIds) {
            this.readPeopleIds = readPeopleIds;
        }

        public String getAttendeeOut() {
            return attendeeOut;
        }

        public void setAttendeeOut(String attendeeOut) {
            this.attendeeOut = attendeeOut;
        }

        public Object getSms2Remind() {
            return sms2Remind;
        }

        public void setSms2Remind(Object sms2Remind) {
            this.sms2Remind = sms2Remind;
        }

        public int getResendSeveral() {
            return resendSeveral;
        }

        public void setResendSeveral(int resendSeveral) {
            this.resendSeveral = resendSeveral;
        }

        public String getEquipmentNames() {
            return equipmentNames;
        }

        public void setEquipmentNames(String equipmentNames) {
            this.equipmentNames = equipmentNames;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(int isConfirm) {
            this.isConfirm = isConfirm;
        }

        public int getIsAttend() {
            return isAttend;
        }

        public void setIsAttend(int isAttend) {
            this.isAttend = isAttend;
        }

        public Object getAttendeeOutName() {
            return attendeeOutName;
        }

        public void setAttendeeOutName(Object attendeeOutName) {
            this.attendeeOutName = attendeeOutName;
        }

        public String getMeetRoomName() {
            return meetRoomName;
        }

        public void setMeetRoomName(String meetRoomName) {
            this.meetRoomName = meetRoomName;
        }

        public String getReadPeopleNames() {
            return readPeopleNames;
        }

        public void setReadPeopleNames(String readPeopleNames) {
            this.readPeopleNames = readPeopleNames;
        }

        public Object getAttendeeNot() {
            return attendeeNot;
        }

        public void setAttendeeNot(Object attendeeNot) {
            this.attendeeNot = attendeeNot;
        }

        public String getRecorderName() {
            return recorderName;
        }

        public void setRecorderName(String recorderName) {
            this.recorderName = recorderName;
        }

        /**
         * Returns the stored list reference, not a copy, so changes a caller makes to it affect
         * this bean; it is null until setAttacheModels runs.
         */
        public List<?> getAttacheModels() {
            return attacheModels;
        }

        public void setAttacheModels(List<?> attacheModels) {
            this.attacheModels = attacheModels;
        }
    }
}
