package com.prirorix.imoviemaker.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageTypeResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, int... bytes) throws IOException {
        byte[] data = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        File file = tmp.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void typeComesFromTheFirstBytesNotTheName() throws IOException {
        assertEquals("jpg", ImageTypeResolver.getImageType(file("a.png", 0xFF, 0xD8, 0xFF, 0xE0)));
        assertEquals("png", ImageTypeResolver.getImageType(file("b.jpg", 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)));
        assertNull(ImageTypeResolver.getImageType(file("c.jpg", 0, 0, 0, 0x18, 'f', 't', 'y', 'p')));
    }

    @Test
    public void onlyFilesWithAPictureHeaderArePictures() throws IOException {
        assertTrue(ImageTypeResolver.isImageFile(file("a.bin", 'G', 'I', 'F', '8', '9', 'a').getPath()));
        assertFalse(ImageTypeResolver.isImageFile(file("clip.mp4", 0, 0, 0, 0x18, 'f', 't', 'y', 'p').getPath()));
        assertFalse(ImageTypeResolver.isImageFile("/no/such/file.jpg"));
    }
}
