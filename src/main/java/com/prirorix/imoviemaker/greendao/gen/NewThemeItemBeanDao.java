/*
 * Maps NewThemeItemBean objects to rows of the NEW_THEME_ITEM_BEAN table through greenDAO's
 * AbstractDao, which calls these overrides to fill statements and rebuild objects from cursor
 * rows. The Properties ordinals, the column order in createTable, the bind indices and the cursor
 * offsets all follow one order: mId, mName, mDisplayIcon. A column change must be made in each of
 * them. The table has no primary key, since M_ID is only NOT NULL, and every key method here
 * answers null or false.
 */
package com.prirorix.imoviemaker.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NewThemeItemBeanDao extends AbstractDao<NewThemeItemBean, Void> {

    /**
     * The SQL strings below spell this name out again instead of reading this constant, so a
     * rename must change both.
     */
    public static final String TABLENAME = "NEW_THEME_ITEM_BEAN";

    /**
     * Properties of entity NewThemeItemBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {


        /**
         * mId is a primitive long and the schema puts no UNIQUE rule on M_ID, so two rows can
         * carry the same id.
         */
        public final static Property MId = new Property(0, long.class, "mId", false, "M_ID");


        public final static Property MName = new Property(1, String.class, "mName", false, "M_NAME");


        public final static Property MDisplayIcon = new Property(2, String.class, "mDisplayIcon", false, "M_DISPLAY_ICON");
    }

    ;

    public NewThemeItemBeanDao(DaoConfig config) {
        super(config);
    }

    public NewThemeItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table makes
        // execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_THEME_ITEM_BEAN\" (" +
                "\"M_ID\" INTEGER NOT NULL ," + // 0: mId
                "\"M_NAME\" TEXT," + // 1: mName
                "\"M_DISPLAY_ICON\" TEXT);"); // 2: mDisplayIcon
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_THEME_ITEM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewThemeItemBean entity) {
        // The statement may be reused, so old bindings are cleared first; a null name or icon then
        // leaves its parameter unbound, which SQLite stores as NULL.
        stmt.clearBindings();

        // Bind indices are 1-based, one above the Property ordinal: mId (ordinal 0) goes to 1,
        // mDisplayIcon (ordinal 2) to 3.
        stmt.bindLong(1, entity.getMId());

        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }

        String mDisplayIcon = entity.getMDisplayIcon();
        if (mDisplayIcon != null) {
            stmt.bindString(3, mDisplayIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewThemeItemBean entity) {
        // Same binding as the DatabaseStatement version above, for a plain Android
        // SQLiteStatement; the two must change together.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getMId());

        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }

        String mDisplayIcon = entity.getMDisplayIcon();
        if (mDisplayIcon != null) {
            stmt.bindString(3, mDisplayIcon);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is no key to read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public NewThemeItemBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 4 mName comes from column 5;
        // M_ID needs no null check because the column is NOT NULL.
        NewThemeItemBean entity = new NewThemeItemBean( //
                cursor.getLong(offset + 0), // mId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // mDisplayIcon
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NewThemeItemBean entity, int offset) {
        entity.setMId(cursor.getLong(offset + 0));
        entity.setMName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMDisplayIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(NewThemeItemBean entity, long rowId) {
        // The SQLite row id is dropped, as the entity has no key field to hold it.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(NewThemeItemBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(NewThemeItemBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
