/*
 * Holds custom permission names as string constants, nested in a permission class as Android's
 * generated Manifest does, so other code can refer to them instead of repeating the literals.
 */
package com.alnenix.app;

public final class Manifest {

    public static final class permission {
        /**
         * 自定义默认推送权限
         */
        public static final String C2D_MESSAGE = "com.alnenix.app.permission.C2D_MESSAGE";

        /**
         * push sdk 内部自定义权限
         */
        public static final String PROCESS_PUSH_MSG = "com.alnenix.app.permission.PROCESS_PUSH_MSG";

        /**
         * mi push sdk 内部自定义权限
         */
        public static final String MIPUSH_RECEIVE = "com.alnenix.app.permission.MIPUSH_RECEIVE";

        /**
         * push 内容服务提供者需要的权限
         */
        public static final String PUSH_WRITE_PROVIDER = "com.alnenix.app.permission.PUSH_WRITE_PROVIDER";


        /**
         * 內容服务提供者需要的权限
         */
        public static final String PUSH_PROVIDER = "com.alnenix.app.permission.PUSH_PROVIDER";

        /**
         * Unlike the five constants above, this name adds a push segment before permission, so it
         * does not follow their prefix pattern.
         */
        public static final String MESSAGE = "com.alnenix.app.push.permission.MESSAGE";
    }
}
