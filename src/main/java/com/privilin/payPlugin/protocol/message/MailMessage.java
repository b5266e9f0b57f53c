/*
 * Plain holder for a mail message's user id, app id, session id, subject and body, all strings
 * that start empty, with one getter and one setter per field.
 */
package com.privilin.payPlugin.protocol.message;

public final class MailMessage {
	
	/**
	 * Defaults are empty strings, so a getter returns null only after its setter was passed null.
	 */
	private String userId="";//用户id
	private String appId="";//应用Id
	private String sessionId="";//session
	private String subject = "";//主题
	private String body="";//正文
	public final void setBody(String mbody) {
		body = mbody;
	}
	public final void setUserId(String mUserId) {
		userId = mUserId;
	}
	public final void setAppId(String mAppId) {
		appId = mAppId;
	}
	public final void setSessionId(String mSessionId) {
		sessionId = mSessionId;
	}
	public final String getUserId() {
		return userId;
	}
	public final String getAppId() {
		return appId;
	}
	public final String getSessionId() {
		return sessionId;
	}
	public final String getBody() {
		return body;
	}
	public final String getSubject() {
		return subject;
	}
	public final void setSubject(String subject) {
		this.subject = subject;
	}
}
