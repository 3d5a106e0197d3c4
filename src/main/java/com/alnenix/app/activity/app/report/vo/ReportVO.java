package com.alnenix.app.activity.app.report.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Reports of one category, from /seniorReport/datagridViews.action.
 */
public class ReportVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One report; uuid is the reportId of its show page and tplName its title.
     */
    public static class RowsBean {

        private String uuid;
        private String tplName;

        public String getUuid() {
            return uuid;
        }

        public String getTplName() {
            return tplName;
        }
    }
}
