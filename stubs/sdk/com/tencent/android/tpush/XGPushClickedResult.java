/*
 * Stand-in for com.tencent.android.tpush.XGPushClickedResult (Tencent XG push SDK: the outcome of a click on a notification).
 * The app registers with XG nowhere and the stand-in shows no notifications, so none is ever made.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
