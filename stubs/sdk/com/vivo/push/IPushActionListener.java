/*
 * Stand-in for com.vivo.push.IPushActionListener (vivo push SDK: hears the outcome of a push action, 0 = success).
 */
package com.vivo.push;

public interface IPushActionListener {

	void onStateChanged(int state);
}
