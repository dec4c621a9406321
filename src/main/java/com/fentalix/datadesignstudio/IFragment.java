/*
 * Builds one tab of the project screen from the ProjectType argument: a grid or list of stored
 * projects, or a browser over the app's root folder. onCreateView merges the three project lists
 * kept in SharedPrefClass into one list and derives parallel name and icon arrays from it, so
 * adapter position i refers to the same project in all three. In Files mode, openFileLocation
 * fills two parallel lists of labels and paths and rebuilds the ListView adapter on each folder
 * change, calling itself again from its own click handler.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.com.mobi.uicontrol.GridControl;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.IUVBean;
import com.fentalix.java_beans.IUVProject;
import com.fentalix.java_beans.ProjectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IFragment extends Fragment {

    LinearLayout linearLayout;
    ListView listView;
    ListView listView2;
    ArrayList<IUVBean> iuvBeanArrayListI;
    ArrayList<IUVBean> iuvBeanArrayListU;
    ArrayList<IUVBean> iuvBeanArrayListV;
    IUVProject iuvProject;
    ProjectBean projectBean;
    ArrayList<IUVBean> iuvBeanArrayList;
    ArrayList<String> projectNames = null;
    ArrayList<Bitmap> bitmapArrayList = null;
    String[] projectNamesArray = null;
    Bitmap[] bitmapArrayArray = null;
    String projectType = "";
    /**
     * item holds the labels shown in listView2 and pathnew the matching paths. Both are rebuilt
     * together in openFileLocation and must stay the same length and order.
     */
    private List<String> item = null;
    private List<String> pathnew = null;
    /**
     * Root folder of the file browser, set only in Files mode. Each folder path is compared
     * against it to decide whether a Back row is added.
     */
    private String roots;

    SharedPrefClass sharedPrefClass;
    Downloads dim;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        iuvProject = new IUVProject();
        projectBean = new ProjectBean();
        dim = new Downloads(getActivity());

        iuvBeanArrayList = new ArrayList<IUVBean>();
        iuvBeanArrayListI = new ArrayList<IUVBean>();
        iuvBeanArrayListU = new ArrayList<IUVBean>();
        iuvBeanArrayListV = new ArrayList<IUVBean>();
        sharedPrefClass = new SharedPrefClass(getActivity());

        Bundle bundle = this.getArguments(); // getting bundle items
        // The fragment needs an arguments bundle with a ProjectType string. Any value other than
        // Apps, Files, Notifications or Task (matched ignoring case) leaves the RecyclerView
        // without an adapter.
        projectType = bundle.getString("ProjectType");

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_firstcreen, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);

        iuvBeanArrayListI = sharedPrefClass.getIProjects();
        iuvBeanArrayListU = sharedPrefClass.getUProjects();
        iuvBeanArrayListV = sharedPrefClass.getVProjects();

        // The order is I, then U, then V projects; tiles appear in that order, and the adapters
        // index this same merged list.
        iuvBeanArrayList.addAll(iuvBeanArrayListI);
        iuvBeanArrayList.addAll(iuvBeanArrayListU);
        iuvBeanArrayList.addAll(iuvBeanArrayListV);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView2 = (ListView) rootView.findViewById(R.id.fileListView);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);

        projectNames = new ArrayList<String>();
        bitmapArrayList = new ArrayList<Bitmap>();

        if (iuvBeanArrayList != null) {
            for (IUVBean ib : iuvBeanArrayList) {
                projectNames.add(ib.getApplicationName());

                // One icon entry is added per project, whatever getIuvImage returns, which keeps
                // names, icons and beans aligned by index.
                Bitmap bitmap = ImageManager.getIuvImage(ib.getIcon(), sharedPrefClass);

                bitmapArrayList.add(bitmap);
            }
            // With no stored projects these become zero-length arrays, so the adapters show no
            // items.
            projectNamesArray = projectNames.toArray(new String[projectNames.size()]);
            bitmapArrayArray = bitmapArrayList.toArray(new Bitmap[bitmapArrayList.size()]);
        }

        if (projectNamesArray != null) {

            // Apps uses a two-column grid whose tiles open projects through GridLayoutAdapter.
            // Notifications and Task use a single-column list with LinearLayoutAdapter over the
            // same data.
            if (projectType.equalsIgnoreCase("Apps")) {
                listView.setVisibility(View.GONE);

                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mRecyclerView.setLayoutManager(mLayoutManager);

                mRecyclerView.setAdapter(new GridLayoutAdapter(getActivity(), projectNamesArray, bitmapArrayArray, iuvBeanArrayList, projectType));

            } else if (projectType.equalsIgnoreCase("Files")) {

                listView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // Files mode hides the project list, shows the file browser layout and starts
                // browsing at the root directory.
                roots = DirectoryStructure.ROOT_DIR_LOCATION;
                openFileLocation(roots);
            } else if (projectType.equalsIgnoreCase("Notifications")) {
                mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(new LinearLayoutAdapter(getActivity(), projectNamesArray, bitmapArrayArray, iuvBeanArrayList, projectType));

            } else if (projectType.equalsIgnoreCase("Task")) {
                mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(new LinearLayoutAdapter(getActivity(), projectNamesArray, bitmapArrayArray, iuvBeanArrayList, projectType));

            }
        }

        return rootView;
    }

    private void openFileLocation(String directoryName) {
        item = new ArrayList<>();
        pathnew = new ArrayList<>();

        File f = new File(directoryName);
        // listFiles returns null when the path cannot be listed as a directory; in that case only
        // the Back row, if any, is shown.
        File[] files = f.listFiles();

        // Outside the root folder, offer a way back.
        if (!directoryName.equals(roots)) {

            item.add("Back");
            String parent = f.getParent();
            // File.getPath drops a trailing separator, so if roots ends in one, a top-level
            // folder's parent would not equal roots. Substituting roots itself keeps the equals
            // check above true, so the root never shows a Back row.
            pathnew.add(new File(roots).getPath().equals(parent) ? roots : parent);


        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                // Hidden or unreadable entries are skipped before either list is appended, which
                // keeps labels and paths aligned. When present, the Back row sits at index 0 of
                // both lists.
                if (!file.isHidden() && file.canRead()){
                    pathnew.add(file.getPath());
                    if (file.isDirectory()) {
                        item.add(file.getName());
                    } else {
                        item.add(file.getName());
                    }

                } else {
                    continue;
                }
            }
        }
        ArrayAdapter<String> fileList = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, item);
        listView2.setAdapter(fileList);
        // Row i maps straight to pathnew.get(i) because both lists were filled in step.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                File file = new File(pathnew.get(i));
                if (file.isDirectory()) {
                    // A readable folder is opened by calling this method again, which replaces
                    // both lists and the adapter. This listener reads the pathnew field rather
                    // than a captured list, so it always sees the current paths.
                    if (file.canRead())
                        openFileLocation(pathnew.get(i));

                    else {
                        new AlertDialog.Builder(getActivity())
                                .setIcon(R.drawable.appsavylogo)
                                .setTitle("[" + file.getName() + "] folder can't be read!")
                                .setPositiveButton("OK", null).show();
                    }
                } else {
                    String u = file.getAbsolutePath();
                    // Files go to GridControl by absolute path; the host activity must be an
                    // AppCompatActivity for this cast to succeed.
                    GridControl.openDownlodedFile(u, (AppCompatActivity) getActivity());

                }
            }
        });
    }

}
