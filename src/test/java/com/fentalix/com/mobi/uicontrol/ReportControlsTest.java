/*
 * Exercises the period, chart, report, HTML and search controls of a form opened on three saved
 * visits, one per consecutive day. Each test triggers a control and reads the outcome from a
 * WebView's last loaded data, the grid rows, a started intent or the latest dialog. pickDate and
 * reportShowButton wrap the two interactions that several tests share.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.DisplayReportActivity;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report, chart, period and HTML controls of the "Visit report" form (502), on three saved visits (1-3 Dec 2026). */
@RunWith(RobolectricTestRunner.class)
public class ReportControlsTest {
    /**
     * Set by openVisitReport before each test, so every test starts from a newly opened form.
     */
    private MainActivity form;

    @Before
    public void openVisitReport() throws Exception {
        AppServer.startOn(ControlsForm.visits(3));
        form = ControlsForm.open("Visit report");
    }

    @Test
    public void thePeriodBoundsTheChartPageDrawnFromTheServersRows() {
        ((Spinner) form.findViewById(5101)).setSelection(1);
        // Idles the main looper so that work posted by the period selection runs before the date
        // fields are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Both bounds are set to day 2, giving a one-day period, so the chart page must hold the
        // second visit's date and not the first one's.
        pickDate(R.id.from_date_value, 2);
        pickDate(R.id.to_date_value, 2);
        form.findViewById(5110).performClick();
        WebView chart = form.findViewById(5103);
        AppServer.waitFor(() -> shadowOf(chart).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(chart).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("new Date('12/02/2026')"));
        assertFalse(page, page.contains("new Date('12/01/2026')"));
    }

    @Test
    public void aChartButtonRequeriesTheGridForItsValue() {
        View chart = form.getWindow().getDecorView().findViewWithTag("layout5114");
        // Chart buttons are found by caption. Clicking one re-queries the grid for that value,
        // which leaves exactly one matching row.
        Button bihar = ControlsForm.find(chart, Button.class, "Bihar : Patna");
        bihar.performClick();
        ViewGroup rows = form.findViewById(5102).findViewById(R.id.linear_layout_in_HScroll_View);
        AppServer.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        assertTrue(ControlsForm.find(rows, TextView.class, "Visit 2") != null);
    }

    @Test
    public void anHtmlReportOpensInTheReportScreen() {
        form.findViewById(5110).performClick();
        Button show = reportShowButton();
        // The Show button is enabled once the report is ready, so the test waits for it before
        // clicking.
        AppServer.waitFor(show::isEnabled);
        show.performClick();
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(DisplayReportActivity.class.getName(), opened.getComponent().getClassName());
        // The report screen is built from the intent the form started, the way Android would
        // launch it.
        DisplayReportActivity report = Robolectric.buildActivity(DisplayReportActivity.class, opened).setup().get();
        String html = shadowOf((WebView) report.findViewById(R.id.report_webview)).getLastLoadDataWithBaseURL().data;
        // The default period's report holds both the first and the last visit.
        assertTrue(html, html.contains("Visit 1") && html.contains("Visit 3"));
    }

    @Test
    public void aPdfReportGoesToAPdfViewer() throws Exception {
        ((Spinner) form.findViewById(5104)).setSelection(1);
        form.findViewById(5110).performClick();
        Button show = reportShowButton();
        AppServer.waitFor(show::isEnabled);
        show.performClick();
        // With item 1 of spinner 5104 selected, the report comes back as a local file. It is read
        // back to check for the %PDF header and the visits' text.
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        byte[] pdf = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
        assertTrue(new String(pdf).startsWith("%PDF") && new String(pdf).contains("Visit 2"));
    }

    @Test
    public void theHtmlViewShowsItsPage() {
        WebView page = form.findViewById(5107);
        // The HTML view is loaded when the form opens, with no click needed.
        assertEquals(View.VISIBLE, page.getVisibility());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data, loaded.data.contains("Visits of the chosen period."));
    }

    @Test
    public void theSearchShowsTheServersPageInADialog() {
        form.findViewById(5109).performClick();
        // The result dialog appears only after the server answers, so it is awaited. Its content
        // view is a WebView holding the server's page.
        AlertDialog result = AppServer.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Search Result:", shadowOf(result).getTitle().toString());
        String page = shadowOf((WebView) shadowOf(result).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>Search result</h3>"));
    }

    private Button reportShowButton() {
        return ControlsForm.find(form.getWindow().getDecorView().findViewWithTag("layout5104"), Button.class, "Show");
    }

    /**
     * Opens the given field's date picker and sets the day with month argument 11, since
     * DatePicker months count from zero. It then confirms and idles the looper so the chosen date
     * reaches the field.
     */
    private void pickDate(int field, int day) {
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
