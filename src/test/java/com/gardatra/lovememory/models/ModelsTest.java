/*
 * Checks how FileStateModel and TimelineItemModel store their enum and list fields, and that these
 * survive a save and reload through their services. Both models keep the type as text in a private
 * field named type. storedType writes that field directly, so the tests can show that an unknown
 * stored name reads back as null rather than throwing.
 */
package com.gardatra.lovememory.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.services.FileStateService;
import com.gardatra.lovememory.services.TimelineService;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class ModelsTest extends AppTestCase {

    private static void storedType(Object model, String type) throws Exception {
        Field field = model.getClass().getDeclaredField("type");
        field.setAccessible(true);
        field.set(model, type);
    }

    @Test
    public void fileStateTypesRoundTrip() throws Exception {
        FileStateModel record = new FileStateModel("a.jpg", FileStateModel.Type.DELETE_ON_SERVER);
        record.setParentInfo(FileStateModel.ParentType.TIMELINE, "p1");
        FileStateService.createOrUpdate(record);
        FileStateModel read = FileStateService.get("a.jpg");
        assertEquals(FileStateModel.Type.DELETE_ON_SERVER, read.getType());
        assertEquals(FileStateModel.ParentType.TIMELINE, read.getParentType());

        // With a null parent type the id is left as it was, "p1", not "p2".
        read.setParentInfo(null, "p2");
        assertNull(read.getParentType());
        assertEquals("p1", read.getParentId());
        read.setType(null);
        assertNull(read.getType());
        storedType(read, "MOVED");
        assertNull(read.getType());
    }

    @Test
    public void timelineImagePathsAndTypeRoundTrip() throws Exception {
        TimelineItemModel item = new TimelineItemModel();
        // The ';'-joined form is split with empty segments dropped: "a;;b;" gives [a, b].
        item.setImagePaths("a;;b;");
        assertEquals(Arrays.asList("a", "b"), item.getImagePaths());
        // Empty and null entries are dropped when the list is set, so only two paths survive the
        // reload.
        item.setImagePaths(new ArrayList<>(Arrays.asList("/f/x.jpg", "", null, "/f/y.jpg")));
        item.setType(TimelineItemModel.Type.UPLOAD_TO_SERVER);
        TimelineService.createOrUpdate(item);
        TimelineItemModel read = TimelineService.get(item.getId());
        assertEquals(Arrays.asList("/f/x.jpg", "/f/y.jpg"), read.getImagePaths());
        assertEquals(TimelineItemModel.Type.UPLOAD_TO_SERVER, read.getType());

        read.setImagePaths(new ArrayList<String>());
        assertEquals(new ArrayList<String>(), read.getImagePaths());
        // A null string leaves no list at all, unlike an empty list, which reads back as an empty
        // list.
        read.setImagePaths((String) null);
        assertNull(read.getImagePaths());
        read.setType(null);
        assertNull(read.getType());
        storedType(read, "ARCHIVED");
        assertNull(read.getType());
    }
}
