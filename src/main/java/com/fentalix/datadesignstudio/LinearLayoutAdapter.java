/*
 * Fills notification_item_list rows with a label and a bitmap taken from parallel arrays. A tap or
 * long press stores the chosen IUVBean's project id, name and user category in SharedPrefClass.
 * When projectType is "Notifications", the click also opens NotificationView with that project id.
 * Holder forwards its click callbacks to the listener that onBindViewHolder installs.
 */
package com.fentalix.datadesignstudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.IUVBean;

import java.util.ArrayList;

public class LinearLayoutAdapter extends ImageAdapter {

    private Context activity;
    /**
     * Its length sets the item count, so bitmap and iuvBeanArrayList must hold at least as many
     * entries, at matching positions.
     */
    private final String[] gridValues;

    private final Bitmap[] bitmap;
    ArrayList<IUVBean> iuvBeanArrayList;
    SharedPrefClass sharedPrefClass;

    /**
     * Compared to "Notifications", ignoring case, on each click; any other value only saves the
     * selection.
     */
    String projectType = "";


    /**
     * constructor
     *
     * @param activity
     * @param gridValues values for each grid item
     */

    public LinearLayoutAdapter(Context activity, String[] gridValues,
                               Bitmap[] bitmap, ArrayList<IUVBean> iuvBeanArrayList, String projectType) {

        this.activity = activity;
        this.gridValues = gridValues;
        this.iuvBeanArrayList = iuvBeanArrayList;
        sharedPrefClass = new SharedPrefClass(activity);
        this.bitmap = bitmap;
        this.projectType = projectType;

    }


    @Override
    public ImageAdapter.ImageAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(activity).inflate(R.layout.notification_item_list, parent, false);
        Holder imageAdapterHolder = new Holder(v);
        return imageAdapterHolder;
    }


    @Override
    public void onBindViewHolder(ImageAdapter.ImageAdapterViewHolder holder, final int position) {

        Holder holder1 = (Holder) holder;

        holder1.textView.setText(gridValues[position]);
        holder1.imageView.setImageBitmap(bitmap[position]);

        // Short and long clicks are handled the same way
        holder1.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // The position comes from getPosition() at click time, not from the bound
                // position, so it reflects where the row is when clicked. Setting the tag and
                // reading it back just hands the bean to the lines below.
                view.setTag(iuvBeanArrayList.get(position));

                IUVBean iuvBean = (IUVBean) view.getTag();

                sharedPrefClass.saveProjectID(iuvBean.getProjectId());
                sharedPrefClass.saveSelectedProjectName(iuvBean.getApplicationName());
                sharedPrefClass.saveUserCategory(iuvBean.getUserCategory());
                if (projectType.equalsIgnoreCase("Notifications")) {
                    Intent notificationIntent = new Intent(activity, NotificationView.class);
                    // Reads the id back from SharedPrefClass, so this relies on saveProjectID
                    // above having run first.
                    notificationIntent.putExtra("SelectedProject", sharedPrefClass.getProjectID());
                    activity.startActivity(notificationIntent);
                }
            }

        });

    }


    @Override
    public int getItemCount() {
        return gridValues.length;
    }

    public class Holder extends ImageAdapter.ImageAdapterViewHolder {
        public ImageView imageView;
        public TextView textView;
        private ItemClickListener clickListener;


        public Holder(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.imageView2);
            textView = (TextView) v.findViewById(R.id.textView2);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Relies on onBindViewHolder having set clickListener before the row is clicked; a
            // short click passes isLongClick as false.
            clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            // This is if long click is consumed
            clickListener.onClick(v, getPosition(), true);
            // Returning true consumes the long press, so the view does not also deliver a regular
            // click.
            return true;
        }

    }
}
