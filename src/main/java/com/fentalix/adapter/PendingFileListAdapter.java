/*
 * ArrayAdapter listing pending file names. It keeps a set of selected positions that callers
 * toggle, clear and read back. The selection is stored by position and does not change how rows
 * are drawn in getView. After remove() the stored positions still refer to the old indexes until
 * removeSelection() is called.
 */
package com.fentalix.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.java_beans.FileNamePopulation;

import java.util.List;

public class PendingFileListAdapter extends ArrayAdapter<FileNamePopulation>{

	private Context context;
	private LayoutInflater inflater;
	private List<FileNamePopulation> fileNames;
	private SparseBooleanArray mSelectedItemsIds;


	public PendingFileListAdapter(Context context, int resourceId,
			                  List<FileNamePopulation> fileNames) {
		super(context, resourceId, fileNames);
        mSelectedItemsIds = new SparseBooleanArray();
		this.context = context;
		this.fileNames = fileNames;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Held in each row's tag so recycled rows skip the findViewById lookup.
	 */
	private class ViewHolder {
		TextView fileName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.pending_file_list_items, null);
			holder.fileName = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.fileName.setText(fileNames.get(position).getFileName());
		return view;
	}
	
	@Override
	public void remove(FileNamePopulation object) {
		// fileNames is the list given to the superclass, so removing from it also changes what the
		// base adapter reports.
		fileNames.remove(object);
		notifyDataSetChanged();
	}

	 public void toggleSelection(int position) {
	        // SparseBooleanArray.get returns false for an absent key, so toggling an unselected
	        // position selects it.
	        selectView(position, !mSelectedItemsIds.get(position));
	    }
	 
	 public void removeSelection() {
	        mSelectedItemsIds = new SparseBooleanArray();
	        notifyDataSetChanged();
	    }
	
    /**
     * Only true is stored; false deletes the key, so size() of the array equals the number of
     * selected positions.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
         notifyDataSetChanged();
    }
    
    /**
     * Returns the live array; removeSelection swaps in a new one, so a reference taken earlier
     * stops tracking changes.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    
}
