/*
 * zipFolder walks a folder tree depth-first through addEntry, writing a slash-ended entry for each
 * folder and a copied entry for each file, with names built as paths under srcFolder. unzip reads
 * entries back in order, checks each against the canonical output folder, and then creates folders
 * and writes files. Both use copy, which closes neither stream, so the zip stream stays open
 * across entries.
 */
package com.template.edit.videoeditor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip archive and unpacks one into a folder.
 */
public class ZipUtil {

    /**
     * Writes the contents of srcFolder (not the folder itself) to the archive at zipPath, with
     * entry names relative to srcFolder.
     */
    public static void zipFolder(String srcFolder, String zipPath) throws IOException {
        File src = new File(srcFolder);
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)))) {
            // A path that is not a folder makes listFiles return null, which gives an archive with
            // no entries.
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(child, child.getName(), out);
                }
            }
        }
    }

    private static void addEntry(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            // The folder entry is written even when the folder is empty, so unzip recreates empty
            // folders.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Names always use "/" whatever the platform separator; for example, file
                    // c.png in b in a becomes a/b/c.png.
                    addEntry(child, name + "/" + child.getName(), out);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Unpacks the archive at zipPath into outFolder; an entry that would land outside it throws.
     */
    public static void unzip(String zipPath, String outFolder) throws IOException {
        File root = new File(outFolder);
        // The trailing separator keeps a sibling such as out2 from passing the prefix check meant
        // for out.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x lands outside
                // root and throws; files written before it stay on disk.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file's entry may come before its folder's entry, or the folder may have no
                // entry at all, so the parent is created here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    // copy reads only up to the end of the current entry, and the try closes the
                    // file but not the zip stream.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
