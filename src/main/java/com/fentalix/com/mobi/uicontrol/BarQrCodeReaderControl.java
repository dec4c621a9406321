/*
 * Builds a scan row with a caption, a read-only text field, a scan button and a clear button, and
 * adds it to the parent. The scan button sends the ZXing SCAN intent in QR mode with this
 * control's id as the request code, so a result can be matched to this control.
 * setBarQrScannedValue writes a value into the field and readValue reads it back. Both reach the
 * field through the scan button, which carries the control id and holds the field as its
 * SECONDARY_VIEW tag, so createControl must run first.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;

public class BarQrCodeReaderControl extends ControlBean {
    private transient ViewGroup view;

    /**
     * Returns the control id, which is also the scan button's view id and the scan request code.
     */
    public int createControl(final AppCompatActivity cnt, ViewGroup parent) {
        // Inflated against parent without attaching, so the layout's own layout parameters are
        // kept; the row is then added to parent at the end.
        view = (LinearLayout) LayoutInflater.from(cnt).inflate(R.layout.layout_rfid_scan, parent, false);
        TextView caption = (TextView) view.findViewById(R.id.download_caption);
        caption.setText(getControlCaption());
        final EditText bar_qr_code_value = (EditText) view.findViewById(R.id.downloadFileName);
        bar_qr_code_value.setHint("Tap scan button");
        // Disabled and not focusable, so the text can only change through a scan result,
        // setBarQrScannedValue or the clear button.
        bar_qr_code_value.setEnabled(false);
        bar_qr_code_value.setFocusable(false);
        final Button scan_bar_qr_code = (Button) view.findViewById(R.id.scan_button);
        Button clear_text = (Button) view.findViewById(R.id.clear_button);
        final int controlId = getControlId();
        scan_bar_qr_code.setId(controlId);
        // Both the bean and the field are stored on the scan button, so any code that finds the
        // button by id can reach them.
        scan_bar_qr_code.setTag(R.id.SERVER_CONTROL_ID, this);
        scan_bar_qr_code.setTag(R.id.SECONDARY_VIEW, bar_qr_code_value);
        scan_bar_qr_code.setText("SCAN");
        scan_bar_qr_code.setEnabled(true);
        final BarQrCodeReaderControl control = this;

        scan_bar_qr_code.setOnClickListener(v -> {
            try {
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                int requestCode = control.getControlId();
                cnt.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException anfe) {
                showDialog(cnt, "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
            }
        });

        clear_text.setOnClickListener((View.OnClickListener) v -> bar_qr_code_value.setText(""));
        parent.addView(view);
        return controlId;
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
    public String readControlValue(MainActivity cnt, ViewGroup parent, ControlBean cb) {
        return null;
    }

    /**
     * Removes every '[', ']' and space from the field text, e.g. "[AB 12]" becomes "AB12".
     */
    public String readValue(){
        View scanButton = view.findViewById(getControlId());
        EditText et = (EditText) scanButton.getTag(R.id.SECONDARY_VIEW);
        return et.getText().toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    public void setBarQrScannedValue(String value){
        View scanButton = view.findViewById(getControlId());
        EditText et = (EditText) scanButton.getTag(R.id.SECONDARY_VIEW);
        et.setText(value);
    }

    /**
     * Builder.show() creates, shows and returns the dialog. Yes opens a market: search for the
     * scanner package and does nothing if no app can open that link; No only closes the dialog.
     */
    private static AlertDialog showDialog(final AppCompatActivity activity, CharSequence title,
                                          CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, (dialogInterface, i) -> {
            Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {

            }
        });
        downloadDialog.setNegativeButton(buttonNo, (dialogInterface, i) -> {
        });
        return downloadDialog.show();
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
