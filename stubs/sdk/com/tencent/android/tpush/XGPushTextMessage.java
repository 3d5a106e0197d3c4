/*
 * Stand-in for com.tencent.android.tpush.XGPushTextMessage (Tencent XG push SDK: a text message pushed to the app:
 * title, content and the sender's custom content, a JSON text).
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
