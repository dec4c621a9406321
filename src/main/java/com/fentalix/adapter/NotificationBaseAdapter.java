/*
 * ListView adapter for notifications. A row shows either an image, loaded by Picasso using the
 * description as its source when the subject is "IMAGE", or the description as text. Each row has
 * a read checkbox. Checking it marks the bean read, turns the row blue, disables the box and saves
 * the whole list through SharedPrefClass under the project id. Because a read row's box is
 * disabled, the read state can only move from unread to read.
 */
package com.fentalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.NotificationBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationBaseAdapter extends BaseAdapter {

	Context context;
	ArrayList<NotificationBean> nbList;
	String projectId="";

	public NotificationBaseAdapter(Context context,ArrayList<NotificationBean> nbList,String projectId) {
		System.out.println(nbList);
		this.context = context;
		this.nbList = nbList;
		this.projectId=projectId;
		}

	@Override
	public int getCount() {
		return nbList.size();
	}

	@Override
	public NotificationBean getItem(int position) {
		return nbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, so every view state below must be set on each bind.
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.notification_custom_layout, parent, false);
		}

		final TextView header = (TextView) convertView.findViewById(R.id.header);
		final View cView=convertView;
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.notified);
		final ImageView imv = (ImageView) convertView.findViewById(R.id.imgNotify);
		
		final NotificationBean nbe = getItem(position);
		try {
			// A null subject throws here and is caught, which leaves image and header visibility
			// as a recycled row had them.
			if (nbe.getNotificationSubject().equalsIgnoreCase("IMAGE")) {
				imv.setVisibility(View.VISIBLE);
				header.setVisibility(View.GONE);
 				Picasso.with(context)
				.load(nbe.getNotificationDescription())
				.placeholder(R.drawable.ic_error_fallback_icon)
				.error(R.drawable.ic_error_fallback_icon)
				.into(imv);
			} else {
				imv.setVisibility(View.GONE);
				header.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set for image rows too, where the header is hidden.
		header.setText(nbe.getNotificationDescription());
		// Detaching the old listener first keeps setChecked below from firing a recycled row's
		// listener, which would mark the bean of another position read.
		cb.setOnCheckedChangeListener(null);
		if (nbe.isReaden()) {
			cb.setChecked(true);
	        cView.setBackgroundColor(Color.BLUE);
	        cb.setEnabled(false);
		} else {
			cb.setChecked(false);
			cView.setBackgroundColor(Color.TRANSPARENT);
			cb.setEnabled(true);
		}
		// The listener captures this position's bean and row, so it updates the right entry when
		// tapped.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked case is handled, since the box is disabled as soon as it is
				// checked.
				if (isChecked) {
					buttonView.setEnabled(false);
			        cView.setBackgroundColor(Color.BLUE);
			        nbe.setReaden(true);
			        
					System.out.println(nbList);
					SharedPrefClass sharedPrefClass = new SharedPrefClass(context);
			        // Persists the full list, not just this bean, keyed by projectId.
			        sharedPrefClass.saveNotificationBeanArrayList(nbList, projectId);
				}
			}
			});
		return convertView;
	}
}
