package com.alnenix.app.activity.app.report.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Report categories: each row's sid is the catId of its report list.
 */
public class ReportListVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int sid;
        private String name;

        public int getSid() {
            return sid;
        }

        public String getName() {
            return name;
        }
    }
}
