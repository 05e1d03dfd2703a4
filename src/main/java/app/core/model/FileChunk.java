package app.core.model;

/**
 * One piece of a file: its index, where it starts and how long it is, and the name it is kept
 * under while the file is in pieces.
 */
public class FileChunk {
    private final String name;
    private final long offset;
    private final long length;
    private final int index;

    /**
     * The chunk covers bytes offset to offset+length-1: offset 100 and length 50 cover 100..149.
     */
    public FileChunk(String name, long offset, long length, int index) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public int getIndex() {
        return index;
    }
}
