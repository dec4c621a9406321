/*
 * Stores a GridControl, some text, a view group, a view, a string array, a position and two
 * buttons when it is built. On each click it passes all of them, plus the clicked view, to the
 * static GridControl._lambda$populateControl$1 method.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class GridControlClickListener implements View.OnClickListener {
    private final GridControl control;
    private final String       text;
    private final ViewGroup    group;
    private final View         view;
    private final String[]     values;
    private final int          position;
    private final Button       firstButton;
    private final Button       secondButton;

    public GridControlClickListener(final GridControl control, final String text, final ViewGroup group, final View view, final String[] values, final int position, final Button firstButton, final Button secondButton) {
        this.control = control;
        this.text = text;
        this.group = group;
        this.view = view;
        this.values = values;
        this.position = position;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onClick(final View clicked) {
        // The arguments must follow that static method's parameter order, with the clicked view
        // added last.
        GridControl._lambda$populateControl$1(this.control, this.text, this.group, this.view, this.values, this.position, this.firstButton, this.secondButton, clicked);
    }
}
