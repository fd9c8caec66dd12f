/*
 * Shows the preset list as thumbnail rows and turns taps into FilterSelectListener calls.
 * onBindViewHolder fills each row from its FilterItem and marks the row at selectedPosition, and
 * the click handler chooses between a new selection and a seekbar toggle. The selection lives only
 * in this adapter, so anything that changes it must go through setSelectedPosition for the marks
 * to redraw.
 */
package com.solviria.analogfiltercamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.model.FilterItem;

import java.util.ArrayList;

/**
 * The preset list: each item's thumbnail and name, the selected one marked. Position 0 is the
 * unfiltered item, which has no strength seekbar.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * Called from a row's click handler: selectFilter only for a newly chosen row, and
     * toggleSeekbar only for a second tap on the selected row when it is not position 0.
     */
    public interface FilterSelectListener {
        void selectFilter(int position, FilterItem item);

        void toggleSeekbar(int position);
    }

    private final Context context;
    private final FilterSelectListener listener;
    /**
     * setItems replaces this reference and does not copy the list. It starts empty, so
     * getItemCount is 0 before the first setItems.
     */
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    private int selectedPosition = 0;
    /**
     * Only stored and returned here; nothing in the adapter reads it.
     */
    private boolean seekbarVisible = false;

    public FilterAdapter(Context context, FilterSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<FilterItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row, because both the old and the new row need their selected state redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public boolean isSeekbarVisible() {
        return seekbarVisible;
    }

    public void setSeekbarVisible(boolean seekbarVisible) {
        this.seekbarVisible = seekbarVisible;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.getBitmap());
        holder.name.setText(item.getName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bind, since rows can move after
                // binding.
                int position = holder.getAdapterPosition();
                // Example: with 2 selected, tapping 4 selects 4 and calls selectFilter; tapping 4
                // again calls toggleSeekbar(4); tapping 0 while 0 is selected does nothing.
                if (position != selectedPosition) {
                    // The row is marked before the listener is told, so a listener that reads
                    // getSelectedPosition sees the new row.
                    setSelectedPosition(position);
                    listener.selectFilter(position, items.get(position));
                } else if (position != 0) {
                    listener.toggleSeekbar(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
