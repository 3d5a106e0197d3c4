package com.alnenix.app.vo;

import java.util.List;

public class WorkCreateTypeVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int sortId;
        private String sortName;

        public int getSortId() {
            return sortId;
        }

        public String getSortName() {
            return sortName;
        }
    }
}
