package com.alnenix.app.activity.maillist.choice.vo;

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
     * One person; the picker uses uuid as both id and userId of the chosen entry.
     */
    public static class RowsBean {

        private int uuid;
        private String userName;

        public int getUuid() {
            return uuid;
        }

        public String getUserName() {
            return userName;
        }
    }
}
