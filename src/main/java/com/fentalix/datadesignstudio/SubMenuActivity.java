/*
 * Builds a column of child buttons for one pressed menu caption and opens the chosen form.
 * onCreate reads the project colours, the full form list, the caption and two flags from the
 * intent. Only forms whose parent caption matches get a button, in list order. A click runs an
 * offline check against the form's stored online mode. It then passes the form and both unchanged
 * flags to MainActivity.
 */
package com.fentalix.datadesignstudio;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.gradient.dynamic.DynamicGradientColor;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.util.ArrayList;

/**
 * The "New_Page" sub menu of SurveyTypes: one child button per form whose parent caption is the
 * pressed menu button's text, each opening that form in MainActivity.
 */
public class SubMenuActivity extends AppCompatActivity {
    /**
     * Created in onCreate; every click reads the form's online mode through it.
     */
    private SharedPrefClass sharedPrefClass;
    ProjectBean pb;
    /**
     * Both come from the launching intent and are forwarded unchanged to each form. The flag
     * defaults to false; the mode is null when the extra is missing.
     */
    private boolean startActivityFlag;
    private SavedFileLocationStatus editableFileMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);
        sharedPrefClass = new SharedPrefClass(getBaseContext());

        Intent intent = getIntent();
        pb = (ProjectBean) intent.getParcelableExtra("projectBean");
        // The extra must be present, since the loop below iterates over it directly.
        ArrayList<FormBean> formBeanList = (ArrayList<FormBean>) intent.getSerializableExtra("FORMS_BEAN_ARRAYLIST");
        // Must be non-null, because it is the receiver of equalsIgnoreCase below. A form with a
        // null parent caption simply does not match.
        String buttonText = intent.getStringExtra("ButtonText");
        startActivityFlag = intent.getBooleanExtra("START_ACTIVITY_FLAG", false);
        editableFileMode = (SavedFileLocationStatus) intent.getSerializableExtra("EDITABLE_FILE_MODE");

        // Assumes the activity's theme supplies an action bar.
        getSupportActionBar().setTitle(buttonText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ControlColors.setActionBarColor(getApplicationContext(), pb, getSupportActionBar());
        ControlColors.setLayoutBAckground(getApplicationContext(), pb, (FrameLayout) findViewById(R.id.sub_menu_frame));

        LinearLayout container = (LinearLayout) findViewById(R.id.sub_menu_container);
        // The child buttons of the "Same_Page" menu of SurveyTypes, matched ignoring case.
        for (final FormBean formBean : formBeanList) {
            if (!buttonText.equalsIgnoreCase(formBean.getFormPARENT_CAPTION_NAME())) {
                continue;
            }
            LinearLayout sub_menu_layout = SurveyTypes.childMenuButton(this, pb, sharedPrefClass, formBean, subButtonBackground());
            // The click is attached to the toggle button found inside the row layout, not to the
            // layout itself.
            ToggleButton button1 = (ToggleButton) sub_menu_layout.findViewById(R.id.dynamicFormButton2);
            // Each lambda captures that iteration's formBean, so every button opens its own form.
            button1.setOnClickListener(v -> openForm(formBean));
            container.addView(sub_menu_layout);
        }
    }

    /**
     * Online every form opens; offline only forms whose online mode is "N".
     */
    private void openForm(FormBean formBean) {
        // A form is blocked only when offline and its stored mode is anything but "N". Offline,
        // mode "Y" shows the toast and mode "N" opens. getOnlineMode must not return null here.
        if (!CheckNetworkConnection.isConnectingToInternet(SubMenuActivity.this)
                && !sharedPrefClass.getOnlineMode(formBean.getFormId()).equals("N")) {
            Toast.makeText(getBaseContext(), "This form is not accessible in offline mode.Please open your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SubMenuActivity.this, MainActivity.class);
        intent.putExtra("SELECTED_FROM", formBean);
        intent.putExtra("START_ACTIVITY_FLAG", startActivityFlag);
        intent.putExtra("EDITABLE_FILE_MODE", editableFileMode);
        startActivity(intent);
        // The same animation pair is used when leaving through the Up arrow, so opening and
        // closing look alike.
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }

    /**
     * As in SurveyTypes: a sub menu colour of 0 means none is set, and the button gradient is used.
     */
    private Drawable subButtonBackground() {
        // Example: with a sub menu colour of 0, both unselected arguments fall back to the
        // button's unselected colour.
        int unselected = pb.getSubMenuColor() != 0 ? pb.getSubMenuColor() : pb.getBtnBgUnselStateColor();
        // Each state's colour is passed twice; the other numbers are passed through unchanged.
        return DynamicGradientColor.applyDynamicGradientButtonColor(pb.getBtnBgSelStateColor(), pb.getBtnBgSelStateColor(), unselected, unselected, 1, pb.getBtnStrokeColor(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate only finishes this screen, so the user returns to
        // whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
