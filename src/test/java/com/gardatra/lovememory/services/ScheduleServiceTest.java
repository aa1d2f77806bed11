/*
 * Checks ScheduleService paging: pages are numbered from zero and items come newest time first.
 */
package com.gardatra.lovememory.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.models.ScheduleItemModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleServiceTest extends AppTestCase {

    private static String titles(ArrayList<ScheduleItemModel> items) {
        StringBuilder titles = new StringBuilder();
        for (ScheduleItemModel item : items) titles.append(item.getTitle());
        return titles.toString();
    }

    @Test
    public void pagesAreZeroBasedNewestFirstWithAShortLastPage() {
        // Days are stored out of order, so a newest-first result must come from sorting on time,
        // not from insertion order.
        for (int day : new int[]{3, 1, 5, 2, 4}) {
            ScheduleItemModel item = new ScheduleItemModel();
            item.setTitle(String.valueOf(day));
            Calendar time = Calendar.getInstance();
            time.set(2030, Calendar.JANUARY, day);
            item.setTime(time);
            ScheduleService.createOrUpdate(item);
        }
        assertEquals("54", titles(ScheduleService.getAll(0, 2)));
        assertEquals("32", titles(ScheduleService.getAll(1, 2)));
        // Five items at two per page: page 2 holds only the last item, day 1, and page 3 is empty.
        assertEquals("1", titles(ScheduleService.getAll(2, 2)));
        assertTrue(ScheduleService.getAll(3, 2).isEmpty());
        assertEquals("54321", titles(ScheduleService.getAll(0, 100)));
    }
}
