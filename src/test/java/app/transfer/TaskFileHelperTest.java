package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.cloud.task.SubTask;
import app.core.cloud.task.TaskInfo;
import app.util.AppPaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskFileHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TaskInfo chunked(File file) {
        TaskInfo task = new TaskInfo();
        // The chunk size is 4 bytes and the chunk names take the prefix "p_"; "/disk" is the save
        // path checked after decoding.
        TaskFileHelper.initTask(task, file, 4, "p_", "/disk");
        return task;
    }

    @Test
    public void initTaskSplitsIntoChunkSubtasks() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "0123456789".getBytes());
        TaskInfo task = chunked(file);
        assertEquals(10, task.getLength());
        // 10 bytes in 4-byte chunks gives offsets 0, 4 and 8 with lengths 4, 4 and 2; a chunk's
        // name is prefix + file name + "." + index.
        assertEquals(3, task.getChildCount());
        SubTask last = (SubTask) task.getChildren()[2];
        assertEquals(8, last.getOffset());
        assertEquals(2, last.getLength());
        assertEquals(2, last.getIndex());
        assertEquals("p_a.txt.2", last.getFileName());

        Files.write(file.toPath(), "0123".getBytes());
        // A file no longer than one chunk gets no subtasks.
        assertFalse(chunked(file).hasChildren());
    }

    @Test
    public void mergeJoinsChunksUnderANumberedNameAndRemovesTemp() throws Exception {
        String dir = System.getProperty("user.dir");
        // user.dir is JVM-wide, so it is pointed at the temp folder for the merge and restored in
        // finally.
        System.setProperty("user.dir", folder.getRoot().getPath());
        try {
            File file = folder.newFile("a.txt");
            Files.write(file.toPath(), "0123456789".getBytes());
            TaskInfo task = chunked(file);
            File temp = new File(AppPaths.getTempDir(), task.getCreateTime());
            temp.mkdirs();
            String[] parts = { "0123", "4567", "89" };
            for (int i = 0; i < 3; i++) {
                Files.write(new File(temp, "p_a.txt." + i).toPath(), parts[i].getBytes());
            }
            assertTrue(TaskFileHelper.mergeChunks(task, 3));
            // a.txt already exists in that folder, so the merged copy is saved as a(1).txt.
            assertEquals("0123456789", new String(Files.readAllBytes(new File(folder.getRoot(), "a(1).txt").toPath())));
            assertFalse(temp.exists());
            // The chunk directory was deleted by the first merge, so merging again fails.
            assertFalse(TaskFileHelper.mergeChunks(task, 3));

            File notes = folder.newFile("notes");
            Files.write(notes.toPath(), "0123".getBytes());
            TaskInfo plain = chunked(notes);
            new File(AppPaths.getTempDir(), plain.getCreateTime()).mkdirs();
            Files.write(new File(new File(AppPaths.getTempDir(), plain.getCreateTime()), "notes").toPath(), "0123".getBytes());
            // Without subtasks the temp directory holds one file under the plain name. A name with
            // no extension gets "(1)" at its end.
            assertTrue(TaskFileHelper.mergeChunks(plain, 3));
            assertEquals("0123", new String(Files.readAllBytes(new File(folder.getRoot(), "notes(1)").toPath())));
        } finally {
            System.setProperty("user.dir", dir);
        }
    }

    @Test
    public void encodedTaskDecodesToTheSameTask() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "0123456789".getBytes());
        TaskInfo task = chunked(file);
        task.setServer("disk");
        task.setAccount("me");
        ((SubTask) task.getChildren()[1]).setPassword("pw");
        TaskInfo back = TaskFileHelper.decodeTask(TaskFileHelper.encodeTaskWithChildren(task));
        assertEquals("disk", back.getServer());
        assertEquals("me", back.getAccount());
        assertEquals("/disk", back.getSavePath());
        assertEquals(10, back.getLength());
        assertEquals(3, back.getChildCount());
        SubTask child = (SubTask) back.getChildren()[1];
        assertEquals("p_a.txt.1", child.getFileName());
        assertEquals(4, child.getLength());
        assertEquals("pw", child.getPassword());
        // Re-encoding the decoded task gives identical text, so the round trip keeps every field,
        // the child password included.
        assertTrue(TaskFileHelper.encodeTaskWithChildren(back).equals(TaskFileHelper.encodeTaskWithChildren(task)));

        // Malformed encodings decode to null rather than throwing.
        assertNull(TaskFileHelper.decodeTask("[<a|-|b>][<c>]"));
        assertNull(TaskFileHelper.decodeTask("[<a|-|b>][<c>][<n|-|1|-|5>][<x>][<y>]"));
    }
}
