/*
 * Checks the two TimelineService queries: the display list, ordered by post time, and the paged
 * list, ordered by storage order reversed.
 */
package com.gardatra.lovememory.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.models.TimelineItemModel;

import org.junit.Test;

import java.util.ArrayList;

public class TimelineServiceTest extends AppTestCase {

    private static void store(String id, long postTime, TimelineItemModel.Type type) {
        TimelineItemModel item = new TimelineItemModel();
        item.setId(id);
        item.setPostTime(postTime);
        item.setType(type);
        TimelineService.createOrUpdate(item);
    }

    private static String ids(ArrayList<TimelineItemModel> items) {
        StringBuilder builder = new StringBuilder();
        for (TimelineItemModel item : items) builder.append(item.getId());
        return builder.toString();
    }

    @Test
    public void displayListIsNewestFirstWithoutItemsBeingDeleted() {
        store("a", 1000, null);
        store("b", 3000, TimelineItemModel.Type.DELETE_ON_SERVER);
        store("c", 2000, TimelineItemModel.Type.UPLOAD_TO_SERVER);
        store("d", 5000, null);
        // b is the newest after d but is marked for deletion, so it is left out; c is pending
        // upload and stays in the list.
        assertEquals("dca", ids(TimelineService.getDisplayAll()));
    }

    @Test
    public void pagesFollowReversedStorageOrder() {
        store("a", 4000, null);
        store("b", 1000, TimelineItemModel.Type.DELETE_ON_SERVER);
        store("c", 3000, null);
        store("d", 2000, null);
        // Post times are ignored here: items stored a, b, c, d come back d, c, b, a, and b is
        // included even though it is marked for deletion.
        assertEquals("dcb", ids(TimelineService.getAll(0, 3)));
        assertEquals("a", ids(TimelineService.getAll(1, 3)));
        assertTrue(TimelineService.getAll(2, 3).isEmpty());
        // With pages of two, page 1 holds the third and fourth items of that reversed order.
        assertEquals("ba", ids(TimelineService.getAll(1, 2)));
    }
}
