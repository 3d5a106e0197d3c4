package com.alnenix.app.vo;

public class SkydrivePermissionVO extends BaseVO {

    private RtDataBean rtData;

    public RtDataBean getRtData() {
        return rtData;
    }

    public static class RtDataBean {

        private int rootFolderPriv;

        public int getRootFolderPriv() {
            return rootFolderPriv;
        }
    }
}
