/*
 * Exercises the file helpers on a temporary folder that JUnit creates for each test and deletes
 * afterward. The helpers covered are copy, recursive delete, unzip with size, and the picture-type
 * checks.
 */
package com.template.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyMakesTheTargetFolderAndFailsOnMissingSource() throws Exception {
        File src = folder.newFile("a.txt");
        FileUtil.writeStringToFile("hello", src.getPath());
        File dest = new File(folder.getRoot(), "x/y/b.txt");
        // The target's parent folders x/y do not exist yet, so copyFile must create them.
        assertTrue(FileUtil.copyFile(src.getPath(), dest.getPath()));
        assertEquals("hello", FileUtil.readFile(dest.getPath()));
        // A missing source returns false instead of throwing.
        assertFalse(FileUtil.copyFile(new File(folder.getRoot(), "none").getPath(), dest.getPath()));
    }

    @Test
    public void deleteDirWithFileKeepsTheFolderUnlessAsked() throws Exception {
        File dir = folder.newFolder("d");
        FileUtil.writeStringToFile("1", new File(dir, "sub/f.txt").getPath());
        // With false, the contents are removed, including the sub folder, while the folder itself
        // stays.
        FileUtil.deleteDirWithFile(dir.getPath(), false);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
        FileUtil.deleteDirWithFile(dir.getPath(), true);
        assertFalse(dir.exists());
    }

    @Test
    public void unZipWritesNestedEntries() throws Exception {
        File zip = folder.newFile("z.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A folder entry comes before the file inside it, as many zip tools write them;
        // putNextEntry closes each entry before the next one starts.
        out.putNextEntry(new ZipEntry("dir/"));
        out.putNextEntry(new ZipEntry("dir/in.txt"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        File dest = folder.newFolder("out");
        assertTrue(FileUtil.unZip(zip.getPath(), dest.getPath()));
        File entry = new File(dest, "dir/in.txt");
        // The total is 3, the three bytes of the one file, so the unpacked folders add nothing to
        // the size.
        assertEquals(3, FileUtil.getFileOrDirSize(dest.getPath()));
        // Bytes 1, 2 and 3 are each valid single-byte UTF-8, so they survive the round trip
        // through readFile's string.
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtil.readFile(entry.getPath()).getBytes("UTF-8"));
    }

    @Test
    public void imageKindsGoByTypeOrSuffix() {
        // Upper-case suffixes count, and a bare suffix such as png is accepted as a type name.
        assertTrue(FileUtil.isImage("a/b.JPG"));
        assertTrue(FileUtil.isImage("png"));
        assertFalse(FileUtil.isImage("clip.mp4"));
        // GIF is not counted by isImage; it has its own check, isGif.
        assertFalse(FileUtil.isImage("anim.gif"));
        assertTrue(FileUtil.isGif("gif"));
    }
}
