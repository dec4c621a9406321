/*
 * A control with no view of its own: both value methods return null and the visibility calls do
 * nothing, so showing or hiding it has no effect.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.ViewGroup;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;

public class AreaLocationControl extends ControlBean {
    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity cnt, ViewGroup parent, ControlBean cb) {
        return null;
    }

    @Override
    public void viewInvisible() {
        // Leave this blank
    }

    @Override
    public void viewVisible() {
        // Leave this blank
    }
}
