package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Answer to the IM plugin's getroominfo: the group, its owner and its members.
 */
public class GroupInfoVO extends BaseVO {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String name;
        private String subject;
        private AdminBean admin;
        private List<MembersBean> members;

        public String getName() {
            return name;
        }

        public String getSubject() {
            return subject;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        /**
         * The group's owner.
         */
        public static class AdminBean {

            private String uid;
            private String name;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One member; ico is the attachment id of the member's avatar, empty when there is none.
         */
        public static class MembersBean {

            private String uid;
            private String name;
            private String ico;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIco() {
                return ico;
            }
        }
    }
}
