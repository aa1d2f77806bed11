/*
 * Static wrappers send timeline items to RealmService, and two list views are built over the full
 * store. getDisplayAll drops items typed DELETE_ON_SERVER, sorts the rest by post time with the
 * newest first, and returns null if anything throws. The paged getAll keeps every item, only
 * reverses the order the store returned, and returns an empty list on failure.
 */
package com.gardatra.lovememory.services;

import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.services.data.RealmService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class TimelineService {
    public static void createOrUpdate(TimelineItemModel timelineItem) {
        RealmService.insertOrUpdate(timelineItem);
    }

    public static void delete(String timelineId) {
        RealmService.delete(timelineId, TimelineItemModel.class);
    }

    public static TimelineItemModel get(String timelineId) {
        return RealmService.get(timelineId, TimelineItemModel.class);
    }

    public static ArrayList<TimelineItemModel> getAll() {
        return RealmService.getAll(TimelineItemModel.class);
    }

    public static ArrayList<TimelineItemModel> getDisplayAll() {
        try {
            ArrayList<TimelineItemModel> all = TimelineService.getAll();
            Iterator<TimelineItemModel> iterator = all.iterator();
            while (iterator.hasNext()) {
                TimelineItemModel timelineItem = iterator.next();
                if (timelineItem.getType() == TimelineItemModel.Type.DELETE_ON_SERVER) {
                    iterator.remove();
                }
            }

            // Newest post first
            Collections.sort(all, new Comparator<TimelineItemModel>() {
                @Override
                public int compare(TimelineItemModel first, TimelineItemModel second) {
                    // When either post time is null the items compare as equal, so no time order
                    // is set between them.
                    if (first.getPostTimeCalendar() != null && second.getPostTimeCalendar() != null)
                        return second.getPostTimeCalendar().compareTo(first.getPostTimeCalendar());
                    else return 0;
                }
            });

            return all;
        } catch (Exception e) {
        }
        return null;
    }

    public static ArrayList<TimelineItemModel> getAll(int page, int limit) {
        try {
            ArrayList<TimelineItemModel> all = TimelineService.getAll();

            // Reversing is the only ordering here, so pages follow the reverse of
            // RealmService.getAll's order, not post time.
            Collections.reverse(all);

            // Pages are zero-based: 7 items with limit 3 give pages of 3, 3 and 1 items, and page
            // 3 starts at 9, past the end, so it is empty. A negative page throws in subList and
            // ends as an empty list.
            if (page * limit < all.size()) {
                int to = page * limit + limit;
                if (to > all.size()) to = all.size();
                return new ArrayList<>(all.subList(page * limit, to));
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }
}
