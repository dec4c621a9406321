package com.fentalix.files.structure;

import android.os.Environment;

import java.io.File;

public class DirectoryStructure {
    public static final String fc = File.separator;

    public static final String ROOT_DIR_LOCATION = Environment.getExternalStorageDirectory().toString() + fc;

    public static boolean createDirectory(String sentFolder) {
        boolean ret = false;
        File mainDir;
        // mkdirs creates missing parents for the base folder; the subfolders below then only need
        // mkdir.
        ret = (mainDir = new File(ROOT_DIR_LOCATION + sentFolder + fc)).exists() ? true
                : mainDir.mkdirs();
        for (PROJECT_DIRECTORIES pro_dir : PROJECT_DIRECTORIES.values()) {
            // ret is combined on each pass, so the returned value is true only if every folder
            // exists.
            ret &= (mainDir = new File(ROOT_DIR_LOCATION + sentFolder + fc
                    + pro_dir)).exists() ? true : mainDir.mkdir();
        }
        return ret;
    }

    /**
     * Constant names are used verbatim as folder names, so renaming one renames its folder.
     */
    public static enum PROJECT_DIRECTORIES {
        sent, // sent         -> <external storage>/"sentFolder"/sent
        outbox, // outbox       -> <external storage>/"sentFolder"/outbox
        downloads, // downloads    -> <external storage>/"sentFolder"/downloads
        uploads; // uploads      -> <external storage>/"sentFolder"/uploads
    }

    /**
     * Returns the path without a trailing separator and creates it if missing. The result of
     * mkdirs is not checked.
     */
    public static String getSentFolder(String sentFolder, PROJECT_DIRECTORIES pro_dir) {
        String ret = ROOT_DIR_LOCATION + sentFolder + fc + pro_dir;
        File f = new File(ret);
        if(!f.exists()){
            f.mkdirs();
        }
        return ret;
    }

}
