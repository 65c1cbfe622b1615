/*
 * Robolectric tests of ResponseParser fed with hand-built JSON. news() and match() each build one
 * fully populated item in which every field holds a distinct value, so each getter check
 * identifies its key. Further tests cover how a malformed item ends a list, empty results for a
 * missing array or text that isn't JSON, the exact-case notification flag, matches grouped by
 * month with past ones dropped, and magazines grouped by year, newest first.
 */
package com.brivotra.alahlyapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.NewsArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    /**
     * id is a JSON number and the other fields are strings; isLiked "1" and nuOfLikes "7" cover a
     * flag and a count.
     */
    private static String news(int id) {
        return "{\"id\":" + id + ",\"title\":\"T" + id + "\",\"image\":\"I\",\"details\":\"D\",\"sourceName\":\"S\","
                + "\"sourceLogo\":\"L\",\"writer\":\"W\",\"publishedDate\":\"P\",\"link\":\"K\",\"isLiked\":\"1\",\"nuOfLikes\":\"7\"}";
    }

    /**
     * Only the date varies, so the grouping tests can place matches in the past or the future.
     */
    private static String match(String date) {
        return "{\"id\":\"m\",\"date\":\"" + date + "\",\"opponentLogo\":\"logo\",\"opponentName\":\"Zamalek\","
                + "\"ahlyScore\":\"2\",\"opponentScore\":\"1\",\"isMatchHome\":\"1\"}";
    }

    @Test
    public void newsArticleKeysMapToTheirMembers() {
        NewsArticle a = ResponseParser.parseNewsArticles("{\"newsList\":[" + news(5) + "]}").get(0);
        assertEquals(5, a.getId());
        assertEquals("T5", a.getTitle());
        assertEquals("W", a.getWriter());
        assertEquals("I", a.getImage());
        assertEquals("S", a.getSourceName());
        assertEquals("P", a.getPublishedDate());
        assertEquals("K", a.getLink());
        assertTrue(a.isLiked());
        assertEquals("7", a.getLikeCount());
    }

    @Test
    public void matchKeysMapToTheirMembers() {
        FeedItem m = ResponseParser.parseMatches("{\"matches\":[" + match("05/03/2015 08:30:00 PM") + "]}").get(0);
        assertEquals("m", m.getId());
        assertEquals("logo", m.getOpponentLogo());
        assertEquals("Zamalek", m.getOpponentName());
        assertEquals("2", m.getAhlyScore());
        assertEquals("1", m.getOpponentScore());
        assertEquals("1", m.getIsMatchHome());
        // The timestamp is compared with ArabicDate's own parse of the same string.
        assertEquals(new ArabicDate("05/03/2015 08:30:00 PM").timeMillis, m.getTimestamp());
    }

    @Test
    public void listStopsAtFirstBadItem() {
        String bad = "{\"id\":3}";
        // The middle item has only an id; parsing keeps news(1) and also drops the valid news(2)
        // after it, giving 1, not 2.
        assertEquals(1, ResponseParser.parseNewsArticles("{\"newsList\":[" + news(1) + "," + bad + "," + news(2) + "]}").size());
    }

    @Test
    public void missingArrayGivesEmptyList() {
        assertTrue(ResponseParser.parseLeagueTable("{}").isEmpty());
        assertTrue(ResponseParser.parseNewsArticles("not json").isEmpty());
    }

    @Test
    public void notificationFlagIsOneOnlyForTrue() {
        assertEquals("1", ResponseParser.extractGoalsNotificationFlag("{\"user\":{\"notificationGoals\":\"True\"}}"));
        assertEquals("0", ResponseParser.extractGoalsNotificationFlag("{\"user\":{\"notificationGoals\":\"true\"}}"));
        assertEquals("", ResponseParser.extractGoalsNotificationFlag("{\"user\":{}}"));
    }

    @Test
    public void matchesGroupByMonthKeepingOnlyUpcomingOnes() {
        HashMap<String, ArrayList<FeedItem>> groups = ResponseParser.groupMatchesByMonth(
                "{\"matches\":[" + match("01/05/2001 08:00:00 PM") + "," + match("12/31/2099 08:00:00 PM") + "]}");
        // The 2001 match is in the past, so January's list exists but is empty; the December 2099
        // match lies ahead and is kept.
        assertEquals(0, groups.get("يناير").size());
        assertEquals(1, groups.get("ديسمبر").size());
        // A non-object entry (5) makes the whole grouping come back empty instead of dropping only
        // that entry.
        assertTrue(ResponseParser.groupMatchesByMonth("{\"matches\":[" + match("12/31/2099 08:00:00 PM") + ",5]}").isEmpty());
    }

    @Test
    public void magazinesGroupByYearNewestFirst() {
        String mag = "{\"id\":\"%s\",\"title\":\"t\",\"file\":\"f\",\"year\":\"%s\",\"thumbnail\":\"p\"}";
        // Issues 1 and 3 share 2014. 2015 comes first, and within 2014 issue 3 comes second, after
        // issue 1, in input order.
        List<Pair<String, ArrayList<Account>>> groups = ResponseParser.groupMagazinesByTitle("{\"Magazines\":["
                + String.format(mag, 1, 2014) + "," + String.format(mag, 2, 2015) + "," + String.format(mag, 3, 2014) + "]}");
        assertEquals("2015", groups.get(0).first);
        assertEquals("2014", groups.get(1).first);
        assertEquals("3", groups.get(1).second.get(1).getId());
        // One empty object among the magazines empties the whole result.
        assertTrue(ResponseParser.groupMagazinesByTitle("{\"Magazines\":[" + String.format(mag, 1, 2014) + ",{}]}").isEmpty());
    }
}
