/*
 * Lists the file names of one asset folder, read once in the constructor, and shows each one as a
 * thumbnail decoded from assets on every bind. A tap marks its row through setSelectedPosition and
 * then passes the row and its asset-relative path to onSelected. Subclasses such as OverlayAdapter
 * override onSelected to report the tap elsewhere.
 */
package com.solviria.analogfiltercamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.util.ImageUtils;

import java.io.IOException;

/**
 * Lists the images of one asset folder (assets/scratch here) with their thumbnails and reports a
 * tap with the position and the path relative to the asset root, such as "scratch/x.png".
 */
public class ScratchAdapter extends RecyclerView.Adapter<ScratchAdapter.ViewHolder> {

    public interface ScratchListener {
        void onScratchSelected(int position, String path);
    }

    private final Context context;
    private final String folder;
    private final ScratchListener listener;
    /**
     * Stays empty when the folder can't be listed, so the list then shows no rows.
     */
    private String[] names = new String[0];
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    public ScratchAdapter(Context context, ScratchListener listener) {
        this(context, "scratch", listener);
    }

    /**
     * Package-private so that a subclass in this package can pick another folder. The listing
     * happens only here, so later changes to the folder are not seen.
     */
    ScratchAdapter(Context context, String folder, ScratchListener listener) {
        this.context = context;
        this.folder = folder;
        this.listener = listener;
        try {
            names = context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The item's path relative to the asset root.
     */
    private String path(int position) {
        return folder + "/" + names[position];
    }

    /**
     * Hands a tapped item to the listener.
     */
    void onSelected(int position, String path) {
        listener.onScratchSelected(position, path);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Nothing is cached: every bind opens and decodes the asset again, and a null from
        // loadBitmap clears the row's image.
        holder.thumbnail.setImageBitmap(ImageUtils.loadBitmap(context, path(position)));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Unlike the preset list, tapping the row that is already selected reports it
                // again.
                setSelectedPosition(position);
                onSelected(position, path(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
        }
    }
}
