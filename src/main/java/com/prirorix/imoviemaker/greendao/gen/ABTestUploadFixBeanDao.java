/*
 * Maps ABTestUploadFixBean objects to rows of the ABTEST_UPLOAD_FIX_BEAN table for greenDAO's
 * AbstractDao, which drives the calls made here. Properties fixes the position of each column. The
 * bindValues methods write an entity into statement slots in that order, and readKey and the
 * readEntity methods read a row back from a cursor, starting at a given offset. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey then report
 * it.
 */
package com.prirorix.imoviemaker.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirorix.imoviemaker.greendao.entity.ABTestUploadFixBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ABTEST_UPLOAD_FIX_BEAN".
 */
public class ABTestUploadFixBeanDao extends AbstractDao<ABTestUploadFixBean, Long> {

    public static final String TABLENAME = "ABTEST_UPLOAD_FIX_BEAN";

    /**
     * Properties of entity ABTestUploadFixBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. bindValues binds the column at slot ordinal + 1,
         * and the readers fetch it at cursor column offset + ordinal. For example, MABTestId has
         * ordinal 2, so it is bind slot 3 and cursor column offset + 2. Reordering these entries
         * means changing the binding and reading code to match.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MBusinessId = new Property(1, int.class, "mBusinessId", false, "M_BUSINESS_ID");
        public final static Property MABTestId = new Property(2, int.class, "mABTestId", false, "M_ABTEST_ID");
        public final static Property MFilterId = new Property(3, int.class, "mFilterId", false, "M_FILTER_ID");
    }


    public ABTestUploadFixBeanDao(DaoConfig config) {
        super(config);
    }

    public ABTestUploadFixBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts with CREATE TABLE IF NOT EXISTS, so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ABTEST_UPLOAD_FIX_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_BUSINESS_ID\" INTEGER NOT NULL ," + // 1: mBusinessId
                "\"M_ABTEST_ID\" INTEGER NOT NULL ," + // 2: mABTestId
                "\"M_FILTER_ID\" INTEGER NOT NULL );"); // 3: mFilterId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ABTEST_UPLOAD_FIX_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ABTestUploadFixBean entity) {
        // Bindings are cleared first because greenDAO reuses statements. A null id then leaves
        // slot 1 as NULL, and SQLite's AUTOINCREMENT key assigns a fresh row id instead of keeping
        // a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMBusinessId());
        stmt.bindLong(3, entity.getMABTestId());
        stmt.bindLong(4, entity.getMFilterId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ABTestUploadFixBean entity) {
        // This does the same binding as the DatabaseStatement overload, but on the raw Android
        // statement. Both overloads must stay in step with the ordinals in Properties.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMBusinessId());
        stmt.bindLong(3, entity.getMABTestId());
        stmt.bindLong(4, entity.getMFilterId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, so it sits at the start of the row segment that begins at offset. A
        // NULL there becomes a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ABTestUploadFixBean readEntity(Cursor cursor, int offset) {
        // The three int columns are NOT NULL, so they are read without null checks. Only the id
        // can come back null.
        ABTestUploadFixBean entity = new ABTestUploadFixBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mBusinessId
                cursor.getInt(offset + 2), // mABTestId
                cursor.getInt(offset + 3) // mFilterId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ABTestUploadFixBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMBusinessId(cursor.getInt(offset + 1));
        entity.setMABTestId(cursor.getInt(offset + 2));
        entity.setMFilterId(cursor.getInt(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ABTestUploadFixBean entity, long rowId) {
        // rowId is the id SQLite assigned to the new row. Writing it into the entity lets later
        // updates and deletes address that same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ABTestUploadFixBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ABTestUploadFixBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
