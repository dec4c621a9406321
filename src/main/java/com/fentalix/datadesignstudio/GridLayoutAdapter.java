/*
 * Shows each project as a tile with a name and icon and decides how to open it when tapped. A tap
 * saves the project id, name and user category in SharedPrefClass and then picks a path. Offline,
 * it opens a stored project detail. Online, it reuses the stored detail when the saved version
 * matches the bean's version, and otherwise downloads fresh detail in DownloadProjectDetail. Both
 * paths end in offlineProjectDetail or onPostExecute, which launch LoginActivity with extras read
 * back from SharedPrefClass, so the preferences must be saved before either runs.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.IUVBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class GridLayoutAdapter extends ImageAdapter {

    private Context activity;
    private final String[] categories;

    ArrayList<IUVBean> iuvBeanArrayList;
    SharedPrefClass sharedPrefClass;
    ProjectBean projectBean;
    /**
     * Version of the most recently tapped project. It is set in the click handler and read later
     * by offlineProjectDetail and DownloadProjectDetail, so it always reflects the last tile
     * tapped.
     */
    String curVersion;
    Bitmap[] bitmapArrayArray = null;
    ArrayList<Bitmap> bitmapArrayList = null;
    private final Bitmap[] bitmap;
    String projectType;

    /**
     * categories, bitmap and iuvBeanArrayList are indexed by the same position: tile i shows
     * categories[i] and bitmap[i] and opens iuvBeanArrayList.get(i). They must therefore match in
     * length and order, and getItemCount counts only categories.
     */
    public GridLayoutAdapter(Context context, String[] categories, Bitmap[] bitmap,ArrayList<IUVBean> iuvBeanArrayList,String projectType) {
        this.activity = context;
        this.categories = categories;
        this.iuvBeanArrayList = iuvBeanArrayList;
        sharedPrefClass = new SharedPrefClass(activity);
        this.bitmap=bitmap;
        this.projectType = projectType;
    }

    /*Inflates the item views*/
    @Override
    public ImageAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.itemlist, parent, false); //Inflating the layout
        ImageAdapterViewHolder vhItem = new Holder(v); // Creating ViewHolder and passing the object of type view
        return vhItem;
    }

    /*Binds each item in the ArrayList to a view*/
    @Override
    public void onBindViewHolder(ImageAdapterViewHolder holder, int position) {

        Holder vhItem = (Holder) holder;
        vhItem.textView.setText(categories[position]);
        vhItem.imageView.setImageBitmap(bitmap[position]);
        // A fresh listener is attached on every bind because holders are recycled. The position it
        // receives shadows the bound one and is the holder's position at the moment of the click.
        vhItem.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Setting the tag and reading it back simply hands over the bean at the clicked
                // position; the tag stays on the view afterwards.
                view.setTag(iuvBeanArrayList.get(position));
                IUVBean iuvBean = (IUVBean) view.getTag();

                // These values are saved first because every later step, including the background
                // download, reads the project id, name and category back from SharedPrefClass
                // rather than from iuvBean.
                sharedPrefClass.saveProjectID(iuvBean.getProjectId());
                sharedPrefClass.saveSelectedProjectName(iuvBean.getApplicationName());
                sharedPrefClass.saveUserCategory(iuvBean.getUserCategory()); //saving userCategory in sharedpreference
                curVersion = iuvBean.getVersion();

                ProjectBean pbean = sharedPrefClass.getProjectDetail(sharedPrefClass.getProjectID());
                // Offline, only stored detail can be used. A stored ProjectBean leads to
                // offlineProjectDetail; without one, only a toast appears and nothing opens.
                if (!CheckNetworkConnection.isConnectingToInternet(activity)) {

                    if (pbean != null) {
                        Toast.makeText(activity, "shown offline save project when network is not available. ", Toast.LENGTH_LONG).show();

                        offlineProjectDetail();
                    } else {
                        Toast.makeText(activity, "This Project is not configured offline.", Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Online, the network is skipped only when the saved version equals the bean's
                    // version (ignoring case) and detail is stored. For example, equal versions
                    // with detail present go straight to offlineProjectDetail, while a different
                    // version or missing detail starts a download.
                    if (curVersion.equalsIgnoreCase(sharedPrefClass.getProjectVersion(iuvBean.getProjectId()))) {
                        // for this project id, The formversion remains unaltered, so exit detail of that project on same version will be used.
                        if (sharedPrefClass.isProjectDetailExist(sharedPrefClass.getProjectID())) {
                            Toast.makeText(activity, "Project version is same as previous version.", Toast.LENGTH_LONG).show();
                            offlineProjectDetail();
                        }  // no stored detail for this project yet, so download project detail.
                        else {
                            Toast.makeText(activity, "downloading project detail for the first time.", Toast.LENGTH_LONG).show();
                            new DownloadProjectDetail().execute();
                        }
                    } else {
                        Toast.makeText(activity, "downloading project detail.", Toast.LENGTH_LONG).show();
                        new DownloadProjectDetail().execute();
                    }
                }
            }
        });
    }

    /*Returns the total number of items in the data set hold by the adapter*/
    @Override
    public int getItemCount() {
        return categories.length;
    }

    /**
     * Finds the image and text views of the itemlist layout and routes both taps and long presses
     * to the listener set in onBindViewHolder, with a flag telling them apart.
     */
    public class Holder extends ImageAdapterViewHolder {

        public ImageView imageView;
        public TextView textView;

        private ItemClickListener clickListener;
        public Holder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageViewnew);
            textView = (TextView) itemView.findViewById(R.id.textViewnew);
            // The base constructor registers the same listeners. Because Holder overrides onClick
            // and onLongClick, the base class's AdapterView forwarding is not reached for these
            // tiles.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so no plain click follows. The handler in
            // onBindViewHolder ignores the isLongClick flag, so both gestures open the project.
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }

    /**
     * Launches LoginActivity only when detail is stored for the saved project id; otherwise it
     * returns without any message. The notifyProject extra carries this adapter's tab type, while
     * projectType carries the saved user category.
     */
    public void offlineProjectDetail() {
        if (sharedPrefClass.isProjectDetailExist(sharedPrefClass.getProjectID())) {
            sharedPrefClass.getProjectDetail(sharedPrefClass.getProjectID());

            bitmapArrayArray = null;
            bitmapArrayList = null;
            // Drops the bitmap references and requests a collection before the next screen starts.
            System.gc();

            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("projectid", sharedPrefClass.getProjectID());
            intent.putExtra("appName", sharedPrefClass.getSelectedProjectName());
            intent.putExtra("notifyProject", projectType);
            intent.putExtra("curVersion", curVersion);
            intent.putExtra("projectType", sharedPrefClass.getUserCategory());// projectType
            activity.startActivity(intent);
        }
    }

    /***** Async task to download the detail of the selected project ****/
    public class DownloadProjectDetail extends AsyncTask<String, Integer, ProjectBean> {

        /**
         * Created together with the task object, which happens on the main thread in the click
         * handler, and shown in onPreExecute before the background work begins.
         */
        AlertDialog progressDialog = new SpotsDialog(activity, R.style.Custom);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();

        }

        @Override
        protected ProjectBean doInBackground(String... params) {

            try {

                Downloads dim = new Downloads(activity);

                // Runs off the main thread and sends the saved project id, the registered mobile
                // and IMEI, the fixed source "android" and the user category.
                projectBean = dim.getProjectDetails(sharedPrefClass.getProjectID(), sharedPrefClass.getOTPRegisteredMobile(), sharedPrefClass.getOTPRegisteredIMEI(), "android", sharedPrefClass.getUserCategory());

                // Only a bean flagged as downloaded replaces the stored detail. It is saved before
                // the menu image, so if the image save throws, the catch returns null and
                // onPostExecute still opens the freshly saved detail through offlineProjectDetail.
                if (projectBean != null && projectBean.isDownloded()) {

                    sharedPrefClass.saveProjectDetail(sharedPrefClass.getProjectID(), projectBean);

                    String imgUrl = projectBean.getMenuUrl();   // menu image of the project is saved locally.

                    if (imgUrl != null)
                        ImageManager.saveIuvImage(imgUrl, sharedPrefClass);
                    return projectBean;
                } else // in this case, project detail was not downloaded, so the stored detail is used.
                {
                    // onPostExecute opens LoginActivity for the stored detail, on the main thread
                    // and once; with none stored, its null branch runs.
                    return sharedPrefClass.getProjectDetail(sharedPrefClass.getProjectID());
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Any exception or Error above, including a failed network call, ends here with null,
            // which onPostExecute treats as a failed download.
            return null;
        }

        @Override
        protected void onPostExecute(final ProjectBean result) {
            super.onPostExecute(result);
            final ProjectBean projectBean = result;
            try {
                // Errors while dismissing are swallowed so the result is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            // A non-null result, whether freshly downloaded or read from storage, opens
            // LoginActivity with the same extras that offlineProjectDetail uses.
            if (projectBean != null) {
                try {
                    bitmapArrayArray = null;
                    bitmapArrayList = null;
                    System.gc();

                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("projectid", sharedPrefClass.getProjectID());
                    intent.putExtra("appName", sharedPrefClass.getSelectedProjectName());
                    intent.putExtra("projectType", sharedPrefClass.getUserCategory());     //for differentiating User
                    intent.putExtra("notifyProject", projectType);
                    intent.putExtra("curVersion", curVersion);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //in this case, project detail could not be downloaded, so the stored detail is used.
                Toast.makeText(activity, "Network is weak, Please try after sometime.", Toast.LENGTH_LONG).show();
                // With a null result, stored detail still opens if any exists; with none, only the
                // toast above is shown.
                offlineProjectDetail();
            }


        }
    }
}
