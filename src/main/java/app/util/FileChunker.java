package app.util;

import app.core.model.FileChunk;

import java.util.ArrayList;
import java.util.List;

public class FileChunker {

    /**
     * Cuts a file of the given length into chunks of chunkSize bytes, the last one shorter. Chunk
     * i is named prefix + name + "." + i. An empty file gives one empty chunk.
     */
    public static List<FileChunk> splitIntoChunks(String name, long length, long chunkSize, String prefix) {
        List<FileChunk> chunks = new ArrayList<FileChunk>();
        int index = 0;
        // For length 10 and chunkSize 4, the chunks start at 0, 4 and 8 with sizes 4, 4 and 2.
        // index == 0 gives the one empty chunk for length 0. chunkSize must be above 0.
        for (long offset = 0; offset < length || index == 0; offset += chunkSize) {
            chunks.add(new FileChunk(prefix + name + "." + index, offset, Math.min(chunkSize, length - offset), index));
            index++;
        }
        return chunks;
    }
}
