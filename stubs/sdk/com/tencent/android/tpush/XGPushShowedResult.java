/*
 * Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push SDK: the outcome of showing a notification).
 * The app registers with XG nowhere and the stand-in shows no notifications, so none is ever made.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
