package com.alnenix.app.activity.app.vo;

import com.alnenix.app.vo.BaseVO;

import java.util.List;

/**
 * One level of the subordinates tree from /diaryController/getXsTree.action.
 */
public class JourUnderListVO extends BaseVO {

    private List<RtDataBean> rtData;

    public List<RtDataBean> getRtData() {
        return rtData;
    }

    /**
     * One tree node. id, name and parent come from the server; level and myOpen are set on the
     * phone: the depth in the shown list and whether the node's children are shown.
     */
    public static class RtDataBean {

        private String id;
        private String name;
        private boolean parent;
        private int level;
        private boolean myOpen;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isParent() {
            return parent;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isMyOpen() {
            return myOpen;
        }

        public void setMyOpen(boolean myOpen) {
            this.myOpen = myOpen;
        }
    }
}
