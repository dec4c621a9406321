package com.fentalix.datadesignstudio;

import android.view.View;

/**
 * Click or long click on a project row of GridLayoutAdapter / LinearLayoutAdapter.
 */
public interface ItemClickListener {
	void onClick(View view, int position, boolean isLongClick);
}
