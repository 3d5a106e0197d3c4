package com.alnenix.app.activity.mine.foot;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * Footprints of one day, from /TeeFootPrintController/findFootPrintList.action.
 */
public class FootPositionVO extends BaseVO {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One footprint: coordinateX is the longitude and coordinateY the latitude, as text.
     */
    public static class RowsBean {

        private String coordinateX;
        private String coordinateY;

        public String getCoordinateX() {
            return coordinateX;
        }

        public String getCoordinateY() {
            return coordinateY;
        }
    }
}
