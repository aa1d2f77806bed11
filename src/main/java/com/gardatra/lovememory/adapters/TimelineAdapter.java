/*
 * Shows timeline posts in a RecyclerView, each with a post date, text, an overflow menu and an
 * optional image grid. The adapter holds the post list: setItems replaces it, insertTop prepends
 * to it and addItems appends to it, and each sends a change notice. Row taps, overflow menu
 * choices and image taps are resolved when they happen. Row taps and menu choices go to optional
 * listeners with the row's current position, and image taps open a full-screen viewer at the
 * tapped image.
 */
package com.gardatra.lovememory.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.views.ComplexImageViews;
import com.gardatra.lovememory.views.SquareRelativeLayout;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {
    public interface OnItemContextMenuListener {
        int MODIFY = 1;
        int DELETE = 2;

        void onMenuItemClicked(TimelineAdapter adapter, int position, int menuItemId);
    }

    public interface OnItemClickListener {
        void onItemClicked(TimelineAdapter adapter, int position);
    }

    /**
     * Never null after construction or setItems. setItems stores the caller's list object itself,
     * so insertTop and addItems change that list too.
     */
    private ArrayList<TimelineItemModel> mItems;
    private OnItemContextMenuListener itemContextMenuListener;
    private OnItemClickListener itemClickListener;

    public TimelineAdapter() {
        this.mItems = new ArrayList<>();
    }

    public void setItemContextMenuListener(OnItemContextMenuListener itemContextMenuListener) {
        this.itemContextMenuListener = itemContextMenuListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(ArrayList<TimelineItemModel> items) {
        this.mItems = items == null ? new ArrayList<TimelineItemModel>() : items;
        notifyDataSetChanged();
    }

    public void insertTop(TimelineItemModel item) {
        // Adding at index 0 shifts every existing row down by one, and notifyDataSetChanged
        // rebinds all rows.
        this.mItems.add(0, item);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<TimelineItemModel> items) {
        // Null or empty input returns without a notice. Otherwise the new rows start at the old
        // size: with 2 existing rows and 5 added, positions 2 to 6 are notified.
        if (items == null || items.size() == 0) return;
        int oldItemCount = this.mItems.size();
        this.mItems.addAll(items);
        notifyItemRangeInserted(oldItemCount, items.size());
    }

    public TimelineItemModel getItemAt(int position) {
        if (mItems == null || mItems.size() == 0) return null;
        // Out-of-range positions, including the -1 that getAdapterPosition gives for a row with no
        // adapter position, return null rather than throwing.
        if (position < 0 || position >= mItems.size()) return null;
        return mItems.get(position);
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_timeline_item, parent, false);
        return new TimelineViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final TimelineViewHolder holder, int position) {
        final TimelineItemModel item = mItems.get(position);
        // Click handlers are replaced on every bind and read getAdapterPosition only when fired,
        // so a recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClicked(TimelineAdapter.this, holder.getAdapterPosition());
            }
        });
        holder.content.setText(item.getText());
        // The post date is formatted from the model's calendar using the shared
        // DATE_FORMAT_WITH_TIME pattern.
        holder.postDate.setText(DateFormat.format(Configurations.DateTimeConfig.DATE_FORMAT_WITH_TIME, item.getPostTimeCalendar().getTime()));
        holder.moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu gets the position current at tap time, and showMoreMenu keeps that
                // value for the later menu choice.
                showMoreMenu(v.getContext(), v, holder.getAdapterPosition());
            }
        });
        // Both branches set visibility so that a recycled holder that showed images does not keep
        // them for a post without any.
        if (item.getImagePaths() != null && item.getImagePaths().size() > 0) {
            holder.imageWrapper.setVisibility(View.VISIBLE);
            holder.images.setImageSources(item.getImagePaths());
            // The listener is reset on every bind so it captures this row's item, and it reads the
            // item's path list again on each tap.
            holder.images.setOnItemClickListener(new ComplexImageViews.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, int index) {
                    try {
                        ArrayList<String> newList = new ArrayList<>();
                        for (String url :
                                item.getImagePaths()) {
                            newList.add(Uri.fromFile(new File(url)).toString());
                        }
                        // The viewer opens on the tapped index and leaves the status bar visible.
                        new ImageViewer.Builder<>(view.getContext(), newList)
                                .hideStatusBar(false)
                                .setStartPosition(index)
                                .show();
                    } catch (Exception ex) {

                    }
                }
            });
        } else {
            holder.imageWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Position is the value captured when the overflow icon was tapped. The listener gets it with
     * MODIFY or DELETE depending on the chosen item's id, and any other id does nothing.
     */
    private void showMoreMenu(Context context, View anchor, final int position) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenuInflater().inflate(R.menu.listview_timeline_moremenu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.modify:
                        if (itemContextMenuListener != null) {
                            itemContextMenuListener.onMenuItemClicked(TimelineAdapter.this, position, OnItemContextMenuListener.MODIFY);
                        }
                        break;
                    case R.id.delete:
                        if (itemContextMenuListener != null) {
                            itemContextMenuListener.onMenuItemClicked(TimelineAdapter.this, position, OnItemContextMenuListener.DELETE);
                        }
                        break;
                }
                // Returning false tells PopupMenu the click was not handled.
                return false;
            }
        });
        menu.show();
    }

    @Override
    public int getItemCount() {
        // The null check is only a guard, because the constructor and setItems both leave mItems
        // non-null.
        return mItems != null ? mItems.size() : 0;
    }

    public class TimelineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_post_date)
        TextView postDate;
        @BindView(R.id.iv_more_menu)
        ImageView moreMenu;
        @BindView(R.id.tv_text)
        TextView content;
        @BindView(R.id.srl_images_wrapper)
        SquareRelativeLayout imageWrapper;
        @BindView(R.id.civ_images)
        ComplexImageViews images;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView, so onBindViewHolder can
            // use them on any holder that onCreateViewHolder makes.
            ButterKnife.bind(this, itemView);
        }
    }
}
