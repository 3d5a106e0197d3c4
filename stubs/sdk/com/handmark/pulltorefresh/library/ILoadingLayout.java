/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (the label area shown while pulling a list):
 * only the last-updated label that the list screens set.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
