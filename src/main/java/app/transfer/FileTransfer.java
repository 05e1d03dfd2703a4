package app.transfer;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件传输工具类
 *
 */
public class FileTransfer {

	/**
	 * 从流保存文件
	 *
	 * @param stream 源流
	 * @param temp   任务上下文
	 * @param cmd    连接信息（未使用）
	 * @param path   目标目录
	 * @param size   缓冲区大小
	 * @return 是否成功
	 */
	public static boolean saveStreamToFile(InputStream stream, TaskContext temp, ConnectionInfo cmd,
			String path, int size) {
		RandomAccessFile writer = null;
		BufferedInputStream reader = null;
		try {
			// A non-zero transferred count keeps the existing name so a resumed download lands in
			// the same file; only a fresh start gets a numbered name.
			File file = resolveUniqueFile(path, temp.getFileName(), temp.getDownloaded());
			temp.setLocalName(file.getName());
			writer = new RandomAccessFile(file, "rw");
			byte buf[] = new byte[size];
			int len = 0;
			// Without resume the write starts at byte 0 of a file that may already hold data, and
			// bytes past the new end are left in place.
			if (temp.isResume())
				writer.seek(temp.getDownloaded());
			reader = new BufferedInputStream(stream);
			while ((len = reader.read(buf, 0, buf.length)) != -1) {
				writer.write(buf, 0, len);
				temp.setTransferred(temp.getDownloaded() + len);
				// State 3 is checked after each buffer is written, so up to one buffer of data is
				// still saved after the stop, yet the method still returns true.
				if (temp.getStatus() == 3)
					break;				
			}
			return true;
		} catch (Exception e) {
			// 失败时返回 false
		} finally {
			try {
				// If resolveUniqueFile or the RandomAccessFile constructor throws, writer is still
				// null here and only the reader is closed.
				if (writer != null)
					writer.close();
				// The reader is closed on a separate thread, so this method does not wait for the
				// close to finish.
				new StreamCloser(null, reader).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * 从流保存文件片段
	 * @param stream 源流
	 * @param temp 任务上下文
	 * @param targetFile  文件
	 * @param segmentId  文件块索引
	 * @param st 缓冲区大小
	 * @return 是否成功
	 */
	public static boolean saveSegment(InputStream stream, TaskContext temp, File targetFile, int segmentId, int st) {
		RandomAccessFile writer = null;
		BufferedInputStream reader = null;
		try {
			writer = new RandomAccessFile(targetFile, "rw");
			byte buf[] = new byte[st];
			int len = 0;
			// Each chunk starts where its range starts, length * index / chunkCount, plus its saved
			// progress; for example, length 1000 with 3 chunks puts chunk 2 at 666 plus its progress.
			writer.seek(temp.getTotalBytes() * segmentId / temp.getSegmentCount() + temp.getSegmentProgress()[segmentId]);
			reader = new BufferedInputStream(stream);
			while ((len = reader.read(buf, 0, buf.length)) != -1) {
				writer.write(buf, 0, len);
				// Progress is recorded per chunk after each write, which is what lets the seek
				// above resume partway through a chunk.
				temp.setChunkProgress(segmentId, temp.getSegmentProgress()[segmentId] + len);
				if (temp.getStatus() == 3)
					break;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
				new StreamCloser(null, reader).start();
			} catch (Exception e) {
			}
		}
		return false;
	}
	/**
	 * 从流追加（追加模式）内容到文件
	 *
	 * @param stream   源流
	 * @param task     任务对象
	 * @param sub      连接信息（未使用）
	 * @param fileName 文件名
	 * @param p_offset 偏移量
	 * @param path     保存路径
	 * @param st       缓冲区大小
	 * @return 是否成功
	 */
	public static boolean appendStreamToFile(InputStream stream, TaskContext task, ConnectionInfo sub,
			String fileName, long p_offset, String path, int st) {
		BufferedOutputStream writer = null;
		DataInputStream reader = null;
		try {
			// When p_offset is 0 an existing file is not reused; a new numbered name is picked, so
			// the length read below is normally 0.
			File file = resolveUniqueFile(path, fileName, p_offset);
			writer = new BufferedOutputStream(new FileOutputStream(file, true));
			task.setLocalName(file.getName());
			byte buf[] = new byte[st];
			int len = 0;
			long offset = file.length();
			reader = new DataInputStream(stream);
			// The part already on disk is skipped in the stream, whatever its size.
			if (offset > 0)
				reader.skipNBytes(offset);
			while ((len = reader.read(buf, 0, buf.length)) != -1) {
				writer.write(buf, 0, len);
				offset += len;
				task.setTransferred(task.getDownloaded() + len);
				if (task.getStatus() == 3)
					break;
			}
			// The flush is needed because the StreamCloser thread closes the writer later, after
			// this method has already returned true.
			writer.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				new StreamCloser(writer, reader).start();
			} catch (Exception e) {
			}
		}
		return false;
	}

	// ─── 工具方法 ──────────────────────────────────────────────

	/**
	 * 如果目标文件已存在，自动追加序号（如 a(1).txt）；如果是续传则不改名
	 */
	public static File resolveUniqueFile(String path, String fileName, long offset) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + File.separator + fileName);
		int lastDot = fileName.lastIndexOf(".");
		// A name with no extension (no dot, or only one at index 0) is numbered at its end, as "a(1)".
		if (lastDot <= 0)
			lastDot = fileName.length();
		if (lastDot > 0 && offset == 0) {
			String ext = fileName.substring(lastDot);
			String name = "";
			String preChar = fileName.substring(lastDot - 1, lastDot);
			int num = 1;
			// A name already in the form "a(3).txt" continues counting from 3 instead of becoming
			// "a(3)(1).txt"; text that does not parse as a number restarts at 1. A ")" with no "("
			// before it is part of the name.
			if (preChar.equals(")") && fileName.lastIndexOf("(") > -1) {
				int pos = fileName.lastIndexOf("(");
				String numStr = fileName.substring(pos + 1, lastDot - 1);
				name = fileName.substring(0, pos);
				try {
					num = Integer.parseInt(numStr);
				} catch (NumberFormatException e) {
					num = 1;
				}
			} else {
				name = fileName.substring(0, lastDot);
			}
			while (file.exists()) {
				file = new File(path + File.separator + name + "(" + (num++) + ")" + ext);
			}
		}
		// This rejects any name that resolves outside path once canonicalised, such as one
		// containing "..".
		if (!isInside(new File(path + File.separator), file)) {
			throw new IllegalArgumentException("非法文件名: " + fileName);
		}
		return file;
	}

	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps a sibling like "/data2" from matching the base "/data".
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
