/*
 * Builds a heading row from a control definition: inflates a layout holding a caption TextView and
 * a line view, colors them from MainActivity.pb when that is set or from the saved color
 * preferences otherwise, registers the bean in the activity's saControlBean and adds the row to
 * the parent. The bean's default values then restyle the caption with size, color, style flags and
 * a blinking animation. createControls must run before either populateControl overload, because
 * later lookups rely on the layout field it assigns and on the caption id it sets to the control
 * id. The control carries no input, so both value readers return null.
 */
package com.fentalix.com.mobi.uicontrol;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class HeadingControl extends ControlBean {

    /**
     * Root of the inflated row; createControls assigns it, and the visibility toggles act on it,
     * so they need createControls to have run first.
     */
    private transient LinearLayout view;
    /**
     * Same object as view, kept so the list-valued populateControl can search the row for the
     * caption by id.
     */
    public transient LinearLayout layout;

    public void createControls(MainActivity context, final ControlBean controlBean, final ViewGroup parent, int customWidthLayoutParam) {


        // Inflated with a null parent, so no parent layout params apply; the tag "layout" plus the
        // control id lets the row be found later with findViewWithTag.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_heading, null);
        view.setTag("layout"+controlBean.getControlId());
        layout=view;

        View lineViewTb = view.findViewById(R.id.heading_view);
        // Theme colors from MainActivity.pb take priority; without them, the stored preference
        // colors fill both the row background and the heading line.
        if(MainActivity.pb!=null){
        view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
        lineViewTb.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        }else {
            view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
            lineViewTb.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());

        }


        TextView lvButtonsInclude = view.findViewById(R.id.headingTextView);
        lvButtonsInclude.setVisibility(View.VISIBLE);

        String addTextIndex = controlBean.getControlCaption();
        SpannableString content = new SpannableString(addTextIndex);

        // A caption equal to anyType{}, in any letter case, is not set, leaving whatever text the
        // layout defines.
        if (!addTextIndex.equalsIgnoreCase("anyType{}")) {
            lvButtonsInclude.setText(content);
        }
        ControlColors.setLabelText(context, MainActivity.pb, lvButtonsInclude);
        // Giving the caption the control id is what lets both populateControl overloads find it
        // with findViewById later.
        lvButtonsInclude.setId(controlBean.getControlId());
        lvButtonsInclude.setTag(controlBean.getControlTagName());
        context.saControlBean.append(controlBean.getControlId(), controlBean);
        parent.addView(view);



        // Default values come as "KEY:VALUE,KEY:VALUE" pairs
        if (!controlBean.getControlDefaultValues().equalsIgnoreCase("anyType{}")) {
            LinkedList tokenList = new LinkedList<String>();
            // Colons and commas both separate tokens, so "SIZE:18,STYLE:110" yields SIZE, 18,
            // STYLE, 110; a value cannot itself contain either character.
            StringTokenizer stringTokenizer = new StringTokenizer(controlBean.getControlDefaultValues(), ":,");
            String[] tokens = new String[stringTokenizer.countTokens()];
            for(int i=0; i<tokens.length; i++){
                tokens[i]=stringTokenizer.nextToken();
                System.out.println("getControlDefaultValues:tokens" + tokens[i]);
                tokenList.add(tokens[i]);
            }
            LinkedHashMap<String, String> attributeValueMap = new LinkedHashMap<String, String>();

            if(tokenList.size()!=0) {
                // Tokens are taken two at a time, key then value, so the example gives SIZE→18 and
                // STYLE→110; a repeated key keeps its first position in the map but takes its last
                // value.
                for (int i=0; i<tokenList.size(); i++,i++) {
                    String key = ""+tokenList.get(i);
                    String value = ""+tokenList.get(i+1);
                    attributeValueMap.put(key,value);
                    System.out.println("getControlDefaultValues: adsd" + key+ " : " + value);
                }
                for (Object entrykey : attributeValueMap.keySet()) {
                    String key = entrykey.toString();
                    String value = attributeValueMap.get(entrykey).toString();

                    if(key.equalsIgnoreCase("SIZE")) {
                        // Passing a plain number to setTextSize sets the size in scaled pixels; a
                        // value that is not an integer makes parseInt throw NumberFormatException.
                        lvButtonsInclude.setTextSize(Integer.parseInt(value));
                    }else  if(key.equalsIgnoreCase("COLOR")) {
                        char charAl = value.charAt(0);
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException on anything it cannot read.
                        int color = Color.parseColor(value);
                        lvButtonsInclude.setTextColor(color);

                    }else  if(key.equalsIgnoreCase("STYLE")) {
                        // Each character is a flag; positions 1 to 3 are bold, italic and underline
                        String split[] = value.split("");
                        // The empty first element makes the flags one-based, and dropping empty
                        // pieces keeps that true whether or not split yields a leading empty
                        // string; for "110" the list is "", 1, 1, 0, giving bold italic without
                        // underline. The value needs at least three characters.
                        LinkedList styleTokens = new LinkedList<String>();
                        styleTokens.add("");
                        for (String st: split){
                            if (!st.isEmpty()) styleTokens.add(st);
                        }
                        if(styleTokens.get(1).equals("1")){
                            int Bold = Typeface.BOLD;
                            lvButtonsInclude.setTypeface(null, Bold);
                        }if(styleTokens.get(2).equals("1")){
                            int Italic = Typeface.ITALIC ;
                            // setTypeface replaces the earlier style, so when bold is also set the
                            // combined BOLD_ITALIC is used instead of plain italic.
                            lvButtonsInclude.setTypeface(null, styleTokens.get(1).equals("1") ? Typeface.BOLD_ITALIC : Italic);
                        }if(styleTokens.get(3).equals("1")){
                            // Underline is a paint flag, ORed into the existing flags so the other
                            // flags and the typeface chosen above are kept.
                            lvButtonsInclude.setPaintFlags(lvButtonsInclude.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }

                    }else  if(key.equalsIgnoreCase("ANIMATION")) {
                        // Each character is a flag; position 1 selects the view, position 2 makes the text blink
                        String split[] = value.split("");
                        // Built the same way as the style flags; the value needs at least two
                        // characters.
                        LinkedList styleTokens = new LinkedList<String>();
                        styleTokens.add("");
                        for (String st: split){
                            if (!st.isEmpty()) styleTokens.add(st);
                        }
                        if(styleTokens.get(1).equals("1")){
                            lvButtonsInclude.setSelected(true);
                        }if(styleTokens.get(2).equals("1")){
                            TextView tv = lvButtonsInclude;

                            // Fade in and out endlessly
                            Animation animation;
                            // Each 250 ms pass, after a 20 ms start offset, runs alpha from 0 to
                            // 1; REVERSE makes the next pass run 1 to 0, and INFINITE keeps
                            // alternating, so the caption blinks until the animation is cleared.
                            animation = new AlphaAnimation(
                                    0.0f, // Start alpha scale
                                    1.0f // End alpha scale
                            );
                            animation.setDuration(250);

                            animation.setStartOffset(20 );

                            animation.setRepeatMode(Animation.REVERSE);

                            animation.setRepeatCount(Animation.INFINITE);

                            tv.startAnimation(animation);

                        }

                    }
                }
            }
        }
        // Visibility "N" hides the row only after it is added, so it stays in the parent and
        // viewVisible can show it again.
        if (controlBean.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }

    }


    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }


    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread and writes the value of the first entry in the first row into the
     * TextView with id viewIndex inside viewGroup; an empty result, or an empty first row, leaves
     * the text unchanged. For a first row {NAME=Main} the heading reads Main.
     */
    public void populateControl(final ViewGroup viewGroup, final int viewIndex, final ArrayList<LinkedHashMap<String, String>> result, MainActivity context) {

        if (result.size() == 0){
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TextView view = (TextView) viewGroup.findViewById(viewIndex);
                Iterator<Map.Entry<String, String>> itrTest = ((LinkedHashMap<String, String>)result.get(0)).entrySet().iterator();
                Map.Entry<String, String> temp;
                if (itrTest.hasNext()) {
                    temp = itrTest.next();
                    view.setText(temp.getValue().toString());
                }

            }
        });
    }

    /**
     * Works like the overload above for list-valued rows, writing the first element of the first
     * entry's list, but it searches the layout field for this instance's own control id and does
     * not post to the UI thread, so the caller must already be on it.
     */
    public void populateControl(final ArrayList<LinkedHashMap<String, ArrayList<String>>> result) {

        if (result.size() == 0){
            return;
        }
        final int viewIndex = getControlId();

                TextView view = (TextView) layout.findViewById(viewIndex);
                Iterator<Map.Entry<String, ArrayList<String>>> itrTest = ((LinkedHashMap<String, ArrayList<String>>)result.get(0)).entrySet().iterator();
                Map.Entry<String, ArrayList<String>> temp;
                if (itrTest.hasNext()) {
                    temp = itrTest.next();
                    view.setText(temp.getValue().get(0).toString());
                }



    }

    /**
     * A heading holds no user input, so there is nothing to read back.
     */
    @Override
    public String readControlValue(MainActivity context, ViewGroup viewGroup, ControlBean controlBean) {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
