package app.task.model;

import app.util.AppPaths;
import app.core.TaskBase;
import forum.poll.OnlineTimer;

/**
 * Task row model. String fields start as "" rather than null, so getters return "" until a setter
 * is called.
 */
public class DownloadTask extends TaskBase {
	private String title = "";
	private String rawValue = "";
	private boolean numeric;
	private int order;
	private boolean enabled;
	private OnlineTimer config;
	private int retryCount;
	private String savePath = "";
	private String fileName = "";
	private boolean resumable;
	private boolean finished;

	public DownloadTask() {
	}

	public void setTitle(String s) {
		title = s;
	}

	public synchronized void setRawValue(String s) {
		rawValue = s;
	}

	public void setNumeric(boolean b) {
		numeric = b;
	}

	public void setOrder(int o) {
		order = o;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setConfig(OnlineTimer t) {
		config = t;
	}

	public void setRetryCount(int c) {
		retryCount = c;
	}

	public void setSavePath(String s) {
		savePath = s;
	}

	public void setFileName(String s) {
		fileName = s;
	}

	public void setResumable(boolean b) {
		resumable = b;
	}

	public void setFinished(boolean b) {
		finished = b;
	}

	public String getTitle() {
		return title;
	}

	public String getRawValue() {
		return rawValue;
	}

	/**
	 * Numeric tasks show rawValue formatted through AppPaths.format. If the text does not parse as
	 * an int (for example "", "12a" or a value past Integer.MAX_VALUE), the raw text is returned
	 * unchanged.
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

	public int getOrder() {
		return order;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public OnlineTimer getConfig() {
		return config;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean getResumable() {
		return resumable;
	}

	public boolean getFinished() {
		return finished;
	}
}
