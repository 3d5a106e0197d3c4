/*
 * Stand-in for me.rosuh.filepicker.config.AbstractFileFilter (the caller's filter that gets each folder's rows
 * and returns the rows to show, in the order to show them).
 */
package me.rosuh.filepicker.config;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import me.rosuh.filepicker.bean.FileItemBeanImpl;

public abstract class AbstractFileFilter {

	@NotNull
	public abstract ArrayList<FileItemBeanImpl> doFilter(@NotNull ArrayList<FileItemBeanImpl> list);
}
