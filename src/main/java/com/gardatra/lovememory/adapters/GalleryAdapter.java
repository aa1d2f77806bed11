/*
 * Backs a RecyclerView with a list of GalleryItemModel images plus one trailing cell for adding
 * more. The mutators change mItems and send the matching notify call, so the add cell's position
 * always equals the item count. Cells are built in code and sized by a dimension resource. Image
 * rows load a file path through Picasso or fall back to the model's drawable. Clicks go to one
 * OnItemClickListener, which gets the adapter and the row's current position so it can call
 * getItemAt or removeItemAt itself.
 */
package com.gardatra.lovememory.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardatra.lovememory.R;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * A strip of square image cells, each with a small remove icon, followed by one add cell. Item
 * positions equal adapter positions, the add cell coming last.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * Image and remove-icon clicks pass the adapter position at click time; the add cell's click
     * passes nothing.
     */
    public interface OnItemClickListener {
        void onItemClicked(GalleryAdapter adapter, int position);

        void onRemoveIconClicked(GalleryAdapter adapter, int position);

        void onAddingIconClicked();
    }

    /** Tags of the remove icon and of the add cell, for lookups with findViewWithTag. */
    public static final String TAG_REMOVE_ICON = "gallery_remove";
    public static final String TAG_ADD_CELL = "gallery_add";

    /**
     * View types keep image and add holders apart, so an image holder is never rebound as the add
     * cell and its remove icon is never null.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context mContext;
    private ArrayList<GalleryItemModel> mItems = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public GalleryAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list itself; null becomes an empty list.
     */
    public void setItems(ArrayList<GalleryItemModel> items) {
        this.mItems = items == null ? new ArrayList<GalleryItemModel>() : items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GalleryItemModel> items) {
        if (items == null || items.size() == 0) return;
        // Items are appended before the add cell: with 3 items and 2 added, rows 3 and 4 are
        // inserted and the add cell moves from 3 to 5.
        int oldItemCount = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(oldItemCount, items.size());
    }

    public void clearAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<GalleryItemModel> getItems() {
        return mItems;
    }

    /**
     * Returns null for any position outside the items (the add cell included).
     */
    public GalleryItemModel getItemAt(int position) {
        if (position < 0 || position >= mItems.size()) return null;
        return mItems.get(position);
    }

    /**
     * Returns the removed item, or null when the position holds none.
     */
    public GalleryItemModel removeItemAt(int position) {
        if (position < 0 || position >= mItems.size()) return null;
        // notifyItemRemoved shifts every later row up by one, the add cell included.
        GalleryItemModel item = mItems.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add cell, so an empty list still shows it.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mItems.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The same pixel size is both cell width and height, and onBindViewHolder reads it back
        // from the layout params to size Picasso's decode.
        int size = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_size);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));

        ImageView image = new ImageView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_padding);
        image.setPadding(padding, padding, padding, padding);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));

        ImageView remove = null;
        if (viewType == TYPE_IMAGE) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_remove_icon_size);
            remove = new ImageView(context);
            remove.setImageResource(android.R.drawable.ic_delete);
            remove.setTag(TAG_REMOVE_ICON);
            cell.addView(remove, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.TOP | Gravity.END));
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.ic_add_black_64dp);
            // The tag sits on the whole cell, while the remove icon carries its own tag.
            cell.setTag(TAG_ADD_CELL);
        }
        return new GalleryViewHolder(cell, image, remove);
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The add cell's listener ignores position, since that cell always sits after the last
            // item.
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) itemClickListener.onAddingIconClicked();
            });
            return;
        }

        GalleryItemModel item = mItems.get(position);
        int size = holder.itemView.getLayoutParams().width;
        // A non-empty file path wins over the model's drawable; Picasso decodes it at the cell's
        // size with a centre crop.
        if (!TextUtils.isEmpty(item.getImagePath())) {
            Picasso.with(mContext).load(new File(item.getImagePath())).resize(size, size).centerCrop().into(holder.image);
        } else {
            holder.image.setImageDrawable(item.getDrawable());
        }

        // Positions are read at click time, so removals before this row are taken into account.
        holder.itemView.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION appears while the row is being removed or right after the data was
            // reset, so such clicks are dropped.
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION)
                itemClickListener.onItemClicked(GalleryAdapter.this, pos);
        });
        holder.remove.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION)
                itemClickListener.onRemoveIconClicked(GalleryAdapter.this, pos);
        });
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView remove;

        GalleryViewHolder(View itemView, ImageView image, ImageView remove) {
            super(itemView);
            this.image = image;
            this.remove = remove;
        }
    }
}
