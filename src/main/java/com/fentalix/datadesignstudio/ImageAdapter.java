/*
 * Base RecyclerView adapter whose holder forwards taps and long presses to AdapterView-style
 * listeners. Its empty onCreateViewHolder and onBindViewHolder and its zero getItemCount are
 * defaults that subclasses such as GridLayoutAdapter replace.
 */
package com.fentalix.datadesignstudio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageAdapterViewHolder> {

    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;


    /**
     * Registers itself for both click kinds in its constructor; a subclass that overrides onClick
     * or onLongClick bypasses the forwarding below.
     */
    public class ImageAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public ImageAdapterViewHolder(View v)
        {
            super(v);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            onItemHolderClick(this);
        }

        @Override
        public boolean onLongClick(View v)
        {
            onItemHolderLongClick(this);
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    /**
     * Does nothing when no listener is assigned. Otherwise it passes null as the parent and takes
     * the position from getAdapterPosition at click time.
     */
    private void onItemHolderClick(ImageAdapterViewHolder itemHolder)
    {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    private void onItemHolderLongClick(ImageAdapterViewHolder itemHolder)
    {
        if (onItemLongClickListener != null)
            onItemLongClickListener.onItemLongClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public ImageAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        return null;
    }

    @Override
    public void onBindViewHolder(ImageAdapterViewHolder imageAdapterViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
