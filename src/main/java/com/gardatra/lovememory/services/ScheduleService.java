/*
 * Static wrappers send schedule items to RealmService for saving, deleting and lookup. A paged
 * read loads every item, orders the items newest first and returns one zero-based page.
 */
package com.gardatra.lovememory.services;

import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.services.data.RealmService;

import java.util.ArrayList;
import java.util.Collections;

public class ScheduleService {
    public static void createOrUpdate(ScheduleItemModel scheduleItemModel) {
        RealmService.insertOrUpdate(scheduleItemModel);
    }

    public static void delete(String scheduleId) {
        RealmService.delete(scheduleId, ScheduleItemModel.class);
    }

    public static ScheduleItemModel get(String scheduleId) {
        return RealmService.get(scheduleId, ScheduleItemModel.class);
    }

    public static ArrayList<ScheduleItemModel> getAll() {
        return RealmService.getAll(ScheduleItemModel.class);
    }

    /**
     * page is zero-based. With 12 items and limit 5, page 1 gives indexes 5 to 9 and page 2 gives
     * 10 and 11. Page 3 starts at 15, past the end, so it returns an empty list.
     */
    public static ArrayList<ScheduleItemModel> getAll(int page, int limit) {
        try {
            ArrayList<ScheduleItemModel> all = ScheduleService.getAll();
            // Newest schedule first
            Collections.sort(all, (first, second) -> {
                // If any item has a null time, this comparison throws, and the catch turns the
                // whole call into an empty list.
                if (first.getTime().getTimeInMillis() > second.getTime().getTimeInMillis())
                    return -1;
                else if (first.getTime().getTimeInMillis() < second.getTime().getTimeInMillis())
                    return 1;
                return 0;
            });
            if (page * limit < all.size()) {
                int to = page * limit + limit;
                if (to > all.size()) to = all.size();
                // Copying the subList gives the caller a list that is not backed by all.
                return new ArrayList<>(all.subList(page * limit, to));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }
}
