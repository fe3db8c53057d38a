/*
 * Builds and rebuilds the SQLite table for organizations, and names its columns and the projection
 * that OrganizationDao reads by position.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class OrganizationTable
{

    public static void create(SQLiteDatabase db)
    {
        StringBuilder b = new StringBuilder();
        b.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        b.append(OrganizationColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        // Separate from the _ID row key: this column holds the organization id that
        // OrganizationDao keys on, and UNIQUE keeps it to one row per id.
        b.append(OrganizationColumns.id).append(" INTEGER UNIQUE, ");
        b.append(OrganizationColumns.name).append(" TEXT DEFAULT '', ");
        b.append(OrganizationColumns.contactName).append(" TEXT DEFAULT '', ");
        b.append(OrganizationColumns.contactPhone).append(" TEXT DEFAULT '', ");
        b.append(OrganizationColumns.contactEmail).append(" TEXT DEFAULT '');");
        Log.d(TABLE_NAME, b.toString());
        db.execSQL(b.toString());
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops and recreates the table whatever the versions are, so every stored organization is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        create(db);
    }

    public static class OrganizationColumns implements BaseColumns
    {
        public static final String _ID = BaseColumns._ID;
        public static final String id = "id";
        public static final String name = "name";
        public static final String contactName = "contactName";
        public static final String contactPhone = "contactPhone";
        public static final String contactEmail = "contactEmail";
        /**
         * OrganizationDao.fromCursor depends on this exact order, index 1 being id through index 5
         * being contactEmail.
         */
        public static final String[] projection = {_ID, id, name, contactName, contactPhone, contactEmail};
    }

    public OrganizationTable()
    {
    }

    public static final String TABLE_NAME = "organizationTable";
}
