package com.renvozo.makeupcore.util;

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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Material packages are unpacked with ZipUtils.unzip.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unpacksEveryEntryIntoTheTargetFolder() throws IOException {
        File zip = zip("config.json", "{}", "parts/lip.png", "png");
        File target = new File(tmp.getRoot(), "material/1001");
        assertTrue(ZipUtils.unzip(zip.getPath(), target.getPath()));
        assertEquals("{}", new String(Files.readAllBytes(new File(target, "config.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("png", new String(Files.readAllBytes(new File(target, "parts/lip.png").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAnEntryThatLeavesTheTargetFolder() throws IOException {
        File zip = zip("../escaped.txt", "bad");
        File target = new File(tmp.getRoot(), "material/1002");
        assertFalse(ZipUtils.unzip(zip.getPath(), target.getPath()));
        assertFalse(new File(tmp.getRoot(), "material/escaped.txt").exists());
    }

    @Test
    public void aMissingZipFails() {
        assertFalse(ZipUtils.unzip(new File(tmp.getRoot(), "none.zip").getPath(), tmp.getRoot().getPath()));
    }
}
