/*
 * Builds timestamped file names and full paths for files kept under the external-storage folders
 * from DirectoryStructure. Names are parts joined by underscores plus a twelve-digit time stamp,
 * and the path methods ask DirectoryStructure for the folder, which creates it when it is absent.
 */
package com.fentalix.files.structure;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNamingConvension {
    private static String nameSeparator = "_", format = "ddMMyyHHmmss";

    /**
     * Locale.US keeps the stamp in ASCII digits whatever the device locale; the pattern gives day,
     * month, two-digit year, hour, minute and second.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

    /**
     * Example: parts "P1", "Form", "Photo" and "jpg" give "P1_Form_Photo_", then the twelve
     * digits, then ".jpg".
     */
    private static String generateOfflineFileName(String projectId, String formName, String controlName, String extension) {
        String filename = "";
        filename += projectId + nameSeparator;
        filename += formName + nameSeparator;
        filename += controlName + nameSeparator;
        Date date = new Date();
        filename += sdf.format(date) + "." + extension;
        return filename;

    }

    public static String getFilePath(DirectoryStructure.PROJECT_DIRECTORIES pro_dir, String sentFolder, String projectId, String formName, String controlName, String extension) {
        String filename = generateOfflineFileName(projectId, formName, controlName, extension);
        return DirectoryStructure.getSentFolder(sentFolder, pro_dir) + File.separator + filename;
    }


    public static String captureImageName(DirectoryStructure.PROJECT_DIRECTORIES pro_dir, String sentFolder, String callStatus) {
        String filename = captureImageName(callStatus);
        return DirectoryStructure.getSentFolder(sentFolder, pro_dir) + File.separator + filename;
    }

    private static String captureImageName(String callStatus) {
        String filename = "";
        filename += callStatus + nameSeparator;
        Date date = new Date();
        filename += sdf.format(date) + ".jpg";
        return filename;

    }


}
