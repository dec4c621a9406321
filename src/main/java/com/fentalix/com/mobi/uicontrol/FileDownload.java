/*
 * A form control that downloads a file into the project's downloads folder. createControl inflates
 * the layout, stores the folder path and wires the button. populateControl then puts the link and
 * file name on the button as tags, and a click reads them back. startDownload checks that the name
 * resolves inside the folder. If the file already exists, a dialog offers Rename, Override or
 * Cancel; otherwise it starts DownloadFileAsync directly. The task streams the URL to disk,
 * reports percent progress to the layout's progress bar, and deletes a partial file on failure.
 * createControl must run first, because every later step depends on the view and the folder it
 * sets.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.ControlBean;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownload extends ControlBean{


    /**
     * Inflated layout holding the button, caption, name field and progress bar; the visibility
     * methods, populateControl and the download task all read it, so none of them may run before
     * createControl.
     */
    private transient ViewGroup view;
    /**
     * Folder path used as a plain prefix: every target path is this string with the file name
     * appended and nothing in between.
     */
    private transient String directory;

    public ViewGroup getView() {
        return view;
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }


    public int createControl( AppCompatActivity activity, ViewGroup view) {
        directory= DirectoryStructure.getSentFolder(MainActivity.pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.downloads)+ DirectoryStructure.fc;
        // attachToRoot is false, so the layout gets the parent's layout params without being added
        // yet; it is added explicitly once all wiring is done.
        this.view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.laout_download, view, false);
        ImageButton imageButton = (ImageButton) this.view.findViewById(R.id.download_button);
        imageButton.setImageResource(R.drawable.download);
        TextView textView;
        textView = (TextView) this.view.findViewById(R.id.download_caption);
        System.out.println("CONTROL TYPE = "+getControlType()+ "CONTROL CLASS :: "+   getClass());
        System.out.println("Control caption :::: "+   getControlCaption());
        textView.setText(getControlCaption());
        EditText editText = (EditText) this.view.findViewById(R.id.downloadFileName);
        // The name field takes the negated control id so it cannot clash with the button, which
        // takes the positive id that populateControl looks up.
        editText.setId(-getControlId());

        imageButton.setId(getControlId());
        // The button carries this bean and the name field as tags; populateControl later adds the
        // link and file-name tags that the click listener reads.
        imageButton.setTag(R.id.SERVER_CONTROL_ID, this);
        imageButton.setTag(R.id.SECONDARY_VIEW,editText);

        imageButton.setOnClickListener(v ->
        {
            // Both values come from tags written by populateControl; before that they are null,
            // and a click only shows the "not available" toast.
            Object downloadLink = v.getTag(R.id.DOWNLOAD_FILE_LINK);

            String selectedFileName = v.getTag(R.id.SELECTED_FILE) == null ? "" : v.getTag(R.id.SELECTED_FILE).toString();
            String[] splitedString = selectedFileName.split(".");
            System.out.println("splitedString :::: "+splitedString);

            if(downloadLink==null || downloadLink.toString().equalsIgnoreCase("") || selectedFileName==null || selectedFileName.isEmpty())
            {
                Toast.makeText(activity.getBaseContext() , "File url not available",Toast.LENGTH_LONG).show();

            }
            else
            {

                // Only a non-empty link and name reach this call, and startDownload still rejects
                // names that resolve outside the downloads folder.
                startDownload(downloadLink.toString(), selectedFileName, activity);

                Toast.makeText(activity.getBaseContext() , "File Name = "+selectedFileName+ ", File Url ="+downloadLink, Toast.LENGTH_LONG).show();
            }

        });
        // A visibility of "N", in any case, hides the control, but it is still wired and added, so
        // viewVisible can show it later.
        if(getVisibility().equalsIgnoreCase("N"))
            this.view.setVisibility(View.GONE);

        view.addView(this.view);

        return getControlId();
    }

    /**
     * Chooses between a direct background download and the existing-file dialog, depending on
     * whether directory plus fileName already exists.
     */
    private void startDownload(String url, String fileName, AppCompatActivity activity) {

      if(!isInsideDirectory(fileName))
      {
          Toast.makeText(activity.getBaseContext(), "Invalid file name", Toast.LENGTH_LONG).show();
          return;
      }
      File fileexist = new File(directory+fileName);
      if(fileexist.exists())
      {
          openDialog(activity,fileName, url);
          Toast.makeText(activity.getBaseContext(), "FileAlready Exist", Toast.LENGTH_LONG).show();
      }
      else
      {
          new FileDownload.DownloadFileAsync().execute(url, directory+fileName);
      }
  }

    /**
     * Resolves both paths canonically, so ".." segments and symlinks are followed before
     * comparing. A name like "../x.pdf" lands outside and returns false. An empty name resolves to
     * the folder itself, which lacks the trailing separator, so it also returns false, as does any
     * IOException.
     */
    private boolean isInsideDirectory(String fileName) {
        try {
            File base = new File(directory).getCanonicalFile();
            File target = new File(directory + fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each download choice checks the name with isInsideDirectory again before starting its own
     * DownloadFileAsync; Cancel only closes the dialog.
     */
    public void openDialog(AppCompatActivity activity,String fileName, String url)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("File already Exists, Select Option");

        builder.setPositiveButton("Rename", (DialogInterface.OnClickListener) (dialog, which) -> {

            // Splits on literal dots and keeps only the first and last pieces: "report.pdf"
            // becomes "report<millis>.pdf", and "a.b.pdf" becomes "a<millis>.pdf".
            String[] splitFileName = fileName.split("\\.");
            String fileExtension=splitFileName[splitFileName.length-1];
           System.out.println(fileExtension);
            String fileNameNewName=splitFileName[0];
            String newFileName =(fileNameNewName+Calendar.getInstance().getTimeInMillis()+"."+fileExtension);
            if(!isInsideDirectory(newFileName))
            {
                Toast.makeText(activity.getApplicationContext(), "Invalid file name", Toast.LENGTH_LONG).show();
                return;
            }
            FileDownload.DownloadFileAsync download = new FileDownload.DownloadFileAsync();
            download.execute(url, directory+newFileName);
            Toast.makeText(activity.getApplicationContext(), "request for override", Toast.LENGTH_LONG).show();

        });

        // Writes to the same path; FileOutputStream without append truncates the existing file
        // when it opens.
        builder.setNegativeButton("Override",
                (DialogInterface.OnClickListener) (dialog, id) -> {

                    if(!isInsideDirectory(fileName))
                    {
                        Toast.makeText(activity.getApplicationContext(), "Invalid file name", Toast.LENGTH_LONG).show();
                        return;
                    }
                    FileDownload.DownloadFileAsync download = new FileDownload.DownloadFileAsync();
                    download.execute(url, directory+fileName);

                });

        builder.setNeutralButton("Cancel",
                (DialogInterface.OnClickListener) (dialog, id) -> {
                });

        AlertDialog alert11 = builder.create();
        alert11.show();


    }

    @Override
    public String readControlValue(MainActivity activity, ViewGroup mainView, ControlBean bean) {
        return null;
    }

    /**
     * For every entry, copies the link at index 0 and the file name at index 2 onto the button and
     * shows the name in the edit field. Each entry overwrites the one before, so the last entry of
     * the last map wins. Every value list needs at least three items, or get(2) throws.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> gridDataContainer) {

        System.out.println("  00gridDataContainer   "+gridDataContainer);
        for(LinkedHashMap<String, ArrayList<String>> linkedHashMap:gridDataContainer) {
            System.out.println(" 00linkedHashMap  " + linkedHashMap);
            System.out.println(" 00linkedHashMap  " + linkedHashMap.keySet());
            System.out.println(" 00linkedHashMap  " + linkedHashMap.entrySet());

            for(Map.Entry<String, ArrayList<String>> response:linkedHashMap.entrySet()) {
                System.out.println("response set = "+ linkedHashMap.entrySet());

                view.findViewById(getControlId()).setTag(R.id.DOWNLOAD_FILE_LINK, response.getValue().get(0));

                View v = view.findViewById(getControlId());
                v.setTag(R.id.SELECTED_FILE, response.getValue().get(2));
                // The link is also stored as the view's plain tag, next to the keyed tag.
                v.setTag(response.getValue().get(0));
                ((EditText) v.getTag(R.id.SECONDARY_VIEW)).setText(response.getValue().get(2));

                  }
            }
    }

    @Override
    public String getControlValue() {
        return null;
    }

    /**
     * Non-static inner task that uses the outer view for the progress bar and the toast context.
     * Its parameters are the URL and the destination path. It returns null on success or an error
     * message on failure.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        ProgressBar pBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress bar is looked up there before
            // the background work starts.
            pBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(aurl[0]);
                String urlfile=aurl[1];
                // connect() is called first so that the length and content-type headers can be
                // read before the body is streamed.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                String contentType = conexion.getContentType();
                URLConnection.getFileNameMap();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile+" contentType = "+contentType);


                // The same connection streams the body, so closing the input releases it.
                input = new BufferedInputStream(conexion.getInputStream());
                output = new FileOutputStream(urlfile);

                byte data[] = new byte[1024];
                long total = 0;

                // Progress is the integer percent of bytes read so far. For example, 512 of 2048
                // bytes gives (512*100)/2048 = 25, published as the string "25".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                // On success, both streams are closed here, and null is returned so that no toast
                // is shown.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(input);
                closeQuietly(output);
                if (output != null)
                    new File(aurl[1]).delete();
                return "Download failed";
            }
            return null;
        }

        private void closeQuietly(Closeable c) {
            if (c == null) return;
            try { c.close(); } catch (IOException ignored) { }
        }
        /**
         * Runs on the UI thread and parses the percent string from doInBackground back into an int
         * for the bar.
         */
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC",progress[0]);
            pBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            if (unused != null)
                Toast.makeText(view.getContext(), unused, Toast.LENGTH_LONG).show();
        }
    }

}
