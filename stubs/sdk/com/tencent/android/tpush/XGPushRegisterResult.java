/*
 * Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push SDK: the outcome of registering with XG).
 * The app registers with XG nowhere and the stand-in shows no notifications, so none is ever made.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
