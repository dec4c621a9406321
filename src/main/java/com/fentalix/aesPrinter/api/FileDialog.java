/*
 * Walks the filesystem inside one AlertDialog. loadFileList sets currentPath and fileList
 * together, and showDialog lists fileList under the path as its title. A tap turns the name back
 * into a File through getChosenFile, relative to currentPath. Opening a folder reloads both fields
 * and shows a fresh dialog, so one object walks the whole tree. A chosen file goes to the
 * listeners in the order they were added.
 */
package com.fentalix.aesPrinter.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file picker that starts in a folder: folders open on a tap ("..", the parent), and a tapped
 * file is handed to every registered listener.
 */
public class FileDialog {
    private static final String PARENT_DIR = "..";
    private final Activity activity;
    private final List<FileSelectedListener> fileListeners = new ArrayList<FileSelectedListener>();
    private File currentPath;
    private String[] fileList;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileDialog(Activity activity, File path) {
        this.activity = activity;
        loadFileList(path);
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListeners.add(listener);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is an index into fileList, so the list must still match the one shown; it
                // is only reloaded after the tap is resolved.
                File chosenFile = getChosenFile(fileList[which]);
                if (chosenFile.isDirectory()) {
                    loadFileList(chosenFile);
                    dialog.dismiss();
                    showDialog();
                } else {
                    for (FileSelectedListener listener : fileListeners) {
                        listener.fileSelected(chosenFile);
                    }
                }
            }
        });
        builder.show();
    }

    private void loadFileList(File path) {
        currentPath = path;
        List<String> names = new ArrayList<String>();
        // The ".." entry is offered only when a parent exists, so at the root the list starts with
        // real entries.
        if (path.getParentFile() != null) {
            names.add(PARENT_DIR);
        }
        // list() returns null when the path is not a readable directory; the dialog then shows
        // only "..", if present.
        String[] children = path.list();
        if (children != null) {
            // String order is case-sensitive, so "Zeta" sorts before "alpha".
            Arrays.sort(children);
            names.addAll(Arrays.asList(children));
        }
        fileList = names.toArray(new String[names.size()]);
    }

    private File getChosenFile(String fileChosen) {
        if (fileChosen.equals(PARENT_DIR)) {
            return currentPath.getParentFile();
        }
        return new File(currentPath, fileChosen);
    }
}
