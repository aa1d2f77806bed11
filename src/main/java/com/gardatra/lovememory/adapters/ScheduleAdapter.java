/*
 * Shows schedule entries in a RecyclerView, one row per entry with weekday, day number, title,
 * content and time. The adapter holds the entry list: setItems replaces it and addItems appends to
 * it, and each sends the matching change notice. Binding a row styles it against the current
 * clock, fading past entries and accenting the day number of entries on today's date. Row taps go
 * to an optional click listener, which gets the row's position at the moment of the tap.
 */
package com.gardatra.lovememory.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.Utils;
import com.gardatra.lovememory.models.ScheduleItemModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    public interface OnItemContextMenuListener {
        int MODIFY = 1;
        int DELETE = 2;

        void onMenuItemClicked(ScheduleAdapter adapter, int position, int menuItemId);
    }

    public interface OnItemClickListener {
        void onItemClicked(ScheduleAdapter adapter, int position);
    }

    /**
     * Never null after construction or setItems. setItems keeps the caller's list object itself
     * rather than a copy, so addItems appends into that same list.
     */
    private ArrayList<ScheduleItemModel> mItems;
    private OnItemContextMenuListener itemContextMenuListener;
    private OnItemClickListener itemClickListener;

    public ScheduleAdapter() {
        this.mItems = new ArrayList<>();
    }

    public void setItemContextMenuListener(OnItemContextMenuListener itemContextMenuListener) {
        this.itemContextMenuListener = itemContextMenuListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(ArrayList<ScheduleItemModel> items) {
        // A null argument becomes an empty list, so getItemCount and getItemAt keep working.
        this.mItems = items == null ? new ArrayList<ScheduleItemModel>() : items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ScheduleItemModel> items) {
        // Null or empty input returns without a notice. Otherwise the new rows start at the old
        // size: with 4 existing rows and 3 added, positions 4 to 6 are notified.
        if (items == null || items.size() == 0) return;
        int oldItemCount = this.mItems.size();
        this.mItems.addAll(items);
        notifyItemRangeInserted(oldItemCount, items.size());
    }

    public ScheduleItemModel getItemAt(int position) {
        if (mItems == null || mItems.size() == 0) return null;
        // Out-of-range positions, including the -1 that RecyclerView reports for a row with no
        // adapter position, give null instead of throwing.
        if (position < 0 || position >= mItems.size()) return null;
        return mItems.get(position);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_schedule_item, parent, false);
        return new ScheduleViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
        final ScheduleItemModel item = mItems.get(position);
        // The listener reads getAdapterPosition on each tap rather than using the bound position,
        // so it stays correct after rows are inserted above without a rebind.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null)
                itemClickListener.onItemClicked(ScheduleAdapter.this, holder.getAdapterPosition());
        });
        // The two times are compared in milliseconds. An entry exactly at now counts as upcoming
        // and keeps full alpha, and anything earlier drops to 0.7. Both branches set alpha because
        // a recycled holder keeps the previous row's value.
        Calendar itemCal = item.getTime();
        Calendar currentCal = Calendar.getInstance();
        // Past entries are shown dimmed
        if(itemCal.getTimeInMillis() >= currentCal.getTimeInMillis())
        {
            holder.itemView.setAlpha(1f);
        }
        else
        {
            holder.itemView.setAlpha(0.7f);
        }
        // The colour is set in both branches for the same recycling reason. The accent colour is
        // used only when isSameDate matches the entry's time with the current time.
        if(Utils.TimeUtils.isSameDate(itemCal.getTime(), currentCal.getTime()))
        {
            holder.dayOfMonth.setTextColor(ResourcesCompat.getColor(holder.itemView.getResources(), R.color.colorAccent, null));
        }
        else
        {
            holder.dayOfMonth.setTextColor(ResourcesCompat.getColor(holder.itemView.getResources(), R.color.colorPrimaryDark, null));
        }
        // The weekday is the default locale's short name, such as Mon in an English locale, and
        // the day number is unpadded, so 5 rather than 05.
        holder.dayOfWeek.setText(item.getTime().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        holder.dayOfMonth.setText(String.valueOf(item.getTime().get(Calendar.DAY_OF_MONTH)));
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getContent());
        // The time text uses the shared TIME_FORMAT pattern from Configurations.
        holder.time.setText(DateFormat.format(Configurations.DateTimeConfig.TIME_FORMAT, item.getTime()));
    }

    private void showMoreMenu(Context context, View anchor, final int position) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenuInflater().inflate(R.menu.listview_timeline_moremenu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.modify:
                        if (itemContextMenuListener != null) {
                            itemContextMenuListener.onMenuItemClicked(ScheduleAdapter.this, position, OnItemContextMenuListener.MODIFY);
                        }
                        break;
                    case R.id.delete:
                        if (itemContextMenuListener != null) {
                            itemContextMenuListener.onMenuItemClicked(ScheduleAdapter.this, position, OnItemContextMenuListener.DELETE);
                        }
                        break;
                }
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

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_container)
        LinearLayout container;
        @BindView(R.id.tv_day_of_week)
        TextView dayOfWeek;
        @BindView(R.id.tv_day_of_month)
        TextView dayOfMonth;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_description)
        TextView description;
        @BindView(R.id.tv_time)
        TextView time;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView, so onBindViewHolder can
            // use them on any holder that onCreateViewHolder makes.
            ButterKnife.bind(this, itemView);
        }
    }
}
