/*
 * Activity that lists the notifications stored for the project id received in the
 * "SelectedProject" extra, which LinearLayoutAdapter sends. It colors the action bar first. It
 * then loads the list from SharedPrefClass and hands it to NotificationBaseAdapter, or shows a
 * toast when none is stored.
 */
package com.fentalix.datadesignstudio;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.adapter.NotificationBaseAdapter;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.java_beans.NotificationBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;

public class NotificationView extends AppCompatActivity {

    private ListView listView;

    String projectId="";
    ProjectBean pb;
    SharedPrefClass spc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        SharedPrefClassForColors sh = new SharedPrefClassForColors(getApplicationContext());
        projectId =  getIntent().getStringExtra("SelectedProject");
        spc = new SharedPrefClass(getBaseContext());
        // The project colors come from the detail stored under the fixed id "188", not from the
        // projectId received above.
        pb = spc.getProjectDetail("188");
        ControlColors.setActionBarColor(getApplicationContext(), pb, getSupportActionBar());
        ActionBar actionBar = getSupportActionBar();
        // Runs after setActionBarColor, so the app-wide color from SharedPrefClassForColors
        // replaces whatever background that call applied.
        actionBar.setBackgroundDrawable(new ColorDrawable(sh.getAppActionBarBackgroundColor()));
        listView =  (ListView) findViewById(R.id.notification_list_view);
        ArrayList<NotificationBean> notificationBeanArrayList = new ArrayList<>();
        // This replaces the empty list created above; a null result means nothing is stored for
        // this project and takes the toast branch.
        notificationBeanArrayList = spc.getNotificationBeanArrayList(projectId);
        if(notificationBeanArrayList != null) {
            NotificationBaseAdapter noti = new NotificationBaseAdapter(getApplicationContext(), notificationBeanArrayList, projectId);
            listView.setAdapter(noti);

        }else{
            Toast.makeText(getApplicationContext(),"Notifications Not Available", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; other items get the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
