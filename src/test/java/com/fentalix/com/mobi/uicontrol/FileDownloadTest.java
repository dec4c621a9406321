/*
 * Each test starts the server on the state that ControlsForm.visits(1) returns, opens the Visit
 * report form and empties the Survey downloads folder, so file counts and name clashes start from
 * nothing. The tests download the same served guide.pdf three ways. The first goes through control
 * 5105 into an empty folder. The second goes through 5105 when a file of that name is already
 * there and the rename choice is taken. The third uses a button inside grid 5113, whose follow-up
 * dialog hands the saved file to a viewer.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The DOWNLOAD_FILE control of the "Visit report" form fetches the document uploaded with a visit. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private MainActivity form;
    private File downloads;

    @Before
    public void openVisitReport() throws Exception {
        AppServer.startOn(ControlsForm.visits(1));
        form = ControlsForm.open("Visit report");
        downloads = new File(DirectoryStructure.getSentFolder("Survey", DirectoryStructure.PROJECT_DIRECTORIES.downloads));
        for (File f : downloads.listFiles()) {
            f.delete();
        }
    }

    @Test
    public void theLinkedFileIsSavedInTheDownloadsFolder() throws Exception {
        // Text field -5105 shows the name of the file that button 5105 fetches.
        assertEquals("guide.pdf", ((EditText) form.findViewById(-5105)).getText().toString());
        form.findViewById(5105).performClick();
        File saved = new File(downloads, "guide.pdf");
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/files/guide.pdf"));
        // The length reaching the served size marks the write as done; the bytes are compared
        // next.
        AppServer.waitFor(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFileAlreadyThereIsKeptWhenTheDownloadIsRenamed() throws Exception {
        File earlier = new File(downloads, "guide.pdf");
        // A file of the same name makes the download ask what to do instead of writing straight
        // away.
        Files.write(earlier.toPath(), "earlier".getBytes());
        form.findViewById(5105).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two non-empty files mean the download was written under a new name beside the earlier
        // one.
        AppServer.waitFor(() -> downloads.list().length == 2 && Arrays.stream(downloads.listFiles()).allMatch(f -> f.length() > 0));
        assertEquals("earlier", new String(Files.readAllBytes(earlier.toPath())));
    }

    @Test
    public void aGridsDownloadButtonFetchesTheFileAndHandsItToAViewer() throws Exception {
        View grid = form.findViewById(5113);
        Button download = ControlsForm.find(grid, Button.class, "guide.pdf");
        download.performClick();
        File saved = new File(downloads, "guide.pdf");
        // The test waits for the dialog before checking the file; by then the whole download is
        // saved.
        AppServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/guide.pdf")), Files.readAllBytes(saved.toPath()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets the saved file's Uri with the PDF type.
        assertEquals(Uri.fromFile(saved), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
    }
}
