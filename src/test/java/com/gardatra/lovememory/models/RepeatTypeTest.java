/*
 * Checks the bit mask used for repeat days: bit 0 is MONDAY, up to bit 6 for SUNDAY. ONETIME has
 * no bit, but the parsed list always starts with it.
 */
package com.gardatra.lovememory.models;

import static com.gardatra.lovememory.models.ScheduleItemModel.RepeatType.FRIDAY;
import static com.gardatra.lovememory.models.ScheduleItemModel.RepeatType.MONDAY;
import static com.gardatra.lovememory.models.ScheduleItemModel.RepeatType.ONETIME;
import static com.gardatra.lovememory.models.ScheduleItemModel.RepeatType.SUNDAY;
import static com.gardatra.lovememory.models.ScheduleItemModel.RepeatType.WEDNESDAY;
import static org.junit.Assert.assertEquals;

import com.gardatra.lovememory.models.ScheduleItemModel.RepeatType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class RepeatTypeTest {

    private static ArrayList<RepeatType> list(RepeatType... types) {
        return new ArrayList<>(Arrays.asList(types));
    }

    @Test
    public void parseFromReadsEachDayBitAndAlwaysOnetime() {
        assertEquals(list(ONETIME), RepeatType.parseFrom(0));
        // 5 is bits 0 and 2, so MONDAY and WEDNESDAY follow ONETIME.
        assertEquals(list(ONETIME, MONDAY, WEDNESDAY), RepeatType.parseFrom(5));
        assertEquals(list(RepeatType.values()), RepeatType.parseFrom(127));
        // Bit 7 (128) has no day and is ignored.
        assertEquals(list(ONETIME, SUNDAY), RepeatType.parseFrom(64 | 128));
    }

    @Test
    public void parseToOrsTheBitsAndRoundTrips() {
        // MONDAY 1 | FRIDAY 16 = 17; the repeated MONDAY and ONETIME add nothing.
        assertEquals(17, RepeatType.parseTo(list(MONDAY, FRIDAY, MONDAY, ONETIME)));
        assertEquals(0, RepeatType.parseTo(null));
        assertEquals(1, RepeatType.parseTo(list(MONDAY, null, FRIDAY)));
        // Every 7-bit mask survives parsing to a list and back.
        for (int mask = 0; mask < 128; mask++) {
            assertEquals(mask, RepeatType.parseTo(RepeatType.parseFrom(mask)));
        }
    }
}
