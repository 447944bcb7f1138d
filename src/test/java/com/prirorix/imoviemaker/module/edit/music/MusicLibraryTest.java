/*
 * Checks MusicManager's built-in library: createLocalCategories(8) gives a leading entry plus
 * eight categories of five named tracks, each copied to disk on a worker thread. It also checks
 * that a second call adds nothing, that lookups by category and item id resolve, and that the
 * download file name agrees with what checkHasDownload looks for. MusicManager is a singleton, so
 * setUp resets it before each test.
 */
package com.prirorix.imoviemaker.module.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class MusicLibraryTest {

    @Before
    public void setUp() {
        MusicManager.getInstance().reset();
    }

    @Test
    public void builtInLibraryHasEightCategoriesOfFiveNamedPlayableTracks() throws Exception {
        List<MusicCategoryBean> list = MusicManager.getInstance().createLocalCategories(8);
        // 9 is the leading "000" entry plus the 8 categories asked for.
        assertEquals(9, list.size());
        assertEquals("000", list.get(0).getCategoryId());
        for (int i = 1; i <= 8; i++) {
            MusicCategoryBean category = list.get(i);
            assertFalse(category.getCategoryName().isEmpty());
            assertEquals(5, category.getMusicItems().size());
            for (MusicItemBean item : category.getMusicItems()) {
                assertFalse(item.getMusicName().isEmpty());
                File file = new File(item.getLocalPath());
                // the raw tracks are copied to the music folder on a worker thread
                for (int t = 0; t < 100 && file.length() == 0; t++) {
                    Thread.sleep(50);
                }
                assertTrue(item.getLocalPath(), file.length() > 0);
                assertTrue(item.checkHasDownload());
            }
        }
    }

    @Test
    public void categoryStripIsNotAppendedTwice() {
        MusicManager.getInstance().createLocalCategories(8);
        MusicManager.getInstance().createLocalCategories(8);
        // Still five items after two calls, so the strip was not appended twice.
        assertEquals(5, MusicManager.getInstance().getCategoryItems("3").size());
        assertEquals("3", MusicManager.getInstance().getCategoryById("3").getCategoryId());
        MusicManager.getInstance().selectItemById("12");
        // Selecting item "12" must make category "2" the selected one.
        assertEquals("2", MusicManager.getInstance().getSelectedCategory().getCategoryId());
    }

    @Test
    public void downloadNameIsTheNameCheckHasDownloadLooksFor() {
        MusicItemBean item = new MusicItemBean();
        item.setMusicId("12");
        item.setMusicName("Song");
        item.setMusicUrl("http://host/a.m4a");
        // Both names must match, or checkHasDownload would not find a file saved under the
        // download name.
        assertEquals(item.getLocalFileName(), MusicManager.getInstance().buildLocalFileName(item));
    }
}
