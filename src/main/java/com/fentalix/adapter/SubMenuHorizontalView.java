/*
 * RecyclerView adapter that draws one cell per FormBean. It shows the bean's form caption, with
 * the first two words on one line and the rest on the next. The cell is coloured through
 * ControlColors and given an icon when ImageManager returns a bitmap for the bean's image URL.
 * Every bind reads the list, project and preferences held from the constructor.
 */
package com.fentalix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.ImageManager;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;

public class SubMenuHorizontalView extends RecyclerView.Adapter<SubMenuHorizontalView.ViewHolder> {


    private ArrayList<FormBean> formBeanArrayList;
    private Context mContext;
    private ProjectBean pb ;
    private SharedPrefClass sharedPrefClass;


    public  SubMenuHorizontalView(Context context, ArrayList<FormBean> beenlist, ProjectBean projectBean, SharedPrefClass sharedPrefClass) {
        this.formBeanArrayList = beenlist;
        this.mContext = context;
        this.pb=  projectBean;
        this.sharedPrefClass = sharedPrefClass;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text,parent,false);

        return new ViewHolder(v);
    }



    @Override
    public int getItemCount(){

        return formBeanArrayList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // No code path clears the icon, so holders are kept out of the recycled pool instead of
        // carrying another position's image.
        holder.setIsRecyclable(false);
        // A space is a split point only when directly preceded by whitespace plus 1–100 non-space
        // characters, so the first space never splits. "Meter Reading Entry Form" gives "Meter
        // Reading", "Entry", "Form".
        final String[] captionParts = formBeanArrayList.get(position).getFormCaption().split("(?<=\\s\\S{1,100})\\s");
        holder.attchmnt.setText(captionParts[0]);
        holder.attchmnt.append(System.getProperty("line.separator"));

        // Each later part gets a leading space, so the example shows "Meter Reading", a line
        // break, then " Entry Form". A one-word caption leaves an empty second line.
        for (int i=1;i<captionParts.length;i++) {
            holder.attchmnt.append(" ");
            holder.attchmnt.append(captionParts[i]);
        }

        ControlColors.setText(mContext, pb, holder.attchmnt);

        for (FormBean bean : formBeanArrayList) {

        }

        // Without a URL or a decoded bitmap the image view keeps the layout's default.
        if (formBeanArrayList.get(position).getImageUrl() != null && !formBeanArrayList.get(position).getImageUrl().isEmpty()) {
            Bitmap bitmap = ImageManager.getIuvImage(formBeanArrayList.get(position).getImageUrl(), sharedPrefClass);

            if (bitmap != null) {
                holder.add_icon.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    /**
     * Finds the caption and icon views once from the inflated view_text layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

         TextView attchmnt;
         ImageView add_icon;

        public  ViewHolder(View view){
            super(view);
            attchmnt = (TextView) view.findViewById(R.id.attchmnt);
            add_icon = (ImageView) view.findViewById(R.id.add_icon);

        }
    }
}
