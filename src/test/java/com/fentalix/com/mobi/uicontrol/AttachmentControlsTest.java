/*
 * Each test reports external storage as mounted, starts the server on new state and opens the Site
 * visit form. The first test fills the first page and presses NEXT. It then plays the camera by
 * writing a fixture picture to the path the form asked for, picks a document and tags it. Finally
 * it saves and waits until the server holds both files and their records, comparing bytes and the
 * tag value. The second test picks a file one byte over 20 MB and expects it to be refused.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo (IMAGE) and file (FILEUPLOAD) controls of the "Site visit" form, answered by the camera and file picker. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentControlsTest {
    private Path state;
    private MainActivity form;

    @Before
    public void openSiteVisit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The state directory is kept so the uploads folder and state.json can be read after
        // saving.
        state = AppServer.startOn();
        form = ControlsForm.open("Site visit");
    }

    @Test
    public void photoAndFileAreShownTaggedAndUploadedOnSave() throws Exception {
        ((EditText) form.findViewById(5002)).setText("Asha");
        Spinner stateSpinner = form.findViewById(5004);
        stateSpinner.setSelection(1);
        ControlsForm.find(form.getWindow().getDecorView(), Button.class, "NEXT").performClick();

        // the camera writes its picture to the file it was given
        form.findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form passes the target file as EXTRA_OUTPUT; its path is where the camera would
        // write.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // Files.copy fails if the target already exists, so the form has to hand out a path with
        // no file at it yet.
        Files.copy(Paths.get("stubs/server/data/files/site1.png"), photo.toPath());
        // No data intent is returned, since the picture is already in the EXTRA_OUTPUT file.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A drawable on control 5015 shows the form loaded the written picture.
        assertNotNull(((ImageView) form.findViewById(5015)).getDrawable());

        // the picker answers with a document; its name shows, and the tag dialog tags it "Permit" (2)
        File doc = new File(form.getExternalFilesDir(null), "permit.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 permit".getBytes());
        form.findViewById(5016).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker's answer carries the document's file Uri as its data.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        TextView fileName = form.findViewById(R.id.uploadFileTextView);
        assertEquals("permit.pdf", fileName.getText().toString());
        // The tag button is found by a tag built from the control id 5016.
        form.getWindow().getDecorView().findViewWithTag("5016docTag").performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        ((CheckBox) tags.findViewById(R.id.custom_dialog).findViewWithTag("Permit")).setChecked(true);
        tags.findViewById(R.id.tag_ok_button).performClick();
        // Ticking Permit alone gives tag value 2 in the toast.
        assertEquals("Tag value = 2", ShadowToast.getTextOfLatestToast());

        form.findViewById(5021).performClick();
        File[] uploads = new File[2];
        // Uploads land in a subfolder of the server state's uploads folder; the first one listed
        // is checked for both file names.
        AppServer.waitFor(() -> {
            File[] dirs = state.resolve("uploads").toFile().listFiles();
            if (dirs == null || dirs.length == 0) {
                return false;
            }
            // The photo keeps its local file name on the server.
            uploads[0] = new File(dirs[0], photo.getName());
            uploads[1] = new File(dirs[0], "permit.pdf");
            return uploads[0].exists() && uploads[1].exists();
        });
        // the server records each file after writing it, so both records mean both files are whole
        String files = AppServer.waitFor(() -> {
            try {
                String recorded = new String(Files.readAllBytes(state.resolve("state.json")));
                return recorded.contains("\"FILENAME\": \"permit.pdf\"")
                        && recorded.contains("\"FILENAME\": \"" + photo.getName() + "\"") ? recorded : null;
            } catch (java.io.IOException e) {
                // The supplier cannot throw a checked exception, so the read failure is wrapped.
                throw new java.io.UncheckedIOException(e);
            }
        });
        // The files are equal byte for byte, so neither file was cut or re-encoded on the way.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(uploads[0].toPath()));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(uploads[1].toPath()));
        // The recorded TAG_VALUE matches the 2 shown in the toast.
        assertTrue(files, files.contains("\"TAG_VALUE\": \"2\""));
    }

    @Test
    public void aFileOverTwentyMegabytesIsRefused() throws Exception {
        File big = new File(form.getExternalFilesDir(null), "big.zip");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 20 * 1024 * 1024 + 1 = 20,971,521 bytes, one over 20 MB; setLength sizes the file
            // without writing its content.
            f.setLength(20 * 1024 * 1024 + 1);
        }
        form.findViewById(5016).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("Files More than 20 MB not Supported", ShadowToast.getTextOfLatestToast());
        // The file name view stays empty, so the refused file is not attached.
        assertEquals("", ((TextView) form.findViewById(R.id.uploadFileTextView)).getText().toString());
    }
}
