/*
 * Builds a photo gallery form control and fills it with image rows. createControls inflates the
 * gallery layout, tags its root "layout" plus the control id, gives the inner ListView that id,
 * registers the bean with the activity and adds the root to the parent. One of the two
 * populateControl overloads later finds that ListView again and attaches an adapter. Both adapters
 * treat each row map positionally: the third value is the image URL, which Picasso loads with
 * "&TYPE=TI" appended, and every value from the fourth onward becomes one caption line. Tapping an
 * image opens FullScreenImageActivity with that URL.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.FullScreenImageActivity;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PhotoGalleryControl extends ControlBean {

    /**
     * Both fields point at the same inflated root; being transient, they are left out if the bean
     * goes through Java serialization.
     */
    private transient LinearLayout view, layout;

    public void createControls(MainActivity activity, ControlBean value, ViewGroup parent, int fullArrowResId) {

        view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_photo_gallery, null);
        layout = view;
        // This tag is the key the first populateControl overload passes to findViewWithTag to
        // locate this control inside the parent.
        layout.setTag("layout" + value.getControlId());

        View view1 = view.findViewById(R.id.horizontal_line_view);

        ListView listView = (ListView) view.findViewById(R.id.gallery);

        // The ListView takes the control id, so later lookups by that id land on the list rather
        // than the root layout.
        listView.setId(value.getControlId());
        // Registers the bean under its control id in the activity's saControlBean.
        activity.saControlBean.append(value.getControlId(), value);
        listView.setTag(value.getLevelTagName());
        parent.addView(view);

        // A visibility of "N", in any case, hides the whole control; any other value leaves it
        // visible.
        if (value.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Here fullArrowResId is the control id, not a resource: it rebuilds the "layout" + id tag and
     * the ListView id set in createControls. An empty list returns at once and leaves any current
     * adapter in place.
     */
    public void populateControl(ViewGroup parent, int fullArrowResId, final ArrayList<LinkedHashMap<String, String>> rowsDataInLinkedHashMap, final MainActivity activity) {
        if (rowsDataInLinkedHashMap.size() == 0)
            return;

        // The adapter is attached inside runOnUiThread, so callers may run this from a background
        // thread.
        activity.runOnUiThread(() -> {

            LinearLayout layout = (LinearLayout) parent.findViewWithTag("layout" + fullArrowResId);
            ListView listView = (ListView) layout.findViewById(fullArrowResId);

            listView.setAdapter(new GalleryAdapter(activity, rowsDataInLinkedHashMap));
        });

    }

    /**
     * Uses the layout field, so createControls must already have run on this same instance. It
     * looks up the list by this bean's own getControlId(), and an empty container simply gives a
     * list with no rows.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> gridDataContainer) {
        ListView listView = layout.findViewById(getControlId());
        listView.setAdapter(new GalleryAdapterV2(layout.getContext(), gridDataContainer));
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
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity mainActivity, ViewGroup parentView, ControlBean gridText) {
        return null;
    }


    public static class GalleryAdapterV2 extends BaseAdapter {

        Context context;
        ArrayList<LinkedHashMap<String, ArrayList<String>>> gridDataContainer;

        public GalleryAdapterV2(Context context, ArrayList<LinkedHashMap<String, ArrayList<String>>> rowsDataInLinkedHashMap) {
            this.context = context;
            gridDataContainer = rowsDataInLinkedHashMap;
        }

        @Override
        public int getCount() {

            return gridDataContainer.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String values[];

            String titles = "";
            // Each row maps a column name to a list of values; LinkedHashMap keeps insertion
            // order, which is what makes the positional indexes below meaningful.
            LinkedHashMap<String, ArrayList<String>> expectedValues = (LinkedHashMap<String, ArrayList<String>>) gridDataContainer.get(position);
            values = new String[expectedValues.size()];

            // Only the first entry of each column list is shown.
            Set<Map.Entry<String, ArrayList<String>>> entrySet = expectedValues.entrySet();
            int i = 0;
            for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
                ArrayList<String> value = entry.getValue();
                // A column whose list is empty makes get(0) throw, so every column needs at least
                // one value.
                values[i] = value.get(0);
                i++;
            }

            final Holder holder;
            // Rows are recycled: the holder is built only when a new row view is inflated and is
            // reused from the tag afterwards.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.itemlist_photogallery, null);
                holder = new Holder();
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.pic);
                holder.textTitle = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }

            System.out.println("loop gallery: " + position);

            // Caption lines start at index 3. With 5 columns, j runs 0 to 1 and the text is
            // values[3] + "\n" + values[4] + "\n"; with 3 or fewer columns the loop does not run
            // and the caption is empty.
            for (int j = 0; j < expectedValues.values().size() - 3; j++) {
                titles = titles + values[j + 3] + "\n";
            }

            holder.textTitle.setText(titles);
            // The image is as wide as its parent and 40% of the screen height, truncated to int;
            // for example, 1920 px gives 768 px.
            holder.imageIcon.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.40)));

            // values[2] must exist, so each row needs at least three columns. The placeholder
            // shows while loading and the error drawable shows if the load fails.
            Picasso.with(context).load(values[2] + "&TYPE=TI")
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_error_fallback_icon)
                    .into(holder.imageIcon);


            // A new listener is bound on every getView, so a recycled row opens the URL of the row
            // it now shows, not the one it first held.
            OnImageClickListener onImageClickListener = new OnImageClickListener(values[2]);
            holder.imageIcon.setOnClickListener(onImageClickListener);

            return convertView;
        }

        static class Holder {

            TextView textTitle;
            ImageView imageIcon;

        }

        /**
         * An inner (non-static) class, so it can use the adapter's context to start the activity.
         */
        class OnImageClickListener implements View.OnClickListener {

            String url;

            public OnImageClickListener(String _url) {
                this.url = _url;
            }

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FullScreenImageActivity.class);
                // The full-screen screen receives the raw URL under "urlImage", without the
                // "&TYPE=TI" suffix used for the thumbnail.
                intent.putExtra("urlImage", url);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same row behaviour as GalleryAdapterV2, but each row is a flat map of strings, used by the
     * first populateControl overload with the itemlist row layout.
     */
    public static class GalleryAdapter extends BaseAdapter {

        Context context;
        ArrayList<LinkedHashMap<String, String>> gridDataContainer;

        public GalleryAdapter(Context context, ArrayList<LinkedHashMap<String, String>> rowsDataInLinkedHashMap) {
            this.context = context;
            gridDataContainer = rowsDataInLinkedHashMap;
        }

        @Override
        public int getCount() {


            return gridDataContainer.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String values[];

            String titles = "";
            LinkedHashMap<String, String> expectedValues = gridDataContainer.get(position);
            values = new String[expectedValues.values().size()];
            // toArray fills values in the map's insertion order, which the index-2 URL and index-3
            // caption rules depend on.
            expectedValues.values().toArray(values);


            final Holder holder;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.itemlist, null);
                holder = new Holder();
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageViewnew);
                holder.textTitle = (TextView) convertView.findViewById(R.id.textViewnew);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }

            System.out.println("loop gallery: " + position);

            for (int j = 0; j < expectedValues.values().size() - 3; j++) {
                titles = titles + values[j + 3] + "\n";
            }

            holder.textTitle.setText(titles);
            // Same 40% height rule as in V2, but built as LinearLayout.LayoutParams for this row
            // layout.
            holder.imageIcon.setLayoutParams(new LinearLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.40)));

            Picasso.with(context).load(values[2] + "&TYPE=TI")
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_error_fallback_icon)
                    .into(holder.imageIcon);


            OnImageClickListener onImageClickListener = new OnImageClickListener(values[2]);
            holder.imageIcon.setOnClickListener(onImageClickListener);

            return convertView;
        }

        class OnImageClickListener implements View.OnClickListener {

            String url;

            public OnImageClickListener(String _url) {
                this.url = _url;
            }

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra("urlImage", url);
                context.startActivity(intent);
            }
        }

        static class Holder {

            TextView textTitle;
            ImageView imageIcon;

        }

    }

}
