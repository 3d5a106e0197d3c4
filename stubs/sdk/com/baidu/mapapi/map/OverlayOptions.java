/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK: something drawn over a map, added with
 * BaiduMap.addOverlay).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
