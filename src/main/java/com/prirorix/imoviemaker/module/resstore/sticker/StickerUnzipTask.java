/*
 * Background job that copies the bundled sticker archive into the given directory and unzips it
 * there. It then deletes the archive and creates the built-in sticker on the repository.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.utils.ZipUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;

class StickerUnzipTask implements Runnable {
    final StickerRepository manager;
    final File dir;

    StickerUnzipTask(StickerRepository repository, File dir) {
        this.manager = repository;
        this.dir = dir;
    }

    @Override
    public void run() {
        System.currentTimeMillis();
        File imageFile = FileUtils.getOrCreateFileInDir(this.dir.getPath(), "image.zip", true);
        FileUtils.copyAssetToFile("sticker/image.zip", imageFile);
        ZipUtils.unzip(imageFile, this.dir.getPath());
        // Deleting the archive leaves only the extracted files in dir.
        imageFile.delete();
        this.manager.createInnerSticker();
    }
}
