/*
 * Carries one notice as six String fields that start null. It is Serializable so that LoginHandler
 * can put it into a Bundle under "ZHNoticeBean" when it opens the notice page.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * One notice from the platform.
 */
public final class ZHNoticeBean implements Serializable {

	/**
	 * Fixed, so a notice serialized into a Bundle reads back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String button;
	private String type;
	private String url;

	public final void setId(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContent() {
		return content;
	}

	public final void setButton(String button) {
		this.button = button;
	}

	public final String getButton() {
		return button;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
