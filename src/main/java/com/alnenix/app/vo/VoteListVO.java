package com.alnenix.app.vo;

import java.util.List;

public class VoteListVO extends BaseVO {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int sid;
        private String subject;
        private String begin;
        private String end;
        private int flag;
        private String flagDesc;
        private int viewBtn;
        private int voteBtn;

        public int getSid() {
            return sid;
        }

        public String getSubject() {
            return subject;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public int getFlag() {
            return flag;
        }

        public String getFlagDesc() {
            return flagDesc;
        }

        public int getViewBtn() {
            return viewBtn;
        }

        public int getVoteBtn() {
            return voteBtn;
        }
    }
}
