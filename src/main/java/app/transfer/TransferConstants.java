/*
 * Integer codes for task states and transfer types, a helper that turns a type code into a label,
 * and text values obtained by decoding fixed strings through CipherUtil. The decoding runs when
 * the class is initialized, so an exception from decodeString fails the first use of any member of
 * this class.
 */
package app.transfer;

import app.task.core.CipherUtil;

/**
 * 文件传输常量定义
 */
public final class TransferConstants {

    // ─── 任务状态 ─────────────────────────────────────────────
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_CANCELLED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_RETRYING = 6;
    public static final int STATE_QUEUED = 7;
    public static final int STATE_REMOVED = 8;
    public static final int STATE_LIMIT = 9;

    // ─── 任务类型 ─────────────────────────────────────────────
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_DOWNLOAD = 2;

    // ─── 解码后的文本 ─────────────────────────────────────────
    public static final String DECODED_PRIMARY = CipherUtil.decodeString("cae016d73eba3b8d1c663530074cca7c");
    public static final String DECODED_SECONDARY = CipherUtil.decodeString("acb70a30827cd058684a8575e97d37d6");
    public static final String DECODED_TERTIARY = CipherUtil.decodeString("2be0d5ac6c694252684a8575e97d37d6");
    public static final String DECODED_QUATERNARY = CipherUtil.decodeString("042fa58aee5315ca684a8575e97d37d6");

    // ─── 类型名称 ─────────────────────────────────────────────
    public static String typeName(int type) {
        // Any code other than TYPE_UPLOAD, including 0 or an unknown value, gets the download
        // label.
        return type == TYPE_UPLOAD ? "上传" : "下载";
    }

    // ─── 解码后的逗号分隔列表 ─────────────────────────────────
    private static final String[] DECODED_ITEMS = CipherUtil
            .decodeString("ad5b6ff36b79f1d3d9a6df500a34ef6ec8bbc6e8b22680d0d873e3e5db5e5cf6106dfe376d7b7cf09d1f1d1b0364d963d66f03fb524615cdd15ca865e662e15a9aa73fdf734328cd684a8575e97d37d6")
            .split(",");

    /**
     * Indexes the comma-split decoded list. An index outside the list throws
     * ArrayIndexOutOfBoundsException, and split drops trailing empty entries, which shortens the
     * list.
     */
    public static String decodedItem(int index) {
        return DECODED_ITEMS[index];
    }
}
