/*
 * Robolectric tests of MatchDbHelper's reminder store, where a match is saved with a calendar
 * event id for one user and then found, listed or deleted by match id and user id. The same match
 * saved for two users must stay as two separate entries.
 */
package com.brivotra.alahlyapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.brivotra.alahlyapp.data.FeedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MatchDbHelperTest {
    private MatchDbHelper db;

    @Before
    public void setUp() {
        // The singleton is cleared by reflection so getInstance builds a new helper for this test
        // instead of returning one kept from an earlier test.
        ReflectionHelpers.setStaticField(MatchDbHelper.class, "instance", null);
        db = MatchDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static FeedItem match(String id) {
        FeedItem match = new FeedItem();
        match.setId(id);
        match.setDate("05/03/2015 08:30:00 PM");
        match.setOpponentName("Zamalek");
        match.setAhlyScore("2");
        return match;
    }

    @Test
    public void savesAndFindsAUsersReminders() {
        db.saveMatch(match("m1"), 41, "u1");
        db.saveMatch(match("m2"), 42, "u1");
        // m1 saved again for u2 with event 43 must not replace u1's m1 with event 41.
        db.saveMatch(match("m1"), 43, "u2");
        FeedItem found = db.findMatch("m1", "u1");
        assertEquals(41, found.getCalendarEventId());
        assertEquals("Zamalek", found.getOpponentName());
        assertEquals("2", found.getAhlyScore());
        // The timestamp read back must equal the one FeedItem derives from the date string.
        assertEquals(match("m1").getTimestamp(), found.getTimestamp());
        assertEquals(2, db.findMatchesByUser("u1").size());
        assertEquals(1, db.findMatchesByUser("u2").size());
        assertNull(db.findMatch("m2", "u2"));
    }

    @Test
    public void deletesOnlyThatUsersReminder() {
        db.saveMatch(match("m1"), 41, "u1");
        db.saveMatch(match("m1"), 43, "u2");
        // Deleting (m1, u1) must leave u2's m1 with its event id 43.
        db.deleteMatch("m1", "u1");
        assertNull(db.findMatch("m1", "u1"));
        assertEquals(43, db.findMatch("m1", "u2").getCalendarEventId());
    }
}
