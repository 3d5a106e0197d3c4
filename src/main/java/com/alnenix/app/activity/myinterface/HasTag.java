/*
 * Interface for objects that expose a string tag through a single getter.
 */
package com.alnenix.app.activity.myinterface;

public interface HasTag {
    String getTag();
}
