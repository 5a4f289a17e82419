/*
 * Stand-in for a file chooser library that no registry here serves, with the members that the app
 * calls. It lists the folders of the folder it shows (hidden ones left out unless allowed; files
 * are not listed, as the app asks for folders only), starting at the external storage folder. A
 * tap on a folder opens it, and Choose hands the folder shown to the Result.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private final Context context;
    private File folder = Environment.getExternalStorageDirectory();
    private boolean displayPath, allowHidden;
    private Result result;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog displayPath(boolean displayPath) {
        this.displayPath = displayPath;
        return this;
    }

    /**
     * dirOnly and fileExtensions are ignored, and only folders are ever listed, whereas the
     * library also lists files matching the extensions when dirOnly is false.
     */
    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... fileExtensions) {
        this.allowHidden = allowHidden;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        return this;
    }

    public void show() {
        final File[] folders = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && (allowHidden || !file.getName().startsWith("."));
            }
        });
        final String[] names = new String[folders == null ? 0 : folders.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders[i].getName();
        }
        Arrays.sort(names);
        new AlertDialog.Builder(context)
                .setTitle(displayPath ? folder.getAbsolutePath() : null)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        folder = new File(folder, names[which]);
                        show();
                    }
                })
                .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.onChoosePath(folder.getAbsolutePath(), folder);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
