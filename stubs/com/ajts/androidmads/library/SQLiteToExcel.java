/*
 * Stand-in for an SQLite-to-Excel library that no registry here serves, with the members that the
 * app calls. exportSingleTable writes one table of the app's named database into the export
 * folder as an .xls file through Apache POI's HSSF: a header row of column names, then one row per
 * record.
 */
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    private final String databasePath;
    private final String exportPath;

    public SQLiteToExcel(Context context, String databaseName, String exportPath) {
        this.databasePath = context.getDatabasePath(databaseName).getPath();
        this.exportPath = exportPath;
    }

    public void exportSingleTable(String table, String fileName, ExportListener listener) {
        listener.onStart();
        File file = new File(exportPath, fileName);
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT * FROM " + table, null);
             HSSFWorkbook workbook = new HSSFWorkbook();
             FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet(table);
            Row header = sheet.createRow(0);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                header.createCell(i).setCellValue(cursor.getColumnName(i));
            }
            while (cursor.moveToNext()) {
                Row row = sheet.createRow(cursor.getPosition() + 1);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.createCell(i).setCellValue(cursor.getString(i));
                }
            }
            workbook.write(out);
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(file.getPath());
    }
}
