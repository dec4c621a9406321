/*
 * ArrayAdapter for spinners that draws both the closed spinner and every dropdown row with the
 * same custom_spinner_dropdown layout. Each row shows its item's toString().
 */
package com.fentalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String>{
    private Context  activity;
    private ArrayList data;
    LayoutInflater inflater;

    public CustomSpinnerAdapter(Context context, int textViewResourceId,ArrayList objects){
        // data is the same list handed to the superclass, so positions here match getItem and
        // getCount.
        super(context,textViewResourceId,objects);

        /********** Take passed values **********/
        activity=context;
        data=objects;

        inflater = ( LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }




    // Builds a fresh row view showing the item's text
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call even when Android offers
        // one to recycle.
        View rowView=inflater.inflate(R.layout.custom_spinner_dropdown, parent, false);

        TextView tv = (TextView)rowView.findViewById(R.id.text_row);

        tv.setText(data.get(position).toString());


        return rowView;
    }
}
