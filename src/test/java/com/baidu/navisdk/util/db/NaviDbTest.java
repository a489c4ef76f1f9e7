/*
 * Tests two storage paths under Robolectric: a content provider reached through the application's
 * ContentResolver by its trace URI, and the inquiry-event repository singleton called directly.
 * The provider test runs an insert, update, query and delete cycle on one row keyed by trace_id,
 * then checks that another path of the same authority is refused. The repository test looks a row
 * up by its four keys and then overwrites its stored time.
 */
package com.baidu.navisdk.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.baidu.navisdk.util.db.model.InquiryEventsRepository;
import com.baidu.navisdk.util.db.object.InquiryEventsDBObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviDbTest {

    /** The provider the manifest declares: insert, query, update and delete on nav_trace. */
    @Test
    public void traceProviderThroughContentResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.torbetra.zhianxing.trace_provider/trace");
        ContentValues values = new ContentValues();
        values.put("trace_id", "t1");
        values.put("data", "a");
        Uri row = resolver.insert(uri, values);
        // parseId reads the last path segment of the returned row URI as a long, so a positive
        // value means a new row id came back.
        assertTrue(ContentUris.parseId(row) > 0);

        values.put("data", "b");
        // Reusing values keeps trace_id at t1, so the update rewrites the same row and exactly one
        // row must match.
        assertEquals(1, resolver.update(uri, values, "trace_id = ?", new String[] {"t1"}));
        try (Cursor c = resolver.query(uri, new String[] {"data"}, "trace_id = ?", new String[] {"t1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("b", c.getString(0));
        }
        assertEquals(1, resolver.delete(uri, "trace_id = ?", new String[] {"t1"}));

        // another path of the same authority matches nothing
        Uri other = Uri.parse("content://com.torbetra.zhianxing.trace_provider/other");
        // For an unmatched path, insert and query answer null and delete reports zero rows, with
        // no exception.
        assertNull(resolver.insert(other, values));
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(0, resolver.delete(other, null, null));
    }

    /** The UGC inquiry-event table: a row stored, read back by its four keys, then updated. */
    @Test
    public void inquiryEventsStoredAndReadBack() {
        InquiryEventsDBObject row = new InquiryEventsDBObject("cuid", "type", "sub", "e1", 100L);
        InquiryEventsRepository.INSTANCE.insertEvent(row);
        // The check relies on the object's equals, so the row read back must compare equal to the
        // one inserted.
        assertEquals(row, InquiryEventsRepository.INSTANCE.queryEvent("cuid", "type", "sub", "e1"));
        assertNull(InquiryEventsRepository.INSTANCE.queryEvent("cuid", "type", "sub", "e2"));

        InquiryEventsRepository.INSTANCE.updateEvent(new InquiryEventsDBObject("cuid", "type", "sub", "e1", 200L));
        assertEquals(200L, InquiryEventsRepository.INSTANCE.queryEvent("cuid", "type", "sub", "e1").getLastInquiryTimeMs());
    }
}
