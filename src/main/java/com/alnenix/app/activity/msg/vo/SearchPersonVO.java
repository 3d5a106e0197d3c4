package com.alnenix.app.activity.msg.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Persons matching a search, from /mobileOrgController/queryPersons.action.
 */
public class SearchPersonVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One person; userId becomes the chat's session_id.
     */
    public static class RowsBean {

        private String userId;
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
