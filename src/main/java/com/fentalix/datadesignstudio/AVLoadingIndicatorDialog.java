package com.fentalix.datadesignstudio;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A loading dialog: an indeterminate spinner with no title that the user cannot dismiss.
 */
public class AVLoadingIndicatorDialog extends Dialog {

    public AVLoadingIndicatorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
