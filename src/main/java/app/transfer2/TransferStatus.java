/*
 * Accessors a transfer's display reads and writes: text, label, integer progress, total and done
 * byte counts, speed and remaining-time text, state and a finished flag.
 */
package app.transfer2;

public interface TransferStatus {

	public void setText(String text);

	public void setProgress(int progress);

	public int getProgress();

	public long getTotal();

	public String getLabel();

	public void setLabel(String label);

	public int getState();

	public String getSpeedText();

	public long getDoneBytes();

	public void setDoneBytes(long doneByte);

	public void setRemainingText(String text);

	public boolean isFinished();
}
