/*
 * Column titles and widths for the task tables, kept in pairs where the i-th width goes with the
 * i-th title; each pair has equal length (14, 14, 14, 8, 8 and 4). The three 14-column sets differ
 * only in the date column's title, and the two 8-column sets differ only in the time column's
 * title.
 */
package app.transfer;

/**
 * 任务表格列定义
 */
public interface TransferColumns {

	String[] TITLES_ALL = { "序号", "状态", "文件名", "文件大小", "网盘", "完成数", "百分比", "速度", "用时", "剩余时间", "重试", "下载日期",
			"存放路径", "备注" };
	int[] WIDTHS_ALL = { 30, 30, 250, 70, 70, 70, 50, 85, 60, 60, 30, 130, 200, 250 };

	String[] TITLES_UPLOAD = { "序号", "状态", "文件名", "文件大小", "网盘", "完成数", "百分比", "速度", "用时", "剩余时间", "重试", "上传日期",
			"存放路径", "备注" };
	int[] WIDTHS_UPLOAD = { 30, 30, 250, 70, 70, 70, 50, 85, 60, 60, 30, 130, 200, 250 };

	String[] TITLES_UPLOAD_DOWNLOAD = { "序号", "状态", "文件名", "文件大小", "网盘", "完成数", "百分比", "速度", "用时", "剩余时间", "重试",
			"上传/下载日期", "存放路径", "备注" };
	int[] WIDTHS_UPLOAD_DOWNLOAD = { 30, 30, 250, 70, 70, 70, 50, 85, 60, 60, 30, 130, 200, 250 };

	String[] TITLES_SHORT = { "序号", "文件名", "文件大小", "网盘", "速度", "用时", "上传时间", "路径" };
	int[] WIDTHS_SHORT = { 30, 250, 65, 80, 85, 60, 130, 300 };

	String[] TITLES_DOWNLOAD = { "序号", "文件名", "文件大小", "网盘", "速度", "用时", "下载时间", "路径" };
	int[] WIDTHS_DOWNLOAD = { 30, 250, 65, 80, 85, 60, 130, 300 };

	String[] TITLES_PATH = { "序号", "文件名", "文件大小", "路径" };
	int[] WIDTHS_PATH = { 30, 250, 65, 400 };

}
