/*
 * Unpacks the bundled magic archives into the given directory and then registers the built-in
 * material on the manager. The image archive is copied from assets and unzipped in place. Only if
 * both steps succeed is the second archive copied, unzipped into a "6008" subfolder and followed
 * by createBoomMaterial.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import com.prirorix.imoviemaker.utils.ZipUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;

class InnerMagicUnzipTask implements Runnable {

    final MagicMaterialManager manager;
    final File dir;

    InnerMagicUnzipTask(MagicMaterialManager mmm, File dir) {
        this.manager = mmm;
        this.dir = dir;
    }

    @Override
    public void run() {
        System.currentTimeMillis();
        File imageFile = FileUtils.getOrCreateFileInDir(this.dir.getPath(), "image.zip", true);
        // Both helpers return booleans. If either fails, no built-in material is created.
        if (FileUtils.copyAssetToFile("magic/image.zip", imageFile) && ZipUtils.unzip(imageFile, this.dir.getPath())) {
            // Each archive is deleted after extraction, so only the unpacked files stay in the
            // directory.
            imageFile.delete();
            File boomFile = FileUtils.getOrCreateFileInDir(this.dir.getPath(), "boom.zip", true);
            if (FileUtils.copyAssetToFile("magic/boom.zip", boomFile)) {
                File target = new File(this.dir.getPath(), "6008");
                if (!target.exists()) {
                    target.mkdirs();
                }
                ZipUtils.unzip(boomFile, target.getPath());
                boomFile.delete();
                this.manager.createBoomMaterial();
            }
        }
    }
}
