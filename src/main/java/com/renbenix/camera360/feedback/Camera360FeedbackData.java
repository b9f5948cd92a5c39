package com.renbenix.camera360.feedback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One feedback message: its text, who wrote it ("me" for the user, anything else is the service
 * side), its time and status, and extra fields sent along with it (e.g. an order id). Passed
 * between screens as a Serializable intent extra.
 */
public class Camera360FeedbackData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String message;
	private String name;
	private long time;
	private int status;
	private HashMap<String, String> extra;

	public Camera360FeedbackData() {
	}

	public Camera360FeedbackData(String message, String name, long time, int status) {
		this.message = message;
		this.name = name;
		this.time = time;
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public HashMap<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = extra == null ? null : new HashMap<String, String>(extra);
	}
}
