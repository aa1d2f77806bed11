/*
 * Checks the static FileManager helpers: how a path or URL is cut down to a file name, where local
 * copies are kept, and how each copy reports its outcome. Copy results arrive through the
 * listener, which pushes every reported list onto a blocking queue. next() waits up to five
 * seconds for one report, so a copy finished on another thread is still seen, and a missing report
 * gives null instead of hanging the test. Each copy call is matched by exactly one next(), so an
 * extra or missing callback makes the later assertions fail.
 */
package com.gardatra.lovememory.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardatra.lovememory.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FileManagerTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<ArrayList<File>> results = new LinkedBlockingQueue<>();
    private final FileManager.OnCopyFileListener listener = results::add;

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File source(String name, String text) throws Exception {
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private ArrayList<File> next() throws Exception {
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void fileNamesAndLocalPaths() {
        // The query after '?' and a trailing '/' are dropped before the last segment is taken, so
        // "a/b/" gives "b".
        assertEquals("photo.jpg", FileManager.getFileName("a/b/photo.jpg?v=2"));
        assertEquals("b", FileManager.getFileName("a/b/"));
        assertEquals("x.png", FileManager.getFileName("x.png"));
        assertNull(FileManager.getFileName(null));

        // getParentPath is expected to create the "file" folder under the app's files directory,
        // not just name it.
        File parent = new File(context.getFilesDir(), "file");
        assertEquals(parent.getPath(), FileManager.getParentPath(context));
        assertTrue(parent.isDirectory());
        // A URL maps to that folder plus the name getFileName extracts from it, here "z.png".
        assertEquals(new File(parent, "z.png"), FileManager.getLocalFile(context, "https://host/p/z.png?s=1"));
    }

    @Test
    public void copyOverwritesAndReportsFailures() throws Exception {
        File local = FileManager.getLocalFile(context, "n.txt");
        Files.write(local.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // The target's directory part is dropped, so "dir/n.txt" overwrites the n.txt written just
        // above, and the report lists that one file.
        FileManager.copyFileToLocal(context, source("from.txt", "new"), "dir/n.txt", listener);
        assertEquals(Arrays.asList(local), next());
        assertEquals("new", read(local));

        FileManager.copyFileToLocal(context, new File(temp.getRoot(), "none.txt"), "none.txt", listener);
        // A source that does not exist is still reported, as a one-element list holding null
        // rather than as an empty list.
        assertEquals(Arrays.asList((File) null), next());

        // Throws on both read and close, so the batch copy below must get past an exception raised
        // while closing as well.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read");
            }

            @Override
            public void close() throws IOException {
                throw new IOException("close");
            }
        };
        // A stream that fails partway leaves no partial file behind.
        InputStream cut = new InputStream() {
            // Yields three 'x' bytes, then throws on the fourth read.
            private int left = 3;

            @Override
            public int read() throws IOException {
                if (left-- > 0) return 'x';
                throw new IOException("cut");
            }
        };
        FileManager.copyFileToLocal(context, cut, "cut.txt", listener);
        assertEquals(Arrays.asList((File) null), next());
        assertFalse(FileManager.getLocalFile(context, "cut.txt").exists());

        ArrayList<InputStream> streams = new ArrayList<>(Arrays.asList(
                new ByteArrayInputStream("one".getBytes(StandardCharsets.UTF_8)), broken));
        // In a batch, a stream that fails is left out of the report instead of adding a null
        // entry, so only one.txt is listed.
        FileManager.copyFilesToLocal(context, streams, new ArrayList<>(Arrays.asList("one.txt", "two.txt")), listener);
        ArrayList<File> copied = next();
        assertEquals(Arrays.asList(FileManager.getLocalFile(context, "one.txt")), copied);
        assertEquals("one", read(copied.get(0)));
    }
}
