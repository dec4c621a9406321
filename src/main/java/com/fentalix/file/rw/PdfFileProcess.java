package com.fentalix.file.rw;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes Base64 file responses from the server to external storage and builds an Intent to view
 * them.
 */
public class PdfFileProcess {

    /*** pdf file location for Saved Forms ****/
    public static String SAVED_FORMS_PDF_RESPONSE = "PDF_Saved_Forms_Response";

    /*** pdf file location for Reports ****/
    public static String PDF_REPORT_DIRECTORY = "Reports_pdf";

    /**
     * Create the file on SD card and pass the file path to display the content
     *
     * @param str_pdfResponse :: PDF Report String response from Server
     * @param extType         :: File extension type
     * @param pdfFileName     :: PDF file name
     * @return :: returns the PDF file path
     */
    public static String createPdfFileFromResponse(String str_pdfResponse, String extType, String pdfFileName) {
        String pdfDirectoryName = SAVED_FORMS_PDF_RESPONSE;

        // The match is case-sensitive. Any name containing "Report" goes to the reports folder and
        // everything else goes to the saved forms folder.
        if (pdfFileName.contains("Report")) {
            pdfDirectoryName = PDF_REPORT_DIRECTORY;
        }

        // For example, name "Report1" with type "pdf" gives <external
        // storage>/DataDesignStudio/Reports_pdf/Report1.pdf.
        File pdfPreviewFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DataDesignStudio" + File.separator + pdfDirectoryName + File.separator + pdfFileName + "." + extType);
        String pdfFilePath = pdfPreviewFile.getPath();
        // Decoding happens outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller.
        byte[] data = Base64.decode(str_pdfResponse, Base64.DEFAULT);

        try {
            // mkdirs returns false when the folder already exists. The FileOutputStream below
            // creates the file in that case.
            if (pdfPreviewFile.getParentFile().mkdirs()) {
                if (!pdfPreviewFile.exists()) {
                    pdfPreviewFile.createNewFile();
                }
            }
            FileOutputStream fos = new FileOutputStream(pdfPreviewFile, false);
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is returned even when the write failed, so it does not prove that the file
        // exists.
        return pdfFilePath;
    }

    /**
     * @param pdfFilePath :: PDF file path
     * @return :: Intent is created to open the pdf file
     */
    public static Intent openPdfFile(String pdfFilePath) {
        // A null or empty path gives a null Intent, and callers must check for it.
        if (pdfFilePath != null && !pdfFilePath.equals("")) {
            /*** gives the filename to the pdf ****/
            File fileToOpen = new File(pdfFilePath);

            /*** open the pdf for viewing ****/
            Intent previewPdfIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(fileToOpen);
            previewPdfIntent.setDataAndType(uri, "application/pdf");
            previewPdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            return previewPdfIntent;
        } else {
            return null;
        }
    }
}
