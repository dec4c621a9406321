/*
 * Robolectric tests of PrinterActivity with a fake paired Bluetooth printer from ReceiptPrinter.
 * The screen receives a JSON receipt in the "list" extra. The first test walks the whole flow:
 * Bluetooth off, turning it on, listing paired devices, choosing one, connecting (which prints the
 * receipt), printing again, and closing, which keeps the printer name in "printer" shared
 * preferences. The second checks the messages shown when no printer is chosen, and that a saved
 * name lets connect work without the list. printer.await returns what the fake printer received up
 * to a marker text.
 */
package com.fentalix.datadesignstudio;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.support.ReceiptPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {
    private static final String PRINTER = "BTprinter0314";
    /**
     * Each field shows up in the printout: the name on its own line, 150 in figures and in words,
     * and the month.
     */
    private static final String RECEIPT = "{\"Name\":\"Asha Verma\",\"PAYMENT RECEIVED\":\"150\",\"Usage Month\":\"March\"}";

    @Test
    public void turnsOnListsConnectsPrintsAndCloses() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first screen shows the turn-on prompt.
        shadowOf(adapter).setEnabled(false);
        ReceiptPrinter printer = ReceiptPrinter.paired(PRINTER);
        PrinterActivity screen = screen();
        assertEquals("Please Turned On bluetooth", text(screen, R.id.textView1));

        screen.findViewById(R.id.turnOn).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        // Robolectric does not act on the enable request, so the test switches the adapter on as
        // if the user had agreed.
        shadowOf(adapter).setEnabled(true); // the user allows it

        screen.findViewById(R.id.show).performClick();
        Spinner printers = screen.findViewById(R.id.spinner);
        // The list holds two entries, with the paired printer at position 1. Its selection toast
        // only appears after the main looper runs.
        assertEquals(2, printers.getCount());
        assertEquals(PRINTER, printers.getItemAtPosition(1));
        printers.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PRINTER + " position = 1", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.connect).performClick();
        // Connecting prints the receipt by itself. await reads until "Tollfree Number" arrives.
        String receipt = printer.await("Tollfree Number");
        assertTrue(receipt, receipt.contains("PAYMENT RECEIPT"));
        assertTrue(receipt, receipt.matches("(?s).*\nName\t: +Asha Verma\n.*"));
        assertTrue(receipt, receipt.contains("Received with thanks Rs 150.\n(Rupees.-One Hundred Fifty Only.)"));
        assertTrue(receipt, receipt.contains("for the month of March"));
        assertFalse(screen.findViewById(R.id.connect).isEnabled());

        button(screen, "Print").performClick();
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the "PAYMENT
        // RECEIPT" occurrences in what await returns. Two are expected.
        assertEquals(2, printer.await("Tollfree Number", receipt.length() * 2).split("PAYMENT RECEIPT", -1).length - 1);

        screen.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Closing leaves the connected printer's name under PrinterName, the key the second test
        // writes by hand.
        assertEquals(PRINTER, RuntimeEnvironment.getApplication().getSharedPreferences("printer", 0).getString("PrinterName", ""));
    }

    @Test
    public void connectNeedsAChosenOrSavedPrinter() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReceiptPrinter printer = ReceiptPrinter.paired(PRINTER);
        PrinterActivity screen = screen();
        screen.findViewById(R.id.connect).performClick();
        // With nothing chosen, connect only writes this message, and Print answers with the
        // still-connecting toast.
        assertEquals("Printer Not selected for print", text(screen, R.id.textView2));
        button(screen, "Print").performClick();
        assertEquals("Printer is Connecting. Please wait and try after", ShadowToast.getTextOfLatestToast());

        // the printer saved by an earlier connect is connected to without the list
        RuntimeEnvironment.getApplication().getSharedPreferences("printer", 0).edit().putString("PrinterName", PRINTER).commit();
        PrinterActivity again = screen();
        // A screen opened with a saved name reports it as configured and disables turn-on.
        assertEquals("Bluetooth Configured Device = " + PRINTER, text(again, R.id.textView1));
        assertFalse(again.findViewById(R.id.turnOn).isEnabled());
        again.findViewById(R.id.connect).performClick();
        assertTrue(printer.await("Tollfree Number").contains("PAYMENT RECEIPT"));
    }

    private static PrinterActivity screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterActivity.class).putExtra("list", RECEIPT);
        return Robolectric.buildActivity(PrinterActivity.class, intent).setup().get();
    }

    /** The layout's button of this caption (the Print button has no id). */
    private static Button button(PrinterActivity screen, String caption) {
        // Print has no id, so it is found among the connect button's siblings by caption.
        // contentEquals compares the String with the button's CharSequence text.
        ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.connect).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && caption.contentEquals(((Button) buttons.getChildAt(i)).getText())) {
                return (Button) buttons.getChildAt(i);
            }
        }
        // An unmatched caption fails the test the same way a failed assert does.
        throw new AssertionError("no button " + caption);
    }

    private static String text(PrinterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
