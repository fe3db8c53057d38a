/*
 * Builds and rebuilds the SQLite table for groups, and names its columns and the projection that
 * GroupDao reads by position.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class GroupTable
{

    public static void create(SQLiteDatabase db)
    {
        StringBuilder b = new StringBuilder();
        b.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        // _ID is the local row key. The separate id column holds the group id that GroupDao keys
        // on, and UNIQUE lets at most one row hold each id.
        b.append(GroupColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        b.append(GroupColumns.id).append(" INTEGER UNIQUE, ");
        b.append(GroupColumns.orgId).append(" INTEGER DEFAULT 0, ");
        // Inserts that leave out name or organization get the empty-string default instead of
        // failing NOT NULL.
        b.append(GroupColumns.name).append(" TEXT NOT NULL DEFAULT '', ");
        b.append(GroupColumns.organization).append(" TEXT NOT NULL DEFAULT '', ");
        b.append(GroupColumns.contactName).append(" TEXT DEFAULT '', ");
        b.append(GroupColumns.contactPhone).append(" TEXT DEFAULT '', ");
        b.append(GroupColumns.contactEmail).append(" TEXT DEFAULT '');");
        Log.d(TABLE_NAME, b.toString());
        db.execSQL(b.toString());
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops and recreates the table whatever the two versions are, so every stored group is
        // lost and has to be saved again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        create(db);
    }

    public static class GroupColumns implements BaseColumns
    {
        public static final String _ID = BaseColumns._ID;
        public static final String id = "id";
        public static final String orgId = "orgId";
        public static final String name = "name";
        public static final String organization = "organization";
        public static final String contactName = "contactName";
        public static final String contactPhone = "contactPhone";
        public static final String contactEmail = "contactEmail";
        /**
         * GroupDao.fromCursor reads columns by their index in this array, so the order must match
         * what it expects.
         */
        public static final String[] projection = {_ID, id, orgId, name, organization, contactName, contactPhone, contactEmail};
    }

    public GroupTable()
    {
    }

    public static final String TABLE_NAME = "groupTable";
}
