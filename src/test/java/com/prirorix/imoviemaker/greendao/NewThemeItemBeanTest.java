/*
 * Parses a theme JSON object into a NewThemeItemBean: each entry's url joins the icon list, and
 * the id and name come from the extra string.
 */
package com.prirorix.imoviemaker.greendao;

import static org.junit.Assert.assertEquals;

import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewThemeItemBeanTest {

    @Test
    public void jsonContentsGiveCommaJoinedIconsAndIdAndNameFromExtra() throws Exception {
        // Both entries carry the extra "12:Retro", which splits at the colon into id 12 and name
        // Retro.
        JSONObject json = new JSONObject("{\"contents\":["
                + "{\"url\":\"http://x/1.png\",\"extra\":\"12:Retro\"},"
                + "{\"url\":\"http://x/2.png\",\"extra\":\"12:Retro\"}]}");
        NewThemeItemBean bean = NewThemeItemBean.parseJsonResult(json);
        assertEquals(Arrays.asList("http://x/1.png", "http://x/2.png"), bean.getDisplayIcon());
        assertEquals(12, bean.getId());
        assertEquals("Retro", bean.getName());
    }
}
