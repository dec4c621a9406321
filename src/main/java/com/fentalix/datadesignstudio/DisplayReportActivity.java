/*
 * Shows a report page. The GZIP bytes from the intent are inflated to a string and loaded into a
 * WebView, with pinch zoom but no on-screen zoom buttons. If inflating fails, the error is logged
 * and the page is empty.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fentalix.DvvnlVTS.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Shows a report whose HTML arrives GZIP-compressed in the extra "htmlData" (ReportControl).
 */
public class DisplayReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_report);
        WebView webView = (WebView) findViewById(R.id.report_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // With a null base URL the page loads as about:blank, so relative links in the report have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, decompress(getIntent().getByteArrayExtra("htmlData")), "text/html", "utf-8", null);
    }

    /**
     * The reverse of ReportControl.compress, which uses the platform charset.
     */
    private String decompress(byte[] compressed) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the data, which stops the loop.
            while ((len = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            gzip.close();
            // No charset is given, so the platform default decodes the bytes.
            return new String(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
