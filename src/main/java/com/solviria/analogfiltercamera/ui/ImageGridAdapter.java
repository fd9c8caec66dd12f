/*
 * Supplies grid cells for a list of image file paths and loads each file as a center-cropped
 * thumbnail with Glide. The list is the one the caller passed in, not a copy, so removeItem
 * changes the caller's list as well and refreshes the grid. Cells are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solviria.analogfiltercamera.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    ArrayList<String> paths = new ArrayList();
    Context context;
    LayoutInflater inflater;
    final int imageSize = 128;

    class ViewHolder {
        ImageView thumbnail;
        TextView title;
    }

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.paths = paths;
    }

    public String getPath(int position) {
        return this.paths.get(position);
    }

    /**
     * Later items shift down one position, and notifyDataSetChanged makes the grid query getCount
     * and getView again.
     */
    public void removeItem(int position) {
        this.paths.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is offered. The holder saves the
        // findViewById lookups when a view is reused.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.bcustom_gallery_grid, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.thumbnail = (ImageView) view.findViewById(R.id.grid_item);
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The launcher icon shows until the file loads. A failure while starting the load is
            // only logged.
            Glide.with(this.context).load(new File(this.paths.get(position))).centerCrop().placeholder(R.drawable.ic_launcher).into(holder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
