/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu search SDK: the point found for an address).
 * The app makes no forward lookups, so none is ever made.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
