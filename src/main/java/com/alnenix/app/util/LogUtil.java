/*
 * Wraps android.util.Log with a global on/off flag and a default tag. It also has helpers that log
 * the calling class, method and line. Every method checks the isLog constant except the two
 * showLogCat versions, which always log.
 */
package com.alnenix.app.util;

import android.util.Log;

public class LogUtil {
    /**
     * A compile-time constant; while it is true, every guarded call below reaches Log.
     */
    private static final boolean isLog = true; // 是否显示debug输出信息
    private static final String TAG = "zatp";
    
    public static void  logE(String tag, String msg) {
        if(isLog) {
            Log.e(tag, msg);
        }
    }
    public static void logE(String msg){
        if(isLog){
            // A null message is logged as the text null.
            Log.e(TAG,msg==null?"null":msg);
        }
    }
    public static void logE(int msg){
        if(isLog){
            Log.e(TAG,msg+"");
        }
    }

    public static void  logD(String tag, String msg) {
        if(isLog) {
            Log.d(tag, msg);
        }
    }
    public static void  logD(String msg) {
        if(isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void logErrorOnNet(String error ){//网络请求返回的错误信息
        if (isLog) {
            Log.e("netnetnet", "logErrorOnNet: \t"+ error );
        }
    }
    public static void showLogCat(String msg) { // 定位调用位置
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        int n = -1;
        // Finds the first stack frame belonging to showLogCat; the frame after it belongs to the
        // method that called showLogCat.
        for (int i = 0; i < sts.length; i++) {
            if (sts[i].getMethodName().compareTo("showLogCat") == 0) {
                n = i;
                n++;
                break;
            }
        }

        String className = sts[n].getClassName();
        // Keeps only the simple class name, so com.a.b.Foo becomes Foo for the file part of the
        // position line.
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = sts[n].getMethodName();
        String lineNumber = String.valueOf(sts[n].getLineNumber());
        Log.i("yuyuyu", msg);
        // Writes a second entry under the tag plus " position", for example at
        // com.a.b.Foo.bar(Foo.java:42).
        Log.i("yuyuyu" + " position", "at " + sts[n].getClassName() + "." + methodName + "(" + className + ".java:" + lineNumber + ")");
    }

    public static void showLogCat(String tag , String msg) { // 定位调用位置
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        int n = -1;
        for (int i = 0; i < sts.length; i++) {
            // Same caller lookup as the one-argument version; the message and position go under
            // the caller's tag.
            if (sts[i].getMethodName().compareTo("showLogCat") == 0) {
                n = i;
                n++;
                break;
            }
        }

        String className = sts[n].getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = sts[n].getMethodName();
        String lineNumber = String.valueOf(sts[n].getLineNumber());
        Log.i(tag, msg);
        Log.i(tag + " position", "at " + sts[n].getClassName() + "." + methodName + "(" + className + ".java:" + lineNumber + ")");
    }
}
