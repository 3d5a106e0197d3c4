/*
 * Holds a boolean state, a message and one RtDataBean with three int fields, runId, flowId and
 * frpSid, each exposed by a plain getter and setter.
 */
package com.alnenix.app.vo;

public class WorkCreateCommitVO extends BaseVO {

    private boolean rtState;
    private RtDataBean rtData;
    private String rtMsg;

    public boolean isRtState() {
        return rtState;
    }

    public void setRtState(boolean rtState) {
        this.rtState = rtState;
    }

    public RtDataBean getRtData() {
        return rtData;
    }

    public void setRtData(RtDataBean rtData) {
        this.rtData = rtData;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    public static class RtDataBean {

        /**
         * The three ids are primitive ints, so an RtDataBean that was never filled reports 0 for
         * each. rtData itself stays null until setRtData is called.
         */
        private int runId;
        private int flowId;
        private int frpSid;

        public int getRunId() {
            return runId;
        }

        public void setRunId(int runId) {
            this.runId = runId;
        }

        public int getFlowId() {
            return flowId;
        }

        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }

        public int getFrpSid() {
            return frpSid;
        }

        public void setFrpSid(int frpSid) {
            this.frpSid = frpSid;
        }
    }
}
