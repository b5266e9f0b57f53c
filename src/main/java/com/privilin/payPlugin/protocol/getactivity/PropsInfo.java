/*
 * Carries one prop's details as strings, and every field is null until its setter runs. The class
 * is Serializable with a fixed id, so an instance can travel as an Intent extra; the recharge page
 * reads such an instance back from the "prop" extra. Values are stored unchecked, and state holds
 * the text codes listed in the class comment.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.io.Serializable;

/**
 * One prop. state: "1" usable, "2" used, "3" invalid.
 */
public final class PropsInfo implements Serializable {

	/**
	 * Kept fixed so that an instance written into an Intent reads back as this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String scale;
	private String count;
	private String propsType;
	private String begin_time;
	private String time;
	private String state;
	private String rule;

	public final void setId(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setScale(String scale) {
		this.scale = scale;
	}

	public final String getScale() {
		return scale;
	}

	public final void setCount(String count) {
		this.count = count;
	}

	public final String getCount() {
		return count;
	}

	public final void setPropsType(String propsType) {
		this.propsType = propsType;
	}

	public final void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public final String getBegin_time() {
		return begin_time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getTime() {
		return time;
	}

	public final void setState(String state) {
		this.state = state;
	}

	public final String getState() {
		return state;
	}

	public final void setRule(String rule) {
		this.rule = rule;
	}

	public final String getRule() {
		return rule;
	}
}
