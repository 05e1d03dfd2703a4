/*
 * Builds, stores and restores multi-part transfer tasks, and joins downloaded parts into one file.
 * initTask fills a TaskInfo for upload from a local file and, when the splitter returns more than
 * one chunk, adds one SubTask per chunk. toTaskRecord and the two encoders turn a task into text
 * made of bracketed fields "[<...>]" whose inner values are joined by SEPARATOR, and decodeTask
 * reads that text back. mergeChunks picks a free target name in the task's local directory,
 * appends each part from a temp folder into it, then empties and removes that folder. isInside
 * checks every built path against its base directory.
 */
package app.transfer;

import app.util.AppPaths;
import app.util.FileChunker;
import app.util.RegexUtil;
import app.core.model.FileChunk;
import app.core.model.TaskItem;
import app.core.cloud.task.SubTask;
import app.core.cloud.task.TaskInfo;
import app.core.cloud.task.TaskRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件传输工具类
 *
 */
public class TaskFileHelper extends AppPaths {

	/**
	 * 合并分块文件; false when the merge failed
	 */
	public static boolean mergeChunks(TaskInfo task, int bufferSize) {
		try {
			File path = new File(task.getLocalDir());
			if (!path.exists())
				path.mkdirs();
			String name = task.getFileName();
			File targetFile = new File(task.getLocalDir() + File.separator + name);
			// This uses the same numbering rule as resolveUniqueFile in FileTransfer, but it
			// always applies here because there is no resume offset.
			int lastPointIndex = name.lastIndexOf(".");
			// A name with no extension is numbered at its end, as "a(1)".
			if (lastPointIndex <= 0)
				lastPointIndex = name.length();
			if (lastPointIndex > 0) {
				String ext = name.substring(lastPointIndex);
				String baseName = "";
				String lastChar = name.substring(lastPointIndex - 1, lastPointIndex);
				int num = 1;
				// Example: "a(3).txt" gives lastPointIndex 4, pos 1, countText "3", baseName "a"
				// and num 3. If a(3).txt exists, the loop rebuilds a(3).txt, finds it taken, and
				// then tries a(4).txt.
				if (lastChar.equals(")") && name.lastIndexOf("(") > -1) {
					int pos = name.lastIndexOf("(");
					String countText = name.substring(pos + 1, lastPointIndex - 1);
					baseName = name.substring(0, pos);
					try {
						num = Integer.parseInt(countText);
					} catch (NumberFormatException e) {
						num = 1;
					}
				} else {
					baseName = name.substring(0, lastPointIndex);
				}
				while (targetFile.exists()) {
					targetFile = new File(task.getLocalDir() + File.separator + baseName + "(" + (num++) + ")" + ext);
				}
			}
			// The canonical form resolves "..", so a name that would land outside the local
			// directory throws. The exception is caught below and the method returns false.
			if (!isInside(new File(task.getLocalDir() + File.separator), targetFile)) {
				throw new IllegalArgumentException("非法文件名: " + task.getFileName());
			}
			name = targetFile.getName();

			BufferedOutputStream writer = new BufferedOutputStream(
					new FileOutputStream(task.getLocalDir() + File.separator + name));
			// Parts are read from a folder under the temp directory whose name is the task's
			// create time, formatted with this pattern.
			String tempPath = AppPaths.getTempDir() + File.separator
					+ AppPaths.formatDate("yyyy-MM-dd HH:mm:ss", task.getCreateTime());
			byte buf[] = new byte[bufferSize];
			try {
				// With children, each child's file name is one part, appended in array order.
				// Without children, the single temp file under the task's own name is copied
				// whole.
				if (task.hasChildren()) {
					TaskItem subs[] = task.getChildren();
					for (TaskItem tail : subs) {
						SubTask sub = (SubTask) tail;
						copyFile(tempPath, sub.getFileName(), buf, writer);
					}
				} else {
					copyFile(tempPath, task.getFileName(), buf, writer);
				}
			} finally {
				// On any exception while copying, the temp chunks are kept and false is returned.
				writer.close();
			}
			// Cleanup runs only after every part is copied and the writer is closed. Files go
			// first because File.delete removes only an empty directory.
			File tempFolder = new File(tempPath);
			File[] tempFiles = tempFolder.listFiles();
			for (File tempFile : tempFiles) {
				tempFile.delete();
			}
			tempFolder.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Appends one part to the caller's open writer through the shared buffer and flushes after
	 * each part. The caller owns the writer and closes it.
	 */
	private static void copyFile(String dir, String fileName, byte buf[], BufferedOutputStream writer)
			throws Exception {
		File source = new File(dir + File.separator + fileName);
		if (!isInside(new File(dir + File.separator), source)) {
			throw new IllegalArgumentException("非法文件名: " + fileName);
		}
		BufferedInputStream reader = new BufferedInputStream(new FileInputStream(source));
		try {
			int len = 0;
			while ((len = reader.read(buf, 0, buf.length)) != -1) {
				writer.write(buf, 0, len);
			}
			writer.flush();
		} finally {
			reader.close();
		}
	}

	/**
	 * The added trailing separator keeps a sibling such as base "/d/dl" from matching "/d/dl2/x".
	 * An IOException counts as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Joins the values inside one bracketed field. decodeTask splits on the escaped form with
	 * limit -1, so empty trailing values are kept.
	 */
	public static final String SEPARATOR = "|-|";

	// 初始化分块文件信息
	public static void initTask(TaskInfo task, File file, long chunkSize, String tempPre, String savePath) {
		// A file that yields one chunk (or none) gets no children and is handled as the task
		// itself.
		List<FileChunk> chunks = FileChunker.splitIntoChunks(file.getName(), file.length(), chunkSize, tempPre);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		task.setTransferType(TransferConstants.TYPE_UPLOAD);
		task.setSubTask(false);
		task.setFileName(file.getName());
		task.setLength(file.length());
		task.setLocalPath(file.getPath());
		task.setSavePath(savePath);
		task.setCreateTime(format.format(new Date()));
		if (chunks.size() > 1) {
			for (int i = 0; i < chunks.size(); i++) {
				FileChunk chunk = chunks.get(i);
				SubTask sub = new SubTask();
				sub.setTransferType(TransferConstants.TYPE_UPLOAD);
				sub.setFileName(chunk.getName());
				sub.setSubTask(true);
				sub.setLength(chunk.getLength());
				sub.setOffset(chunk.getOffset());
				sub.setLocalPath("");
				sub.setSavePath(savePath);
				sub.setIndex(chunk.getIndex());
				sub.setCreateTime("");
				sub.setStartTime(-1L);
				sub.setEndTime(-1L);
				task.addChild(sub);
			}
		}
	}

	/**
	 * Stores both encodings. encodedFull carries the child count and getPassword; encoded has no
	 * count and uses getStoredPassword. Only encodedFull can be read back by decodeTask.
	 */
	public static TaskRecord toTaskRecord(TaskInfo task) {
		TaskRecord st = new TaskRecord();
		st.setEncodedFull(encodeTaskWithChildren(task));
		st.setFileName(task.getFileName());
		st.setLength(task.getLength());
		st.setSavePath(task.getSavePath());
		st.setLocalDir(task.getLocalDir());
		st.setEncoded(encodeTask(task));
		st.setState(task.getState());
		st.setCompleteTime(task.getCompleteTime());
		st.setCreateTime(task.getCreateTime());
		st.setRemark(task.getRemark());
		st.setMode(task.getMode());
		return st;
	}

	/**
	 * Layout: [<server|-|account>][<savePath>][<name|-|length|-|childCount>], then one field per
	 * child, or one field for the task itself when it has no children. For example, three children
	 * give six fields.
	 */
	public static String encodeTaskWithChildren(TaskInfo task) {
		String str = "";
		str = wrapField(task.getServer() + SEPARATOR + task.getAccount());
		str += wrapField(task.getSavePath());
		str += wrapField(task.getFileName() + SEPARATOR + task.getLength() + SEPARATOR + task.getChildCount());
		if (task.hasChildren()) {
			for (TaskItem tas : task.getChildren()) {
				SubTask sub = (SubTask) tas;
				str += encodeSubTask(sub, sub.getPassword());
			}
		} else {
			str += encodeSubTask(task, task.getPassword());
		}
		return str;
	}

	/**
	 * Same layout as encodeTaskWithChildren without the child count, and it uses the stored
	 * password.
	 */
	public static String encodeTask(TaskInfo task) {
		String str = "";
		str = wrapField(task.getServer() + SEPARATOR + task.getAccount());
		str += wrapField(task.getSavePath());
		str += wrapField(task.getFileName() + SEPARATOR + task.getLength());
		if (task.hasChildren()) {
			for (TaskItem tas : task.getChildren()) {
				SubTask sub = (SubTask) tas;
				str += encodeSubTask(sub, sub.getStoredPassword());
			}
		} else {
			str += encodeSubTask(task, task.getStoredPassword());
		}
		return str;
	}

	/**
	 * Six values in a fixed order: fileId, parentId, fileName, length, index and password.
	 * decodeTask reads them back by these positions.
	 */
	private static String encodeSubTask(SubTask sub, String pwd) {
		String str = "";
		str = wrapField(sub.getFileId() + SEPARATOR + sub.getParentId() + SEPARATOR + sub.getFileName() + SEPARATOR
				+ sub.getLength() + SEPARATOR + sub.getIndex() + SEPARATOR + pwd);
		return str;
	}

	/**
	 * 从编码字符串还原任务，格式不符时返回 null
	 */
	public static TaskInfo decodeTask(String taskStr) {
		// Each match is the content of one field. Because the pattern needs at least one character
		// other than '>', an empty field such as an empty save path is not matched, and the field
		// count drops.
		String infos[] = RegexUtil.findAll("\\[<([^>]+)>\\]", taskStr);
		if (infos.length < 4)
			return null;
		String params[] = infos[0].split("\\|-\\|", -1);
		TaskInfo task = new TaskInfo();
		task.setSubTask(false);
		task.setServer(params[0]);
		task.setAccount(params[1]);
		task.setSavePath(infos[1]);

		params = infos[2].split("\\|-\\|", -1);
		task.setFileName(params[0]);
		task.setLength(Long.parseLong(params[1]));
		// The child count is read here, so only the output of encodeTaskWithChildren decodes; the
		// form from encodeTask has no third value and gives null.
		if (params.length < 3)
			return null;
		int num = Integer.parseInt(params[2]);
		// Four fields mean a task with no children; only fileId, parentId and password come from
		// the fourth field, since the name and length are already set. Otherwise the field count
		// must equal the child count plus 3; for example, 2 children need 5 fields, and any other
		// count gives null.
		if (infos.length == 4) {
			params = infos[3].split("\\|-\\|", -1);
			task.setFileId(params[0]);
			task.setParentId(params[1]);
			task.setPassword(params[5]);
		} else if (infos.length == num + 3) {
			for (int i = 3; i < infos.length; i++) {
				params = infos[i].split("\\|-\\|", -1);
				SubTask ti = new SubTask();
				ti.setFileId(params[0]);
				ti.setParentId(params[1]);
				ti.setFileName(params[2]);
				ti.setLength(Long.parseLong(params[3]));
				ti.setIndex(Integer.parseInt(params[4]));
				ti.setPassword(params[5]);
				ti.setSubTask(true);
				ti.setSavePath(task.getSavePath());
				ti.setStartTime(-1L);
				ti.setEndTime(-1L);
				task.addChild(ti);
			}
		} else {
			return null;
		}
		return task;
	}

	private static String wrapField(String str) {
		return "[<" + str + ">]";
	}
}
