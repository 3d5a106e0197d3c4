/*
 * Stand-in for com.huawei.hms.push.RemoteMessage (Huawei push SDK: a message pushed to the app). No vendor service
 * is here, so none arrives.
 */
package com.huawei.hms.push;

public class RemoteMessage {
}
