/*
 * Zips a temporary directory of two small log files through ZipCompressorProvider. It then reads
 * the archive back with java.util.zip to check that each file appears under its bare name with its
 * UTF-8 text intact. TemporaryFolder deletes the files after the test.
 */
package com.baidu.news.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipCompressorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // Writes the text as UTF-8 bytes, matching the decoding used when the entries are read
        // back.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void everyFileOfTheDirectoryIsReadBackFromTheArchive() throws IOException {
        File logs = folder.newFolder("offline_logs");
        write(new File(logs, "a.log"), "read nid 1");
        write(new File(logs, "b.log"), "read nid 2");
        File target = new File(folder.getRoot(), "logs.zip");

        // The provider's instance is cast to Compressor. zipFiles takes the source directory and
        // the target path and returns true for success.
        Compressor compressor = (Compressor) ZipCompressorProvider.getInstance();
        assertTrue(compressor.zipFiles(logs.getPath(), target.getPath()));

        Map<String, String> entries = new HashMap<String, String>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(target));
        // Reads entries until getNextEntry returns null. Each entry's body is read until read
        // returns -1 at the end of that entry.
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            entries.put(entry.getName(), body.toString("UTF-8"));
        }
        in.close();

        // Entry names are the keys, so exactly two names must appear: a.log and b.log, with no
        // directory prefix.
        assertEquals(2, entries.size());
        assertEquals("read nid 1", entries.get("a.log"));
        assertEquals("read nid 2", entries.get("b.log"));
    }
}
