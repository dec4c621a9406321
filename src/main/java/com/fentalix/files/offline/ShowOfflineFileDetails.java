package com.fentalix.files.offline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FormBean;
import com.fentalix.xml.parser.XMLParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pages through saved offline files, one page per file name passed in the intent, listing each
 * visible control's caption with its saved value.
 */
public class ShowOfflineFileDetails extends AppCompatActivity {

    private FormBean fb;
    /**
     * Static so the static PlaceholderFragment can reach it; it is assigned in onCreate, which
     * must run before any page is built.
     */
    private static SharedPrefClass sharedPrefClass;//Database class reference
    /**
     * Names of the saved offline files, one page per file.
     */
    private static ArrayList<String> fileNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_offline_file_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be assigned before the pager creates fragments, because
        // captionValueMappingOfControls reads it.
        sharedPrefClass = new SharedPrefClass(getApplicationContext());

        /*List containing the File name(ArrayList<String>) */
        fileNameList = getIntent().getStringArrayListExtra("offlineFileLists");

        fb = getIntent().getParcelableExtra("formBean");
        // Page opened first; defaults to 0 when the intent carries no position.
        int position = getIntent().getIntExtra("position", 0);
        // Create the adapter that will return a fragment for each saved file.

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Called after setAdapter, since the pager can only select a page once it has an adapter.
        mViewPager.setCurrentItem(position);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments bundle rather than a field, so it
            // survives the fragment being recreated.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 final ViewGroup container, Bundle savedInstanceState) {


            /*Root layout fragment_show_offline_file_details */
            final RelativeLayout rootlayoutfragment_show_offline_file_details = (RelativeLayout) inflater.inflate(R.layout.fragment_show_offline_file_details, container, false);

            // Outer container for the rows. It uses the same layout as each row, and every caption
            // row is appended to it.
            final LinearLayout parentLinearlayout_layout_label_textview_offline_file = (LinearLayout) inflater.inflate(R.layout.layout_label_textview_offline_file, container, false);


            // Any failure here shows the toast. This covers a missing file, a bad index, a
            // non-numeric form id or a layout cast. The page then keeps whatever rows were added
            // before the failure.
            try {

                Map<String, String> captionValueMappingOfControls = captionValueMappingOfControls(getArguments().getInt(ARG_SECTION_NUMBER));

                /*Load all the caption names and corresponding value in layout_label_textview_offline_file.xml */
                for (Map.Entry<String, String> key : captionValueMappingOfControls.entrySet()) {



                /*Loading the TextView to show the caption and its corresponding value */
                    LinearLayout parentLinearlayout_layout_label_textview = (LinearLayout) inflater.inflate(R.layout.layout_label_textview_offline_file, container, false);

                    // Depends on the child order of layout_label_textview_offline_file. Reordering
                    // its views breaks these casts, which lands in the catch below.
                    LinearLayout linearlayouthorizontaltopparent = (LinearLayout) parentLinearlayout_layout_label_textview.getChildAt(1);

                    LinearLayout linearlayoutholder = (LinearLayout) linearlayouthorizontaltopparent.getChildAt(1);

                    TextView textviewcaption = (TextView) linearlayoutholder.getChildAt(0);

                    TextView textviewcontrolvalue = (TextView) linearlayoutholder.getChildAt(1);

                    textviewcaption.setText(key.getKey());

                    textviewcontrolvalue.setText(key.getValue());

                    // Rows appear in map order, which is the order of the form's control list.
                    parentLinearlayout_layout_label_textview_offline_file.addView(parentLinearlayout_layout_label_textview);

                }
            } catch (Exception e) {
    /*If the file which is saved from load draft is upload by the server or removed from the list after sending */
                Toast.makeText(getContext(), "File uploaded or removed", Toast.LENGTH_SHORT).show();
            }


            ((ScrollView) rootlayoutfragment_show_offline_file_details.getChildAt(0)).addView(parentLinearlayout_layout_label_textview_offline_file);

            // The layout must have its ScrollView as child 0 of the root.
            return rootlayoutfragment_show_offline_file_details;
        }


        /*
          returning Map<String, String> captionValueMappingOfControls that is caption name and its corresponding value
         */

        public Map<String, String> captionValueMappingOfControls(int sectionNumber) throws Exception {


            // The section number indexes fileNameList, and the file is looked up under the
            // registered mobile number.
            SparseArray<String> xmlControlIdValueMapping = XMLParser.savedXmlControlIdValueMapping(sharedPrefClass.getOTPRegisteredMobile(), fileNameList.get(sectionNumber));

            // The first value of the saved file holds the form id
            int formId = Integer.parseInt(xmlControlIdValueMapping.valueAt(0));

            // valueAt(0) is the value of the smallest key, since SparseArray keeps keys ascending.
            // A non-numeric value throws NumberFormatException to the caller.
            Iterator<ControlBean> setiteratorMappingByControlIdAndControlCaption = sharedPrefClass.getControlBeanArrayList(formId).iterator();

            /*
              Map<String, String> storing the set of key and value as caption and control value respectively
             */
            Map<String, String> map = new LinkedHashMap<>();

            while (setiteratorMappingByControlIdAndControlCaption.hasNext()) {

                ControlBean cbeen = setiteratorMappingByControlIdAndControlCaption.next();
                int controlId = cbeen.getControlId();

                // Skips controls whose visibility is "N" in any case, and any control type
                // containing "BUTTON".
                if (!(cbeen.getVisibility().equalsIgnoreCase("N")) && !(cbeen.getControlType().contains("BUTTON"))) {

                    // Captions are the keys, so controls sharing a caption keep one entry. The
                    // later value wins, at the first one's position. The value is null when the
                    // file has no entry for the control id.
                    map.put(cbeen.getControlCaption(), xmlControlIdValueMapping.get(controlId));


                }

            }
            return map;
        }

    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).


            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // One page per saved file.

            return fileNameList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first three positions have titles; later pages get null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

}
