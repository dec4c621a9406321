/*
 * RecyclerView adapter that draws one cell per FormBean. Each cell shows the bean's parent caption
 * name broken over two lines, coloured through ControlColors with the project bean. It also shows
 * an icon when ImageManager can supply a bitmap for the bean's image URL. The list, project and
 * preferences are held as passed in and read on every bind.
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

public class CustomHorizontalView extends RecyclerView.Adapter<CustomHorizontalView.ViewHolder> {


    private ArrayList<FormBean> formBeanArrayList;
    private Context mContext;
    private ProjectBean pb ;
    private SharedPrefClass sharedPrefClass;


    public  CustomHorizontalView(Context context, ArrayList<FormBean> formBeans, ProjectBean projectBean, SharedPrefClass sharedPrefClass) {
        this.formBeanArrayList = formBeans;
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
        // The icon below is only ever set, never reset, so holders are kept out of the recycled
        // pool rather than being reused with another position's icon.
        holder.setIsRecyclable(false);
        // Splits on single spaces: "Meter Reading Form" becomes "Meter", a line break, then
        // "Reading Form " with a trailing space. A one-word caption leaves an empty second line,
        // and a null caption throws here.
        String[] delimited = formBeanArrayList.get(position).getFormPARENT_CAPTION_NAME().split(" ");
        holder.attchmnt.setText(delimited[0]);
        holder.attchmnt.append(System.getProperty("line.separator"));

        for (int i=1;i<delimited.length;i++) {
            holder.attchmnt.append(delimited[i]);
            holder.attchmnt.append(" ");
        }

        ControlColors.setText(mContext, pb, holder.attchmnt);

        for(FormBean bean : formBeanArrayList){

        }

        // With no URL, or when ImageManager returns null, the image view keeps whatever the layout
        // defines.
        if(formBeanArrayList.get(position).getImageUrl()!=null && !formBeanArrayList.get(position).getImageUrl().isEmpty()){
            Bitmap bitmap = ImageManager.getIuvImage(formBeanArrayList.get(position).getImageUrl(), sharedPrefClass);

            if(bitmap!=null){
                holder.add_icon.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    /**
     * Looks up the caption text view and icon image view once from the inflated view_text layout.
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
