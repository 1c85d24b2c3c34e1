/*
 * Opens a SQLite database that ships as an app asset. On first use, it copies the asset named by
 * getDatabaseName into the app's database path and stamps it with getDatabaseVersion. Every call
 * then opens that file read-write. Subclasses supply the name and version.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过asset资源打开数据库
 */

public abstract class AssetDatabaseOpenHelper {

    private final Context context;

    public AssetDatabaseOpenHelper(Context context) {
        this.context = context;
    }

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    private void copyDatabase(File dbFile) throws IOException {

        InputStream inputStream = context.getAssets().open(getDatabaseName());
        OutputStream outputStream = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int read;
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        while ((read = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    protected SQLiteDatabase getDatabase() throws Exception {

        File databasePath = context.getDatabasePath(getDatabaseName());
        if (!databasePath.exists()) {
            try {
                File parentDir = databasePath.getParentFile();
                // Creates the databases directory if absent, since FileOutputStream cannot create
                // missing parent folders.
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                copyDatabase(databasePath);
                SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE);
                // The version is written only at first copy; an existing file keeps whatever
                // version it has.
                db.setVersion(getDatabaseVersion());
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly copied file so the next call copies again instead of opening a
                // truncated database.
                databasePath.delete();
                throw e;
            }
        }
        // Each call opens a new handle that the caller must close.
        return SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
