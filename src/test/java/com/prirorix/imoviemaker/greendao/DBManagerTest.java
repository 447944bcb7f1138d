/*
 * Uses the DaoSession from DBManager, under VideoApplication, to round-trip a NewThemeItemBean
 * through the database. It also checks that inserting a Version writes the row id back into the
 * entity.
 */
package com.prirorix.imoviemaker.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.DBManager;
import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.greendao.entity.Version;
import com.prirorix.imoviemaker.greendao.gen.DaoSession;
import com.prirorix.imoviemaker.greendao.gen.VersionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class DBManagerTest {

    @Test
    public void themeItemsInsertedThroughTheSessionAreLoadedBack() {
        DaoSession session = DBManager.getInstance().getDaoSession();
        // The table is emptied first, so exactly the one row inserted below is expected.
        session.getNewThemeItemBeanDao().deleteAll();
        session.getNewThemeItemBeanDao().insert(new NewThemeItemBean(7, "Summer", "a.png,b.png"));
        // Clearing the session's identity scope makes loadAll build new objects from the stored
        // rows instead of returning the cached instance.
        session.clear();

        List<NewThemeItemBean> items = session.getNewThemeItemBeanDao().loadAll();
        assertEquals(1, items.size());
        assertEquals(7, items.get(0).getId());
        assertEquals("Summer", items.get(0).getName());
        // The icons are stored as one comma-joined string and come back as a list.
        assertEquals(Arrays.asList("a.png", "b.png"), items.get(0).getDisplayIcon());
    }

    @Test
    public void versionInsertWritesTheGeneratedIdBack() {
        VersionDao dao = DBManager.getInstance().getDaoSession().getVersionDao();
        Version version = new Version(5, "1.5");
        // insert returns the new row id and sets it on the entity.
        long rowId = dao.insert(version);
        assertNotNull(version.getId());
        assertEquals(rowId, (long) version.getId());
        assertEquals("1.5", dao.load(rowId).getVersionName());
    }
}
