/*
 * Empty Serializable base that each subclass extending it inherits Serializable from.
 */
package com.alnenix.app.vo;

import java.io.Serializable;

public class BaseVO implements Serializable {
}
