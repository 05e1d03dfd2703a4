/*
 * Holds the state of one download entry on top of TaskBase: online hours, a raw value, retry
 * count, failure flag, an OnlineTimer, a table row, and a question id with its answer. Each field
 * starts as an empty string, false, zero or null, and only its setter changes it. No setter checks
 * its input. getFormattedValue is the one derived read: when numeric is set, it formats rawValue
 * through AppPaths.
 */
package app.task.model;

import app.util.AppPaths;
import app.core.TaskBase;
import forum.poll.OnlineTimer;

public class DownloadTask extends TaskBase {
	private String onlineHours = "";
	private String rawValue = "";
	private boolean numeric;
	private int retries;
	private boolean failed;
	private OnlineTimer timer;
	private int row;
	private String questionId = "";
	private String answer = "";
	private boolean hasQuestion;
	private boolean ticked;

	public DownloadTask() {
	}

	public void setOnlineHours(String s) {
		onlineHours = s;
	}

	/**
	 * Only this setter is synchronized; getRawValue and getFormattedValue read rawValue without
	 * taking the lock.
	 */
	public synchronized void setRawValue(String s) {
		rawValue = s;
	}

	public void setNumeric(boolean b) {
		numeric = b;
	}

	public void setRetries(int o) {
		retries = o;
	}

	public void setFailed(boolean b) {
		failed = b;
	}

	public void setTimer(OnlineTimer t) {
		timer = t;
	}

	public void setRow(int c) {
		row = c;
	}

	public void setQuestionId(String s) {
		questionId = s;
	}

	public void setAnswer(String s) {
		answer = s;
	}

	public void setHasQuestion(boolean b) {
		hasQuestion = b;
	}

	public void setTicked(boolean b) {
		ticked = b;
	}

	public String getOnlineHours() {
		return onlineHours;
	}

	public String getRawValue() {
		return rawValue;
	}

	/**
	 * When numeric is set, rawValue is parsed as an int and passed to AppPaths.format. A value
	 * that does not parse, such as "" or "12.5", falls back to rawValue unchanged, and so does
	 * every value when numeric is false.
	 */
	public String getFormattedValue() {
		if (numeric) {
			try {
				int cnt = Integer.parseInt(rawValue);
				return AppPaths.format(cnt);
			} catch (NumberFormatException ex) {
				return rawValue;
			}
		} else {
			return rawValue;
		}
	}

	public boolean getNumeric() {
		return numeric;
	}

	public int getRetries() {
		return retries;
	}

	public boolean isFailed() {
		return failed;
	}

	public OnlineTimer getTimer() {
		return timer;
	}

	public int getRow() {
		return row;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public boolean hasQuestion() {
		return hasQuestion;
	}

	public boolean isTicked() {
		return ticked;
	}
}
