package com.prirorix.imoviemaker.module.edit.autotheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoThemeTimelineTest {

    @After
    public void tearDown() throws Exception {
        AutoThemeFixture.stop();
    }

    @Test
    public void aFreeThemeBuildsItsIntroTransitionsAndOutroOverTheClipsFromItsOwnFrames() throws Exception {
        // Jolly (18550) is free; its zip holds 4 light frames. Active (18548) has other frames, so
        // a builder reading another theme's folder shows.
        Map<Integer, Map<String, byte[]>> pictures = new HashMap<>();
        pictures.put(18550, AutoThemeFixture.frames("Light_pic_", 4, 54, 96));
        pictures.put(18548, AutoThemeFixture.frames("Active_pic_", 3, 81, 144, "Active_CG_1.png"));
        AutoThemeFixture.load(pictures);
        assertFalse(AutoThemeFixture.theme(18550).isPro());

        // the clips: a photo, then videos of 3 s and 5 s
        File photo = MediaFixture.photo("DCIM/Camera", "p.jpg");
        Files.write(photo.toPath(), AutoThemeFixture.jpg(64, 48));
        File a = MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        File b = MediaFixture.video("DCIM/Camera", "b.mp4", 5000, true);
        VideoEditDataManager clips = VideoEditDataManager.getInstance();
        clips.initVideoList(Arrays.asList(photo.getPath(), a.getPath(), b.getPath()));

        // what the player does with the theme's AutoThemeEvent
        AutoThemeManager themes = AutoThemeDataManager.getInstance().getModuleManager();
        clips.applyAutoTheme(18550);
        themes.createThemeListener(themes.getThemeId());
        RenderContext group = new RenderContext();
        themes.setThemeNameTitle(group, true, 1080, 1920, clips.getTotalDurationMs());

        List<GPUFilter> filters = group.getFilters();
        assertEquals(6, filters.size());
        // intro: the theme's 4 light frames (54 px wide, decoded at 720/1080), then the title; the
        // first clip, the 3 s photo, is held 2100 ms longer for it
        List<ImageLayer> frames = ((RectClipFilter) filters.get(0)).getLayers();
        assertEquals(4, frames.size());
        for (ImageLayer frame : frames) {
            assertEquals(36, frame.getBitmap().getWidth());
        }
        assertEquals(3, ((RectClipFilter) filters.get(1)).getLayers().size());
        assertEquals(5100, clips.getVideoTimeInfos().get(0).getDuration());
        // a transition at each cut but the last: three colour flashes from 450 ms before the
        // photo's end, a 1000 ms black blink from 500 ms before a.mp4's end
        AnimatedObject lines = ((ItemDrawFilter) filters.get(2)).getItems().get(0);
        assertArrayEquals(new long[]{4650, 4950, 5250}, lines.getTimeStamps());
        assertArrayEquals(new long[]{4740, 5040, 5340}, lines.getTimeMarks());
        AnimatedObject blink = ((ItemDrawFilter) filters.get(3)).getItems().get(0);
        assertArrayEquals(new long[]{7600}, blink.getTimeStamps());
        assertArrayEquals(new long[]{8600}, blink.getTimeMarks());
        // outro: the fade to black over the last 2 s of the 13.1 s, and the 36 outro frames
        assertEquals(11100, ((ItemDrawFilter) filters.get(4)).getItems().get(0).getStartTime());
        assertEquals(36, ((RectClipFilter) filters.get(5)).getLayers().size());
    }

    @Test
    public void addingOnlyAFileThatIsGoneToAThemedTimelineAddsNothing() throws Exception {
        MediaFixture.setUp();
        File photo = MediaFixture.photo("DCIM/Camera", "p.jpg");
        Files.write(photo.toPath(), AutoThemeFixture.jpg(64, 48));
        VideoEditDataManager clips = VideoEditDataManager.getInstance();
        clips.initVideoList(Collections.singletonList(photo.getPath()));
        clips.applyAutoTheme(18551);

        // the one picked file was deleted before the editor appends it
        ThumbnailBean gone = new ThumbnailBean();
        gone.setPath(new File(photo.getParentFile(), "gone.jpg").getPath());
        assertFalse(clips.addThumbnails(Collections.singletonList(gone)));
        assertEquals(1, clips.getVideoItems().size());
    }
}
