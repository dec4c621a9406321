/*
 * A form control for picking a file to upload and tagging it. createControl inflates the layout.
 * The upload button opens the system content picker, using the control id as the request code.
 * setSelectedFileWithSize takes a Uri, rejects files over 20 MB, and stores the name and Uri as
 * tags on the button; readControlValue and readFilUri read those tags back. A second button opens
 * a checkbox dialog of document tags from shared preferences. On OK, the dialog stores the sum of
 * the checked values, which readTagValue returns. All of these rely on the view set in
 * createControl.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.FileUtils;

import java.io.File;
import java.util.Map;

public class FileUpload extends ControlBean {

    /**
     * Inflated upload layout; the visibility methods, the read methods, the selection setter and
     * the tag dialog all need it, so createControl must run first.
     */
    private transient ViewGroup view ;


    public int createControl( AppCompatActivity activity, ViewGroup mainView){
        view= (LinearLayout)
                LayoutInflater.from(activity).inflate(R.layout.layout_upload_download, mainView, false);
        android.widget.ImageButton imageButton = (ImageButton)view.findViewById(R.id.upload_download);
        ImageButton addDocTagButton = (ImageButton) view.findViewById(R.id.docTag);

        // String tags are built from the id: control 7 gives "7docTag", "7caption" and "layout7",
        // so these views can be found with findViewWithTag.
        addDocTagButton.setTag(getControlId()+"docTag");

        // A show-select value of "N" hides only the tag button; the upload button stays visible.
        if(getShowSelect().equalsIgnoreCase("N")){
            addDocTagButton.setVisibility(View.GONE);
        }

        TextView textView = (TextView) view.findViewById(R.id.upload_download_caption);
        textView.setTag(getControlId()+"caption");
        TextView textView2 = (TextView) view.findViewById(R.id.uploadFileTextView);

        // The text view that shows the chosen file name is kept on the button, so
        // setSelectedFileWithSize can update it without another lookup.
        imageButton.setTag(R.id.SECONDARY_VIEW,textView2);

        textView.setText(getControlCaption());
        imageButton.setId(getControlId());
        imageButton.setTag(R.id.SERVER_CONTROL_ID,this);
        view.setTag("layout"+getControlId());
        imageButton.setOnClickListener(v -> {
            // Without mounted external storage, the picker is never opened.
            if(isMemoryCardMounted() == false)
            {
                Toast.makeText(activity,"Memory card not available",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The control id doubles as the request code, so the picker's result can be matched
            // back to this control.
            activity.startActivityForResult(intent,getControlId());

        });

        addDocTagButton.setOnClickListener(v -> {
            displayFileTagDialog(activity);

        });
        mainView.addView(view);

        if(getVisibility().equalsIgnoreCase("N")){
            view.setVisibility(View.GONE);
        }
        // Replaces the process-wide VM policy with one built with no detections. From here on no
        // VM violations are reported, for the whole app and not just this control.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
       return getControlId();
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);

    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String readControlValue(MainActivity activity, ViewGroup mainView, ControlBean bean) {

        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }
    /**
     * Returns the display name stored by setSelectedFileWithSize, or "" if no file has been
     * accepted yet.
     */
    public String readControlValue() {
        View v = view.findViewById(getControlId());
       Object tag = v.getTag(R.id.SELECTED_FILE);
        if(tag==null)
            return "";
       return tag.toString();
    }

    /**
     * Returns null until a file has been accepted.
     */
    public Uri readFilUri() {

        View v = view.findViewById(getControlId());

        return (Uri) v.getTag(R.id.SELECTED_FILE_URI);
    }

    /**
     * Returns the sum saved by the tag dialog, or 0 before OK has ever been pressed.
     */
    public Integer readTagValue() {

        View v = view.findViewById(getControlId());
        if(v.getTag(R.id.SELECTED_TAG_VALUES)==null)
            return 0;
        else
        return (Integer) v.getTag(R.id.SELECTED_TAG_VALUES);
    }


    /**
     * Resolves the Uri to a path through FileUtils so that the file length can be measured. If the
     * file is over the limit, only the toast is shown and any earlier selection is kept.
     */
    public void setSelectedFileWithSize(Uri uri) {

        String filePath = FileUtils.getPath(view.getContext(),uri);

        File file = new File(filePath);
        String displayName=file.getName();

        // Files larger than 20 MB are rejected
        if(file.length()>20971520)
        {
            Toast.makeText(view.getContext(),"Files More than 20 MB not Supported",Toast.LENGTH_LONG).show();
        }
        else
        {
            View v = view.findViewById(getControlId());
            v.setTag(R.id.SELECTED_FILE, displayName);
            v.setTag(R.id.SELECTED_FILE_URI, uri);
            ((TextView) v.getTag(R.id.SECONDARY_VIEW)).setText(displayName);
        }
    }

    /**
     * The dialog is rebuilt on every open, so checks from an earlier opening are not restored.
     */
    private void displayFileTagDialog(AppCompatActivity activity) {

        final Dialog dialog = new android.app.Dialog(view.getContext());
        SharedPrefClass sharedPrefClass= new SharedPrefClass(activity);
        Map<String, String> docTagType = (Map) sharedPrefClass.getDocTagsType();

        dialog.setContentView(R.layout.custom_tag_layout_dialog);
        dialog.setTitle("Select File Tag");
        ViewGroup llView = (ViewGroup) dialog.findViewById(R.id.custom_dialog);

        // Each checkbox is tagged with its key so the OK handler can find it again with
        // findViewWithTag.
        for (Map.Entry<String, String> entry : docTagType.entrySet()) {
           String tagKey = entry.getKey();
           String tagValue= entry.getValue();
           CheckBox checkBox = new CheckBox(activity);
           checkBox.setTag(tagKey);
           checkBox.setText(tagKey);

           llView.addView(checkBox);

        }


        dialog.show();
        Button tagOKButton = (Button) dialog.findViewById(R.id.tag_ok_button);
        // Sums the values of the checked keys. For example, values "1", "2" and "4" with the first
        // and third checked give 5. Every checked value must parse as an integer.
        tagOKButton.setOnClickListener(v -> {

            // Sum of the values of all checked tags
            Integer tagValue =0;
            for (Map.Entry<String,String> entry : docTagType.entrySet()) {

                String tagKey = entry.getKey();
                String tagValuePos= entry.getValue();
                CheckBox checkBox1 = (CheckBox) llView.findViewWithTag(tagKey);

                if (checkBox1.isChecked()){
                    tagValue =tagValue+ Integer.parseInt(tagValuePos.toString());
                }

            }

            View controlView = view.findViewById(getControlId());
            controlView.setTag(R.id.SELECTED_TAG_VALUES, tagValue);
            Toast.makeText(activity, "Tag value = "+tagValue, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });


    }

    /**
     * True only for MEDIA_MOUNTED; read-only, removed or unmounted storage returns false.
     */
    public static boolean isMemoryCardMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
