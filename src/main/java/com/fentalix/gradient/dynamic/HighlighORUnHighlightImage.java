/*
 * Switches five face buttons between unselected and selected looks, writing a digit into each
 * button's text along with its background. setViewInActive resets all five at once, while
 * setViewActive changes only the button passed in, so the other buttons keep whatever look and
 * text they already had.
 */
package com.fentalix.gradient.dynamic;

import android.widget.Button;

import com.fentalix.DvvnlVTS.R;

public class HighlighORUnHighlightImage {
    /**
     * Every button ends with its unselected drawable and the text "0", whatever it showed before.
     */
    public void setViewInActive(Button crying, Button happy, Button laughing, Button sad, Button tongue)
    {
        crying.setBackgroundResource(0);
        crying.setBackgroundResource(R.drawable.tango_face_crying_unselected);
        crying.setText("0");
        happy.setBackgroundResource(0);
        happy.setBackgroundResource(R.drawable.tango_face_happy_unselected);
        happy.setText("0");
        laughing.setBackgroundResource(0);
        laughing.setBackgroundResource(R.drawable.tango_face_laughing_unselected);
        laughing.setText("0");
        sad.setBackgroundResource(0);
        sad.setBackgroundResource(R.drawable.tango_face_sad_unselected);
        sad.setText("0");
        tongue.setBackgroundResource(0);
        tongue.setBackgroundResource(R.drawable.tango_face_tongue_unselected);
        tongue.setText("0");

    }
    /**
     * The button id picks the face: smileButton1 to smileButton5 map to crying, happy, laughing,
     * sad and tongue, with the text "1" to "5".
     */
    public void setViewActive(Button view)
    {
        // The background is cleared before the switch, so a button whose id matches no case is
        // left with no background and its text unchanged.
        view.setBackgroundResource(0);
        switch (view.getId()) {

            case R.id.smileButton1:
                view.setText("1");
                view.setBackgroundResource(R.drawable.tango_face_crying);
                break;
            case R.id.smileButton2:
                view.setText("2");
                view.setBackgroundResource(R.drawable.tango_face_happy);
                break;
            case R.id.smileButton3:
                view.setText("3");
                view.setBackgroundResource(R.drawable.tango_face_laughing);
                break;
            case R.id.smileButton4:
                view.setText("4");
                view.setBackgroundResource(R.drawable.tango_face_sad);
                break;
            case R.id.smileButton5:
                view.setText("5");
                view.setBackgroundResource(R.drawable.tango_face_tongue);
                break;
        }

    }
}
