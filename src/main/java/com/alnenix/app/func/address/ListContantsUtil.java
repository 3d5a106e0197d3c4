package com.alnenix.app.func.address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录字母索引：每组标题（字母）在列表中的顶部位置（像素）
 */
public class ListContantsUtil {

	public static List<String> indexPositionList = new ArrayList<String>();
	public static Map<String, Integer> indexPositionMap = new HashMap<String, Integer>();
}
