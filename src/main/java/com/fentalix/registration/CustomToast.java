/*
 * Shared UI helpers for the registration screens: a styled toast at the top, two forms of alert
 * dialog and an indefinite snackbar. No fields are kept, so a new instance per call behaves the
 * same as a reused one.
 */
package com.fentalix.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;

public class CustomToast {

    /**
     * Inflates custom_toast, using view.findViewById(R.id.toast_root) as the parent; the passed
     * view serves only for that lookup. The layout must contain toast_error. The toast spans the
     * width at the top for the short duration.
     */
    public void Show_Toast(Context context, View view, String error) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.toast_root));

        TextView textView = (TextView) layout.findViewById(R.id.toast_error);
        textView.setText(error);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    /**
     * The dialog cannot be cancelled, and OK finishes the activity.
     */
    public void messageDialog (AppCompatActivity appCompatActivity, String title,String message){
        new AlertDialog.Builder(appCompatActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> appCompatActivity.finish()).setCancelable(false).show();
    }

    /**
     * OK only dismisses the dialog. Passing cancel=true adds a CLOSE button that finishes the
     * activity.
     */
    public void messageDialog (AppCompatActivity appCompatActivity, String title,String message,boolean cancel){

        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                        });

        if(cancel) builder.setNegativeButton("CLOSE", (dialog, which) -> appCompatActivity.finish()).setCancelable(false);

        builder.show();
    }

    /**
     * Stays up until acted on. The action finishes the view's activity only when the label is
     * "CLOSE", in any case, and then the view's context must be an Activity. Any other label just
     * dismisses.
     */
    public void showSnackbarToast(View view,String message, final String action) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!action.equalsIgnoreCase("OK") && action.equalsIgnoreCase("CLOSE")) ((Activity) view.getContext()).finish();
            }
        });

        //STYLE

        //snackbar action text color
        snackbar.setActionTextColor(Color.RED);

        //snackbar background color
        View snackView = snackbar.getView();
        // Dark grey background with a red action and yellow message text.
        snackView.setBackgroundColor(Color.DKGRAY);

        //snackbar text color
        TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
        // R.id.snackbar_text is the message view inside the design library's snackbar layout.
        textView.setTextColor(Color.YELLOW);

        //show the snackbar
        snackbar.show();
    }

}
