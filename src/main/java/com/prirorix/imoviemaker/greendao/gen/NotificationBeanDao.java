/*
 * Maps NotificationBean objects to rows of the NOTIFICATION_BEAN table through greenDAO's
 * AbstractDao. Each object has fourteen nullable fields: nine of text, one integer and four flags.
 * The base class calls bindValues to fill insert and update statements and readEntity to rebuild
 * objects from cursor rows. Both walk the columns in the order of the Properties ordinals and of
 * createTable. Boolean flags travel as INTEGER 1 or 0 and come back through a nonzero test, and a
 * null in any field stays NULL in its column. There is no primary key: mId is an ordinary TEXT
 * column, and the key methods return null or false.
 */
package com.prirorix.imoviemaker.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirorix.imoviemaker.greendao.entity.NotificationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotificationBeanDao extends AbstractDao<NotificationBean, Void> {

    /**
     * The same name is written literally inside the SQL of createTable and dropTable, so a rename
     * must change those strings too.
     */
    public static final String TABLENAME = "NOTIFICATION_BEAN";

    /**
     * Properties of entity NotificationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {


        /**
         * Despite its name this is not a primary key (fourth argument false), and the schema puts
         * no UNIQUE rule on M_ID, so several rows may share one id.
         */
        public final static Property MId = new Property(0, String.class, "mId", false, "M_ID");


        public final static Property MType = new Property(1, String.class, "mType", false, "M_TYPE");

        //附加字段
        public final static Property MExtra = new Property(2, String.class, "mExtra", false, "M_EXTRA");

        //通知携带的信息
        public final static Property MBundle = new Property(3, String.class, "mBundle", false, "M_BUNDLE");

        //跳转动作
        public final static Property MAction = new Property(4, String.class, "mAction", false, "M_ACTION");

        //内容
        public final static Property MContent = new Property(5, String.class, "mContent", false, "M_CONTENT");

        //标题
        public final static Property MTitle = new Property(6, String.class, "mTitle", false, "M_TITLE");


        public final static Property MIcon = new Property(7, String.class, "mIcon", false, "M_ICON");


        public final static Property MLayout = new Property(8, String.class, "mLayout", false, "M_LAYOUT");


        /**
         * Integer.class maps to an INTEGER column; the value is bound with bindLong and read back
         * with getInt.
         */
        public final static Property MIntentType = new Property(9, Integer.class, "mIntentType", false, "M_INTENT_TYPE");


        /**
         * The four Boolean properties, ordinals 10 to 13, share one encoding: INTEGER 1 for true,
         * 0 for false, NULL for an unset value.
         */
        public final static Property MIsMatchFilter = new Property(10, Boolean.class, "mIsMatchFilter", false, "M_IS_MATCH_FILTER");


        public final static Property MIsLedEnable = new Property(11, Boolean.class, "mIsLedEnable", false, "M_IS_LED_ENABLE");


        public final static Property MIsSoundEnable = new Property(12, Boolean.class, "mIsSoundEnable", false, "M_IS_SOUND_ENABLE");

        //是否设置了震动
        public final static Property MVibrationEnable = new Property(13, Boolean.class, "mVibrationEnable", false, "M_VIBRATION_ENABLE");
    }

    ;

    public NotificationBeanDao(DaoConfig config) {
        super(config);
    }

    public NotificationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false a second call on the same database fails because the table
        // already exists; with true the call does nothing then.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column is nullable and none is a key, which is what lets bindValues skip nulls and
        // readEntity return them.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_BEAN\" (" +
                "\"M_ID\" TEXT," + // 0: mId
                "\"M_TYPE\" TEXT," + // 1: mType
                "\"M_EXTRA\" TEXT," + // 2: mExtra
                "\"M_BUNDLE\" TEXT," + // 3: mBundle
                "\"M_ACTION\" TEXT," + // 4: mAction
                "\"M_CONTENT\" TEXT," + // 5: mContent
                "\"M_TITLE\" TEXT," + // 6: mTitle
                "\"M_ICON\" TEXT," + // 7: mIcon
                "\"M_LAYOUT\" TEXT," + // 8: mLayout
                "\"M_INTENT_TYPE\" INTEGER," + // 9: mIntentType
                "\"M_IS_MATCH_FILTER\" INTEGER," + // 10: mIsMatchFilter
                "\"M_IS_LED_ENABLE\" INTEGER," + // 11: mIsLedEnable
                "\"M_IS_SOUND_ENABLE\" INTEGER," + // 12: mIsSoundEnable
                "\"M_VIBRATION_ENABLE\" INTEGER);"); // 13: mVibrationEnable
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationBean entity) {
        // Clearing first matters because the statement may be reused: a field that is null now
        // must not keep the value bound for the previous entity, and an unbound parameter is
        // stored as NULL.
        stmt.clearBindings();

        // Parameter indices run one above the Property ordinals, from 1 for mId to 14 for
        // mVibrationEnable.
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(2, mType);
        }

        String mExtra = entity.getMExtra();
        if (mExtra != null) {
            stmt.bindString(3, mExtra);
        }

        String mBundle = entity.getMBundle();
        if (mBundle != null) {
            stmt.bindString(4, mBundle);
        }

        String mAction = entity.getMAction();
        if (mAction != null) {
            stmt.bindString(5, mAction);
        }

        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(6, mContent);
        }

        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(7, mTitle);
        }

        String mIcon = entity.getMIcon();
        if (mIcon != null) {
            stmt.bindString(8, mIcon);
        }

        String mLayout = entity.getMLayout();
        if (mLayout != null) {
            stmt.bindString(9, mLayout);
        }

        Integer mIntentType = entity.getMIntentType();
        if (mIntentType != null) {
            // The Integer unboxes and widens to long for binding; for example an intent type of 3
            // is stored as 3.
            stmt.bindLong(10, mIntentType);
        }

        Boolean mIsMatchFilter = entity.getMIsMatchFilter();
        if (mIsMatchFilter != null) {
            // true binds as 1L and false as 0L; a null flag is skipped and so stored as NULL,
            // keeping all three states apart.
            stmt.bindLong(11, mIsMatchFilter ? 1L : 0L);
        }

        Boolean mIsLedEnable = entity.getMIsLedEnable();
        if (mIsLedEnable != null) {
            stmt.bindLong(12, mIsLedEnable ? 1L : 0L);
        }

        Boolean mIsSoundEnable = entity.getMIsSoundEnable();
        if (mIsSoundEnable != null) {
            stmt.bindLong(13, mIsSoundEnable ? 1L : 0L);
        }

        Boolean mVibrationEnable = entity.getMVibrationEnable();
        if (mVibrationEnable != null) {
            stmt.bindLong(14, mVibrationEnable ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationBean entity) {
        // Identical to the DatabaseStatement version above but for an Android SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();

        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(2, mType);
        }

        String mExtra = entity.getMExtra();
        if (mExtra != null) {
            stmt.bindString(3, mExtra);
        }

        String mBundle = entity.getMBundle();
        if (mBundle != null) {
            stmt.bindString(4, mBundle);
        }

        String mAction = entity.getMAction();
        if (mAction != null) {
            stmt.bindString(5, mAction);
        }

        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(6, mContent);
        }

        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(7, mTitle);
        }

        String mIcon = entity.getMIcon();
        if (mIcon != null) {
            stmt.bindString(8, mIcon);
        }

        String mLayout = entity.getMLayout();
        if (mLayout != null) {
            stmt.bindString(9, mLayout);
        }

        Integer mIntentType = entity.getMIntentType();
        if (mIntentType != null) {
            stmt.bindLong(10, mIntentType);
        }

        Boolean mIsMatchFilter = entity.getMIsMatchFilter();
        if (mIsMatchFilter != null) {
            stmt.bindLong(11, mIsMatchFilter ? 1L : 0L);
        }

        Boolean mIsLedEnable = entity.getMIsLedEnable();
        if (mIsLedEnable != null) {
            stmt.bindLong(12, mIsLedEnable ? 1L : 0L);
        }

        Boolean mIsSoundEnable = entity.getMIsSoundEnable();
        if (mIsSoundEnable != null) {
            stmt.bindLong(13, mIsSoundEnable ? 1L : 0L);
        }

        Boolean mVibrationEnable = entity.getMVibrationEnable();
        if (mVibrationEnable != null) {
            stmt.bindLong(14, mVibrationEnable ? 1L : 0L);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is no key to read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 14 mTitle, ordinal 6,
        // comes from column 20. Every field is tested with isNull first, so a NULL cell gives null
        // rather than the 0 or false a primitive read would give.
        NotificationBean entity = new NotificationBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mExtra
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mBundle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mAction
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mContent
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mTitle
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mIcon
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mLayout
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // mIntentType
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // mIsMatchFilter
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // mIsLedEnable
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // mIsSoundEnable
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // mVibrationEnable
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationBean entity, int offset) {
        // Refills an existing entity in place, with the same column positions and null rules as
        // the constructor form, overwriting every field.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMExtra(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMBundle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMLayout(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMIntentType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // A stored 1 reads back true and 0 false; any other nonzero value, such as 2, also reads
        // true.
        entity.setMIsMatchFilter(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setMIsLedEnable(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setMIsSoundEnable(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setMVibrationEnable(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(NotificationBean entity, long rowId) {
        // The SQLite row id from an insert is discarded, as the entity has no key field to receive
        // it.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(NotificationBean entity) {
        // Every entity reports a null key, matching the keyless table.
        return null;
    }

    @Override
    public boolean hasKey(NotificationBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
