package com.fentalix.aesPrinter.tempproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;
import com.fentalix.support.LoggedIn;
import com.fentalix.support.ReceiptPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PRINTER = "BTprinter0314";
    /** GS v 0: the raster image command that every image print starts with. */
    private static final String IMAGE = "\u001Dv0";

    @Test
    public void printsTheBillOfAFormSavedOnline() throws Exception {
        AppServer.start();
        ReceiptPrinter printer = ReceiptPrinter.paired(PRINTER);
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        button(menu, "Site visit").performClick();
        com.fentalix.datadesignstudio.MainActivity form = Robolectric.buildActivity(
                com.fentalix.datadesignstudio.MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Spinner state = form.findViewById(5004);
        waitFor(() -> state.getCount() >= 2);
        ((EditText) form.findViewById(5002)).setText("Asha Verma");
        state.setSelection(1);
        button(form, "NEXT").performClick();
        ((EditText) form.findViewById(5012)).setText("3");
        ((EditText) form.findViewById(5013)).setText("50");
        form.findViewById(5021).performClick();
        AlertDialog saved = waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && "Print".contentEquals(latest.getButton(AlertDialog.BUTTON_POSITIVE).getText()) ? latest : null;
        });
        assertNotNull("the Save Data dialog offers Print", saved);
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, started(form)).setup().get();

        screen.findViewById(R.id.pairing).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PRINTER, ((MenuItem) chooser.getListView().getAdapter().getItem(0)).getTitle().toString());
        shadowOf(chooser.getListView()).performItemClick(0);
        assertEquals("Connected with " + PRINTER, alert());

        String bill = printer.await("Thank you Fifty");
        assertTrue(bill, bill.contains(" SITE VISIT\nDATE\t:"));
        assertTrue(bill, bill.matches("(?s).*\nName\t: +Asha Verma\nState\t: +1\nQuantity\t: +3\nRate\t: +50\nTxn\\.Id\t:.*"));
        assertTrue(bill, bill.contains("-------------------------------\n Thank you Fifty\n"));
    }

    @Test
    public void printButtonsSendTheirBytesToTheConnectedPrinter() throws Exception {
        MainActivity screen = printerScreen();
        screen.findViewById(R.id.pairing).performClick();
        assertEquals("No Paired Printers found", alert());
        ((EditText) screen.findViewById(R.id.edittext)).setText("A123");
        button(screen, "Print Barcode").performClick();
        assertEquals("Printer not connected", alert());

        ReceiptPrinter printer = ReceiptPrinter.paired(PRINTER);
        screen.findViewById(R.id.pairing).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        printer.await("Thank you");

        button(screen, "Print Barcode").performClick();
        assertTrue(printer.await("A123\n\n\n\n\n").contains("\u001DkE\u0004A123\n"));
        // text (as an image), QR code, the bundled image, multilingual text: one raster image each
        int images = count(printer.await(""), IMAGE);
        button(screen, "Print").performClick();
        button(screen, "Print QR Code").performClick();
        button(screen, "Print Image").performClick();
        button(screen, "Print Multilingual").performClick();
        waitFor(() -> count(printer.await(""), IMAGE) >= images + 4);
        assertEquals(images + 4, count(printer.await(""), IMAGE));

        File dir = new File(Environment.getExternalStorageDirectory(), "DIR");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "logo.png"))) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.printRasterImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        String all = printer.await("\u001Dv0\u0000\u0002\u0000\u0008\u0000");
        assertEquals(images + 5, count(all, IMAGE));
    }

    @Test
    public void saveMultilingualSaysWhenTheImageCannotBeWritten() throws Exception {
        MainActivity screen = printerScreen();
        ((EditText) screen.findViewById(R.id.edittext)).setText("Namaste");
        File dir = new File(Environment.getExternalStorageDirectory(), "DIR");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        button(screen, "Save Multilingual").performClick();
        assertTrue(alert(), alert().startsWith("Save failed: "));

        assertTrue(dir.delete());
        button(screen, "Save Multilingual").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved As :nScreenShot_"));
        assertEquals(1, dir.list().length);
    }

    @Test
    public void wifiPrinterGetsThePrintsOnItsTcpSocket() throws Exception {
        MainActivity screen = printerScreen();
        EditText field = screen.findViewById(R.id.edittext);
        field.setText("300.1.1.1");
        screen.findViewById(R.id.connectWifi).performClick();
        assertEquals("Invalid IP Address Entered", alert());

        try (ServerSocket wifiPrinter = new ServerSocket()) {
            wifiPrinter.setReuseAddress(true);
            wifiPrinter.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9100));
            wifiPrinter.setSoTimeout(10000);
            field.setText("127.0.0.1");
            screen.findViewById(R.id.connectWifi).performClick();
            try (Socket connection = wifiPrinter.accept()) {
                waitFor(() -> alert().startsWith("Printer Connected"));
                assertEquals("Printer Connected on 127.0.0.1", alert());
                Button print = screen.findViewById(R.id.print);
                assertEquals("Send to WiFi", print.getText().toString());
                field.setText("HELLO WIFI");
                print.performClick();
                button(screen, "Print Barcode").performClick();
                String got = read(connection, "\n\n\n\n");
                assertTrue(got, got.startsWith("HELLO WIFI\n\n\n"));
                assertTrue(got, got.contains("\u001DkE\nHELLO WIFI\n\n\n\n\n"));
            }
        }
        screen.findViewById(R.id.connectWifi).performClick();
        assertEquals("Disconnected", alert());
        assertEquals("Print", ((Button) screen.findViewById(R.id.print)).getText().toString());
    }

    /** The printer screen as the form's Print starts it (bill fields by caption and by control id, the print spec). */
    private static MainActivity printerScreen() {
        Intent intent = new Intent()
                .putExtra("list", "{\"Name\":\"Asha Verma\",\"Quantity\":\"3\"}")
                .putExtra("listID", "{\"5002\":\"Asha Verma\",\"5012\":\"3\"}")
                .putExtra("print", "Print#Header|fixed~SITE VISIT#Body|controlid~5002,5012#Footer|fixed~Thank you|Toword~5012");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String read(Socket connection, String end) throws Exception {
        connection.setSoTimeout(10000);
        InputStream in = connection.getInputStream();
        StringBuilder got = new StringBuilder();
        byte[] buffer = new byte[1024];
        while (!got.toString().endsWith(end)) {
            int n = in.read(buffer);
            if (n < 0) {
                break;
            }
            got.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
        }
        return got.toString();
    }

    private static String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static Button button(Activity screen, String text) {
        return ControlsForm.find(screen.getWindow().getDecorView(), Button.class, text);
    }
}
