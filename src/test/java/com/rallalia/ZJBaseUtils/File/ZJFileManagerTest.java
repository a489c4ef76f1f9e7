/*
 * Checks ZJFileManager's static file helpers on real files in a JUnit temporary folder, which is
 * cleared after each test. write and read create and read UTF-8 text files at relative paths,
 * creating parent folders as needed. The tests cover copying a tree and the numeric failure codes
 * of the copy calls. They also cover moving a folder's contents with an exclusion list and an
 * overwrite flag, and deleting whole trees or paths that are already gone.
 */
package com.rallalia.ZJBaseUtils.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZJFileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        // Needed for nested paths such as assets/a/b.png, whose parent folders don't exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(File dir, String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyDirectoryCopiesTheTreeAndCopyFileReportsItsFailures() throws IOException {
        File src = tmp.newFolder("src");
        write(src, "index.bundle", "js");
        write(src, "assets/a/b.png", "png");
        File dest = new File(tmp.getRoot(), "dest");

        // 0 means success. The destination folder doesn't exist beforehand and is created, and the
        // source files stay in place.
        assertEquals(0, ZJFileManager.copyDirectory(src.getPath(), dest.getPath()));
        assertEquals("js", read(dest, "index.bundle"));
        assertEquals("png", read(dest, "assets/a/b.png"));
        assertEquals("js", read(src, "index.bundle"));

        // A missing source gives -1 from both copyDirectory and copyFile.
        assertEquals(-1, ZJFileManager.copyDirectory(new File(src, "none").getPath(), dest.getPath()));
        assertEquals(-1, ZJFileManager.copyFile(new File(src, "none").getPath(), dest.getPath()));
        // The source exists but is a folder, and the destination's parent already exists from the
        // copy above, so copyFile reports -2.
        assertEquals(-2, ZJFileManager.copyFile(src.getPath(), new File(dest, "x").getPath()));
    }

    @Test
    public void moveDirectoryContentsSkipsExcludedNamesAndKeepsOrReplacesExistingFiles() throws IOException {
        File src = tmp.newFolder("new");
        File dest = tmp.newFolder("current");
        write(src, "index.bundle", "new js");
        write(src, "img/logo.png", "new png");
        write(src, "img/config.json", "new config");
        write(src, "keep.txt", "new keep");
        write(dest, "keep.txt", "old keep");

        // With overwrite false, files already in the destination are kept. The exclusion list
        // matches file names at any depth, so img/config.json stays in the source. Files that are
        // moved disappear from the source.
        ZJFileManager.moveDirectoryContents(src.getPath(), dest.getPath(), false, new ArrayList(Arrays.asList("config.json")));
        assertEquals("new js", read(dest, "index.bundle"));
        assertEquals("new png", read(dest, "img/logo.png"));
        assertFalse(new File(dest, "img/config.json").exists());
        assertTrue(new File(src, "img/config.json").exists());
        assertEquals("old keep", read(dest, "keep.txt"));
        assertFalse(new File(src, "index.bundle").exists());

        // A second pass with overwrite true and no exclusions replaces keep.txt and moves the file
        // excluded before.
        ZJFileManager.moveDirectoryContents(src.getPath(), dest.getPath(), true, new ArrayList());
        assertEquals("new keep", read(dest, "keep.txt"));
        assertEquals("new config", read(dest, "img/config.json"));
    }

    @Test
    public void deleteFileRemovesWholeTreesAndAcceptsMissingPaths() throws IOException {
        File dir = tmp.newFolder("applet");
        write(dir, "a/b/c.js", "x");
        write(dir, "d.js", "y");
        // A non-empty tree is removed with everything under it.
        assertTrue(ZJFileManager.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        // Deleting a path that no longer exists still returns true.
        assertTrue(ZJFileManager.deleteFile(dir.getPath()));
    }
}
