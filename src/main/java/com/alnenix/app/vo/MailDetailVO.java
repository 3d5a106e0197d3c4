package com.alnenix.app.vo;

public class MailDetailVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private String psnName;
        private String nickName;
        private String sex;
        private String birthday;
        private String email;
        private String mobilNo;
        private String telNoDept;
        private String deptName;
        private String ministration;

        public String getPsnName() {
            return psnName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
        }

        public String getMobilNo() {
            return mobilNo;
        }

        public String getTelNoDept() {
            return telNoDept;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getMinistration() {
            return ministration;
        }
    }
}
