/*
 * Turns JSON response text into the app's data objects, lists and simple strings. Each public
 * method taking a String parses the whole response, reads one top-level key or the nested "user"
 * object, and for arrays hands each element to a per-item parser that copies JSON keys onto a new
 * data object. The class has no fields, so calls share no state and can run in any order. Parse
 * failures are caught as JSONException, printed, and answered with whatever was built so far: a
 * default string, an empty array, or a list cut short at the failing element. Matches and
 * magazines are also grouped, by month caption and by year.
 */
package com.brivotra.alahlyapp.util;

import android.util.Log;
import android.util.Pair;

import com.brivotra.alahlyapp.data.AboutItem;
import com.brivotra.alahlyapp.data.Account;
import com.brivotra.alahlyapp.data.ApiResponse;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.data.ContentEntry;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.KeyValue;
import com.brivotra.alahlyapp.data.LegendInfo;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.data.PlayerProfile;
import com.brivotra.alahlyapp.data.Section;
import com.brivotra.alahlyapp.data.VideoCover;
import com.brivotra.alahlyapp.data.VideoThumbnail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Reads user.profileImage from the response. If the text is not JSON, or the "user" object or
     * the key is missing, the stack trace is printed and the initial empty string comes back, so a
     * caller cannot tell a missing image from a failed parse.
     */
    public static String extractProfileImage(String result) {
        String profileImage = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            profileImage = user.getString("profileImage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileImage;
    }

    /**
     * Same lookup as extractProfileImage, on the "password" key of the nested user object; any
     * failure yields an empty string.
     */
    public static String extractPassword(String result) {
        String pass = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            pass = user.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pass;
    }

    /**
     * Each notification-flag extractor below has this shape: it maps the string value of one key
     * in the user object to "1" or "0". contentEquals is exact and case-sensitive, so "True" gives
     * "1" while "true", "False" or "yes" all give "0". A failed lookup returns "" rather than "0",
     * which lets a caller tell an absent setting from one switched off.
     */
    public static String extractYellowNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationYellow").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The key is looked up exactly as spelled here; a different spelling makes getString throw and
     * the method return the empty failure value.
     */
    public static String extractMinutesNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationMinits").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractVideosNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationVideos").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractStartNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationStart").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractRedNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationRed").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractNewsNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationNews").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractMatchScoresNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationMatchScores").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractBreakingNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationBreaking").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reads "notificationMatchHalfScores", a key separate from the one
     * extractMatchScoresNotificationFlag reads, so the two flags are parsed independently.
     */
    public static String extractMatchHalfScoresNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationMatchHalfScores").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractAlertNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationAlert").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractEndNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationEnd").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String extractGoalsNotificationFlag(String result) {
        String flag = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            flag = user.getString("notificationGoals").contentEquals("True") ? "1"
                    : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Unlike the other user extractors, the fallback is "-1" rather than empty, so a caller
     * checking for "-1" catches a non-JSON response and a missing user or id alike.
     */
    public static String extractUserId(String result) {
        String uid = "-1";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            uid = user.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Returns user.name, or "" when any step of the lookup fails.
     */
    public static String extractUserName(String result) {
        String name = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject user = json.getJSONObject("user");
            name = user.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Element i goes to slot length-1-i: for three sports with ids a, b, c the result is [c, b,
     * a]. The array is sized before the loop, so if element 1 lacks "id" the loop stops after
     * writing slot 2 and slots 0 and 1 stay null; a missing "sports" key instead leaves the
     * zero-length array.
     */
    public static String[] extractSportIds(String result) {
        String[] sportIds = new String[0];
        try {
            JSONObject json = new JSONObject(result);
            JSONArray filterSports = json.getJSONArray("sports");
            sportIds = new String[filterSports.length()];
            // filled in reverse order
            for (int i = 0; i < filterSports.length(); i++) {
                String id = filterSports.getJSONObject(i).getString("id");
                sportIds[sportIds.length - i - 1] = id;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sportIds;
    }

    /**
     * Uses the same reversal as extractSportIds over the same "sports" array, so titles[k] and
     * ids[k] describe the same sport when both parses complete.
     */
    public static String[] extractSportTitles(String result) {
        String[] sportTitles = new String[0];
        try {
            JSONObject json = new JSONObject(result);
            JSONArray filterSports = json.getJSONArray("sports");
            sportTitles = new String[filterSports.length()];
            // filled in reverse order
            for (int i = 0; i < filterSports.length(); i++) {
                String title = filterSports.getJSONObject(i).getString("title");
                sportTitles[sportTitles.length - i - 1] = title;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sportTitles;
    }

    /**
     * Reads the "ahlyPedia" array, which parsePlayers and parseAhlyPediaPosts also read with
     * different item parsers. parseClubInfo requires an integer "id", so the first element without
     * one ends the loop and only the elements before it are returned.
     */
    public static ArrayList<MediaDetails> parseAhlyPediaClubs(String result) {
        ArrayList<MediaDetails> list = new ArrayList<MediaDetails>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("ahlyPedia");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseClubInfo(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * parseStanding reads every scalar with optString, so missing keys give empty strings instead
     * of ending the loop; only a non-object element or an unreadable form entry cuts the list
     * short.
     */
    public static ArrayList<PlayerProfile> parseLeagueTable(String result) {
        ArrayList<PlayerProfile> list = new ArrayList<PlayerProfile>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("leagueTable");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseStanding(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Logs the entire response at debug level under the "parseAboutsList" tag, then maps each
     * "Members" element through parseAbout, whose int read of "id" is the only required one.
     */
    public static ArrayList<AboutItem> parseMembers(String result) {
        ArrayList<AboutItem> list = new ArrayList<AboutItem>();
        Log.d("parseAboutsList", result);
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("Members");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseAbout(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Identical to parseMembers except for the "Contacts" key; the log tag is the same, so log
     * lines from the three about-style parsers look alike.
     */
    public static ArrayList<AboutItem> parseContacts(String result) {
        ArrayList<AboutItem> list = new ArrayList<AboutItem>();
        Log.d("parseAboutsList", result);
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("Contacts");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseAbout(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<AboutItem> parseAboutsList(String result) {
        // Logging happens before parsing, so the response reaches the log even when it is not
        // valid JSON.
        Log.d("parseAboutsList", result);

        ArrayList<AboutItem> list = new ArrayList<AboutItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("Abouts");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseAbout(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parsing and grouping share one try block, and all matches are parsed into a temporary list
     * first, so a JSONException on any element leaves the map completely empty rather than partly
     * grouped.
     */
    public static HashMap<String, ArrayList<FeedItem>> groupMatchesByMonth(
            String result) {
        HashMap<String, ArrayList<FeedItem>> matches = new HashMap<String, ArrayList<FeedItem>>();
        try {
            ArrayList<FeedItem> list = new ArrayList<FeedItem>();
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("matches");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseMatch(tabsType.getJSONObject(i)));
            }
            for (int i = 0; i < list.size(); i++) {
                // The key is the month name of ArabicDate.formatMonthYear (its year dropped), as
                // the screen looks it up. HashMap keeps no order, so callers must order the
                // captions themselves.
                String caption = new ArabicDate(list.get(i).getDate())
                        .formatMonthYear().split(" ")[0];
                
                // The current time is read again for each match. The test is strictly greater, so
                // a match whose timestamp equals the moment of the check counts as past; the
                // comparison treats getTimestamp as milliseconds since the epoch, the unit
                // Date.getTime uses.
                Date today = new Date(); 
                long todayTime = today.getTime();
                
                // every group is created, but only upcoming matches are added to it
                if (matches.containsKey(caption)) {
                	if(list.get(i).getTimestamp()>todayTime)
                		matches.get(caption).add((list.get(i)));
                } else {
                    // Example: with two matches in the same month, one yesterday and one next
                    // week, the first iteration creates that caption's key with an empty list and
                    // the second adds the upcoming match; had both been past, the caption would
                    // map to an empty list.
                    matches.put(caption, new ArrayList<FeedItem>());
                    if(list.get(i).getTimestamp()>todayTime)
                		matches.get(caption).add((list.get(i)));
                }
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return matches;
    }
    

    /**
     * Returns every match in response order with no date filter. parseMatch reads each key only
     * when present, so missing keys leave fields unset instead of stopping the loop.
     */
    public static ArrayList<FeedItem> parseMatches(String result) {
        ArrayList<FeedItem> list = new ArrayList<FeedItem>();
        try {
            JSONObject json = new JSONObject(result);

            JSONArray tabsType = json.getJSONArray("matches");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseMatch(tabsType.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Histories share parseAbout with members, contacts and abouts; a missing or non-integer "id"
     * ends the list at that element.
     */
    public static ArrayList<AboutItem> parseHistories(String result) {
        ArrayList<AboutItem> list = new ArrayList<AboutItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("Histories");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseAbout(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * parseLiveGoal requires all six of its keys, so one goal lacking, for example, "playerName"
     * ends the list there and later goals are dropped.
     */
    public static ArrayList<VideoCover> parseLiveGoals(String result) {
        ArrayList<VideoCover> list = new ArrayList<VideoCover>();
        try {
            JSONObject json = new JSONObject(result);

            JSONArray tabsType = json.getJSONArray("liveGoals");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseLiveGoal(tabsType.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each tournament becomes a KeyValue with id as key and title as value; both reads are
     * guarded, so elements never fail on missing keys.
     */
    public static ArrayList<KeyValue> parseTournaments(String result) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        try {
            JSONObject json = new JSONObject(result);

            JSONArray tabsType = json.getJSONArray("tournaments");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseTournament(tabsType.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the same "newsList" array as parseNewsArticles and parseNewsSections but builds
     * MediaItem objects, which need caption, date, imgURL and type rather than the article keys.
     */
    public static ArrayList<MediaItem> parseNews(String result) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("newsList");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseNewsMediaItem(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each story needs id, details, flag, isForAhly and minute; the first element missing any of
     * them ends the list.
     */
    public static ArrayList<Section> parseStories(String result) {
        ArrayList<Section> list = new ArrayList<Section>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("stories");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseStory(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * On failure the full response text is written at error level under the "result" tag in
     * addition to the stack trace; images parsed before the failing one are still returned.
     */
    public static ArrayList<ApiResponse> parseImages(String result) {
        ArrayList<ApiResponse> list = new ArrayList<ApiResponse>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("images");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseGalleryImage(tabsType.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", result);
        }
        return list;
    }

    /**
     * Groups magazines by the value of getYear, set from the "year" key in parseMagazine, and
     * returns one pair per distinct year string with that year's magazines.
     */
    public static List<Pair<String, ArrayList<Account>>> groupMagazinesByTitle(
            String result) {
        List<Pair<String, ArrayList<Account>>> list = new ArrayList<Pair<String, ArrayList<Account>>>();
        try {
            ArrayList<Account> magazines = new ArrayList<Account>();
            JSONObject json = new JSONObject(result);

            JSONArray tabsType = json.getJSONArray("Magazines");
            for (int i = 0; i < tabsType.length(); i++) {
                magazines.add(parseMagazine(tabsType.getJSONObject(i)));
            }

            // Within each year the magazines keep response order, since they are appended as the
            // list is walked; the first magazine of a year creates its list.
            Hashtable<String, ArrayList<Account>> groupedMagazines = new Hashtable<String, ArrayList<Account>>();
            for (int i = 0; i < magazines.size(); i++) {
                if (groupedMagazines.containsKey(magazines.get(i).getYear()))
                    groupedMagazines.get(magazines.get(i).getYear()).add(
                            magazines.get(i));
                else {
                    groupedMagazines.put(magazines.get(i).getYear(),
                            new ArrayList<Account>());
                    groupedMagazines.get(magazines.get(i).getYear()).add(
                            magazines.get(i));
                }
            }

            // The result list is replaced only after parsing and grouping succeed; an exception
            // earlier returns the empty list created at the top, never partial groups.
            list = new ArrayList<Pair<String, ArrayList<Account>>>();
            for (String title : groupedMagazines.keySet()) {
                ArrayList<Account> mags = groupedMagazines.get(title);
                list.add(new Pair<String, ArrayList<Account>>(title, mags));
            }

            // groups sorted by key in descending order
            Collections.sort(list,
                    new Comparator<Pair<String, ArrayList<Account>>>() {
                        // Comparison is on the raw strings, so order is lexicographic: "2016"
                        // sorts before "2015", but "999" would sort before "2016" because '9' is
                        // greater than '2'. Hashtable key order is unspecified, so this sort is
                        // what fixes the output order.
                        int compareTitles(Pair<String, ArrayList<Account>> left,
                                          Pair<String, ArrayList<Account>> right) {
                            return right.first.compareTo(left.first);
                        }

                        @Override
                        public int compare(Pair<String, ArrayList<Account>> p1,
                                           Pair<String, ArrayList<Account>> p2) {
                            return compareTitles(p1, p2);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * parsePlayer guards every scalar key with has and handles its own prevTeams failures, so only
     * a non-object element in "ahlyPedia" ends this list early.
     */
    public static ArrayList<LegendInfo> parsePlayers(String result) {
        ArrayList<LegendInfo> list = new ArrayList<LegendInfo>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("ahlyPedia");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parsePlayer(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one flat list for a sectioned screen: for each of newsList, images and videos, a
     * header entry followed by one entry per item. Each section has its own try block and reparses
     * the response, so a missing or broken section is skipped while the others still appear.
     */
    public static ArrayList<ContentEntry> parseNewsSections(String result) {
        ArrayList<ContentEntry> entries = new ArrayList<ContentEntry>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("newsList");
            // The header, built with type 0 and no payload, is added only when the array has
            // elements, so an empty section gets no caption. Items carry type 1 here, 2 for images
            // and 3 for videos, matching the parser that built the payload. If an item fails, the
            // header and earlier items stay in the list.
            if (tabsType.length() > 0)
                entries.add(new ContentEntry("الأخبار", 0));
            for (int i = 0; i < tabsType.length(); i++) {
                entries.add(new ContentEntry("الأخبار", 1,
                        parseNewsArticle(tabsType.getJSONObject(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(result);
            // A response without an "images" key throws here before any entry is added, so no
            // images header appears and the videos block still runs.
            JSONArray tabsType = json.getJSONArray("images");
            if (tabsType.length() > 0)
                entries.add(new ContentEntry("الصور", 0));
            for (int i = 0; i < tabsType.length(); i++) {
                entries.add(new ContentEntry("الصور", 2,
                        parseGalleryImage(tabsType.getJSONObject(i))));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(result);
            // Video entries use parseVideo, which needs id, title and link on each element.
            JSONArray tabsType = json.getJSONArray("videos");
            if (tabsType.length() > 0)
                entries.add(new ContentEntry("الفيديوهات", 0));
            for (int i = 0; i < tabsType.length(); i++) {
                entries.add(new ContentEntry("الفيديوهات", 3,
                        parseVideo(tabsType.getJSONObject(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return entries;
    }

    /**
     * ArticleList elements go through parseNewsArticle, which requires nine keys; the first
     * element missing one ends the list.
     */
    public static ArrayList<NewsArticle> parseArticleList(String result) {
        ArrayList<NewsArticle> list = new ArrayList<NewsArticle>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("ArticleList");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseNewsArticle(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same article parsing as parseArticleList, applied to the "newsList" key.
     */
    public static ArrayList<NewsArticle> parseNewsArticles(String result) {
        ArrayList<NewsArticle> list = new ArrayList<NewsArticle>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("newsList");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseNewsArticle(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<NewsArticle> parseOtherSportArticles(String result) {
        ArrayList<NewsArticle> list = new ArrayList<NewsArticle>();
        try {
            JSONObject json = new JSONObject(result);
            // Same article parsing again, on the "OtherSportList" key.
            JSONArray tabsType = json.getJSONArray("OtherSportList");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseNewsArticle(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sponsor galleries reuse parseGalleryImage, so their elements may carry any subset of its
     * keys; the full response is logged on failure.
     */
    public static ArrayList<ApiResponse> parseSponsorGalleries(String result) {
        ArrayList<ApiResponse> list = new ArrayList<ApiResponse>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("SponsorZoneGalleries");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseGalleryImage(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", result);
        }
        return list;
    }

    /**
     * Builds ArticleItem posts from "ahlyPedia"; parseArticle requires only "id".
     */
    public static ArrayList<ArticleItem> parseAhlyPediaPosts(String result) {
        ArrayList<ArticleItem> list = new ArrayList<ArticleItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("ahlyPedia");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseArticle(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Albums use parseAlbumPhoto, which reads a single mainImage into both image fields rather
     * than separate original and thumbnail keys.
     */
    public static ArrayList<ApiResponse> parseAlbums(String result) {
        ArrayList<ApiResponse> list = new ArrayList<ApiResponse>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("albums");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseAlbumPhoto(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", result);
        }
        return list;
    }

    /**
     * parseEvent needs "id" on each element; the other event keys are optional.
     */
    public static ArrayList<ArticleItem> parseEvents(String result) {
        ArrayList<ArticleItem> list = new ArrayList<ArticleItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("events");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseEvent(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as parseVideos but on the "SponsorZoneVideos" key.
     */
    public static ArrayList<VideoThumbnail> parseSponsorVideos(String result) {
        ArrayList<VideoThumbnail> list = new ArrayList<VideoThumbnail>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("SponsorZoneVideos");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseVideo(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", result);
        }
        return list;
    }

    /**
     * Each video needs id, title and link; a failure logs the whole response and returns the
     * videos read so far.
     */
    public static ArrayList<VideoThumbnail> parseVideos(String result) {
        ArrayList<VideoThumbnail> list = new ArrayList<VideoThumbnail>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray tabsType = json.getJSONArray("videos");
            for (int i = 0; i < tabsType.length(); i++) {
                list.add(parseVideo(tabsType.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("result", result);
        }
        return list;
    }

    /**
     * Only "id" is mandatory and must be readable as an int; every other field is copied when its
     * key is present and otherwise left as MediaDetails starts it. Coordinates are kept as strings
     * from "lat" and "longt".
     */
    public static MediaDetails parseClubInfo(JSONObject json)
            throws JSONException {
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setId(json.getInt("id"));
        if (json.has("title"))
            mediaDetails.setTitle(json.getString("title"));
        if (json.has("image"))
            mediaDetails.setImage(json.getString("image"));
        if (json.has("details"))
            mediaDetails.setDetails(json.getString("details"));
        if (json.has("BackImage"))
            mediaDetails.setBackImage(json.getString("BackImage"));
        if (json.has("address"))
            mediaDetails.setAddress(json.getString("address"));
        if (json.has("email"))
            mediaDetails.setEmail(json.getString("email"));
        if (json.has("lat"))
            mediaDetails.setLatitude(json.getString("lat"));
        if (json.has("longt"))
            mediaDetails.setLongitude(json.getString("longt"));
        if (json.has("mobileNumber"))
            mediaDetails.setMobileNumber(json.getString("mobileNumber"));
        return mediaDetails;
    }

    /**
     * Both keys are optional, so an element with neither produces a KeyValue whose key and value
     * are never assigned here.
     */
    public static KeyValue parseTournament(JSONObject json)
            throws JSONException {
        KeyValue kv = new KeyValue();
        if (json.has("id"))
            kv.key = json.getString("id");
        if (json.has("title"))
            kv.value = json.getString("title");
        return kv;
    }

    /**
     * caption, date, imgURL and type are required and throw when absent; link and nuOfComments are
     * copied only if present.
     */
    public static MediaItem parseNewsMediaItem(JSONObject json)
            throws JSONException {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setCaption(json.getString("caption"));
        mediaItem.setDate(json.getString("date"));
        mediaItem.setImageUrl(json.getString("imgURL"));
        if (json.has("link"))
            mediaItem.setLink(json.getString("link"));
        mediaItem.setType(json.getString("type"));
        if (json.has("nuOfComments"))
            mediaItem.setCommentCount(json.getString("nuOfComments"));
        return mediaItem;
    }
    
    /**
     * Every key is required. Four fields go through setters while thumbnail is written to the
     * public field directly.
     */
    public static Account parseMagazine(JSONObject json) throws JSONException {
        Account mediaItem = new Account();
        mediaItem.setId(json.getString("id"));
        mediaItem.setTitle(json.getString("title"));
        mediaItem.setFile(json.getString("file"));
        mediaItem.setYear(json.getString("year"));
        mediaItem.thumbnail = json.getString("thumbnail");
        return mediaItem;
    }

    /**
     * All three keys are required; any other keys on the element are ignored.
     */
    public static VideoThumbnail parseVideo(JSONObject json)
            throws JSONException {
        VideoThumbnail videoThumbnail = new VideoThumbnail();
        videoThumbnail.setId(json.getString("id"));
        videoThumbnail.setTitle(json.getString("title"));
        videoThumbnail.setLink(json.getString("link"));
        return videoThumbnail;
    }

    /**
     * Only "id" is required; title, details, imageURL and date are copied when present.
     */
    public static ArticleItem parseEvent(JSONObject json) throws JSONException {
        ArticleItem event = new ArticleItem();
        event.setId(json.getString("id"));
        if (json.has("title"))
            event.setTitle(json.getString("title"));
        if (json.has("details"))
            event.setDetails(json.getString("details"));
        if (json.has("imageURL"))
            event.setImageUrl(json.getString("imageURL"));
        if (json.has("date"))
            event.setDate(json.getString("date"));
        return event;
    }

    /**
     * mainImage is the only image key read, and it fills both the original image and the
     * thumbnail, so both hold the same URL.
     */
    public static ApiResponse parseAlbumPhoto(JSONObject json)
            throws JSONException {
        ApiResponse photo = new ApiResponse();
        if (json.has("id"))
            photo.setId(json.getString("id"));
        if (json.has("title"))
            photo.setTitle(json.getString("title"));
        if (json.has("mainImage"))
            photo.setOriginalImage(json.getString("mainImage"));
        if (json.has("mainImage"))
            photo.setThumbnail(json.getString("mainImage"));
        return photo;
    }

    /**
     * Every key is guarded, so this never throws for a missing key. numberOfLikes, pubDate and
     * link go straight into public fields while the rest use setters.
     */
    public static ApiResponse parseGalleryImage(JSONObject json) throws JSONException {
        ApiResponse photo = new ApiResponse();
        if (json.has("id"))
            photo.setId(json.getString("id"));
        if (json.has("title"))
            photo.setTitle(json.getString("title"));

        if (json.has("originalImage"))
            photo.setOriginalImage(json.getString("originalImage"));

        if (json.has("thumbnail"))
            photo.setThumbnail(json.getString("thumbnail"));

        if (json.has("thumbnail"))
            photo.setThumbnail(json.getString("thumbnail"));
        
        if (json.has("numberOfLikes"))
            photo.count = json.getString("numberOfLikes");
        
        if (json.has("pubDate"))
            photo.pubDate = json.getString("pubDate");
        
        if (json.has("link"))
            photo.link = json.getString("link");
        
        return photo;
    }

    /**
     * Every scalar uses optString, which returns an empty string for a missing key, so a standing
     * with no fields at all still parses. Keys map as diffGoals to goal difference, forGoals to
     * goals for and inGoals to goals against.
     */
    public static PlayerProfile parseStanding(JSONObject json)
            throws JSONException {
        PlayerProfile standing = new PlayerProfile();
        standing.setId(json.optString("id"));
        standing.setGoalDifference(json.optString("diffGoals"));
        standing.setGoalsFor(json.optString("forGoals"));
        standing.setGoalsAgainst(json.optString("inGoals"));

        standing.setDraws(json.optString("numberofDraws"));
        standing.setLosses(json.optString("numberOfLoses"));
        standing.setMatchesPlayed(json.optString("numberOfMatchesPlayed"));

        standing.setWins(json.optString("numberOfWins"));
        standing.setPoints(json.optString("points"));
        standing.setTeamLogo(json.optString("teamLogo"));
        standing.setTeamName(json.optString("teamName"));
        // form is optional. When it is absent, the form field is not assigned, so readers must handle that
        // case.
        JSONArray photos = json.optJSONArray("form");
        // Example: "form": ["W","D","L"] gives a three-element array in the same order.
        if(photos != null){
	        standing.form = new String[photos.length()];
	        for(int i=0;i<standing.form.length;i++){
	        	standing.form[i] = photos.getString(i);
	        }
        }

        return standing;
    }

    /**
     * Only "id" is required. publishedDate is stored as the date and writer as the author.
     */
    public static ArticleItem parseArticle(JSONObject json) throws JSONException {
        ArticleItem post = new ArticleItem();
        post.setId(json.getString("id"));
        if (json.has("details"))
            post.setDetails(json.getString("details"));
        if (json.has("image"))
            post.setImageUrl(json.getString("image"));
        if (json.has("BackImage"))
            post.setBackImage(json.getString("BackImage"));
        if (json.has("link"))
            post.setLink(json.getString("link"));
        if (json.has("publishedDate"))
            post.setDate(json.getString("publishedDate"));
        if (json.has("title"))
            post.setTitle(json.getString("title"));
        if (json.has("writer"))
            post.setAuthor(json.getString("writer"));
        if (json.has("BackImage"))
            post.setBackImage(json.getString("BackImage"));
        return post;
    }
    
    /**
     * id must be an int, and title, image, details, sourceName, sourceLogo, writer, publishedDate
     * and link are all required; the user, comment, like and like-count fields are optional and
     * stay unset when absent. isLiked is stored in its string form.
     */
    public static NewsArticle parseNewsArticle(JSONObject json) throws JSONException {
        NewsArticle post = new NewsArticle();
        post.setId(json.getInt("id"));
        post.setTitle(json.getString("title"));
        post.setImage(json.getString("image"));
        post.setDetails(json.getString("details"));
        post.setSourceName(json.getString("sourceName"));
        post.setSourceLogo(json.getString("sourceLogo"));
        post.setWriter(json.getString("writer"));
        post.setPublishedDate(json.getString("publishedDate"));
        post.setLink(json.getString("link"));
        if(json.has("UserId"))
        	post.setUserId(json.getString("UserId"));
        if(json.has("nuOfComments"))
        	post.setCommentCount(json.getString("nuOfComments"));
        if(json.has("isLiked"))
        	post.setLiked(json.getString("isLiked"));
        if(json.has("nuOfLikes"))
        	post.setLikeCount(json.getString("nuOfLikes"));
        return post;
    }

    /**
     * The id is read as an int and stored as its decimal string, so 7 becomes "7"; a missing id
     * throws and ends the caller's list.
     */
    public static AboutItem parseAbout(JSONObject json) throws JSONException {
        AboutItem about = new AboutItem();
        about.id = String.valueOf(json.getInt("id"));
        if (json.has("details"))
            about.details = json.getString("details");
        if (json.has("BackImage"))
            about.backImage = json.getString("BackImage");
        if (json.has("image"))
            about.image = json.getString("image");
        if (json.has("date"))
            about.date = json.getString("date");
        if (json.has("title"))
            about.title = json.getString("title");
        if (json.has("lat"))
            about.latitude = json.getString("lat");
        if (json.has("longt"))
            about.longitude = json.getString("longt");
        if (json.has("mobileNumber"))
            about.mobileNumber = json.getString("mobileNumber");
        return about;
    }

    /**
     * Every key is optional, so a match object never fails for a missing field; absent scores,
     * date or id simply remain unset in the FeedItem.
     */
    public static FeedItem parseMatch(JSONObject json) throws JSONException {
        FeedItem match = new FeedItem();

        if (json.has("ahlyScore"))
            match.setAhlyScore(json.getString("ahlyScore"));
        if (json.has("championshipTitle"))
            match.setChampionshipTitle(json.getString("championshipTitle"));
        if (json.has("date"))
            match.setDate(json.getString("date"));
        if (json.has("hasEnded"))
            match.setHasEnded(json.getString("hasEnded"));
        if (json.has("id"))
            match.setId(json.getString("id"));
        if (json.has("isMatchHome"))
            match.setIsMatchHome(json.getString("isMatchHome"));
        if (json.has("opponentLogo"))
            match.setOpponentLogo(json.getString("opponentLogo"));

        if (json.has("opponentName"))
            match.setOpponentName(json.getString("opponentName"));
        if (json.has("opponentScore"))
            match.setOpponentScore(json.getString("opponentScore"));
        if (json.has("stadiumName"))
            match.setStadiumName(json.getString("stadiumName"));
        if (json.has("firstHalfScoreTeam1"))
            match.setFirstHalfScoreTeam1(json.getString("firstHalfScoreTeam1"));
        if (json.has("firstHalfScoreTeam2"))
            match.setFirstHalfScoreTeam2(json.getString("firstHalfScoreTeam2"));
        if (json.has("secondHalfScoreTeam1"))
            match.setSecondHalfScoreTeam1(json.getString("secondHalfScoreTeam1"));
        if (json.has("secondHalfScoreTeam2"))
            match.setSecondHalfScoreTeam2(json.getString("secondHalfScoreTeam2"));

        return match;
    }

    /**
     * All six keys are required, and each is stored as a string.
     */
    public static VideoCover parseLiveGoal(JSONObject json)
            throws JSONException {
        VideoCover video = new VideoCover();
        video.setId(json.getString("id"));
        video.setTeamName(json.getString("teamName"));
        video.setDate(json.getString("date"));
        video.setLink(json.getString("link"));
        video.setPlayerName(json.getString("playerName"));
        video.setTitle(json.getString("title"));
        return video;
    }

    /**
     * Maps the five required keys straight onto the section; minute stays a string.
     */
    public static Section parseStory(JSONObject json) throws JSONException {
        Section section = new Section();
        section.setId(json.getString("id"));
        section.setDetails(json.getString("details"));
        section.setFlag(json.getString("flag"));
        section.setIsForAhly(json.getString("isForAhly"));
        section.setMinute(json.getString("minute"));
        return section;
    }
    
    /**
     * Every scalar field is guarded by has and written to a public field. Previous teams reuse
     * parseStanding, so each entry is a PlayerProfile whose optString fields may be empty.
     */
    public static LegendInfo parsePlayer(JSONObject json) throws JSONException {
        LegendInfo legend = new LegendInfo();
        if(json.has("details"))
        	legend.details = json.getString("details");
        if(json.has("id"))
        	legend.id = json.getString("id");
        if(json.has("image"))
        	legend.image = json.getString("image");
        if(json.has("link"))
        	legend.link = json.getString("link");
        if(json.has("title"))
        	legend.title = json.getString("title");
        if(json.has("birthDate"))
        	legend.birthDate = json.getString("birthDate");
        if(json.has("birthPlace"))
        	legend.birthPlace = json.getString("birthPlace");
        if(json.has("weight"))
        	legend.weight = json.getString("weight");
        if(json.has("height"))
        	legend.height = json.getString("height");
        if(json.has("position"))
        	legend.position = json.getString("position");
        if(json.has("shirtNumber"))
        	legend.shirtNumber = json.getString("shirtNumber");
        
        // When "prevTeams" is absent the field is not assigned at all; when present, the list is
        // created before parsing, so a failure partway leaves a non-null list holding the teams
        // read so far.
        if(json.has("prevTeams")){
        	legend.prevTeams = new ArrayList<PlayerProfile>();
        	// Catching Exception here keeps a bad prevTeams entry from failing the whole player,
        	// so parsePlayers still returns this legend.
        	try{
        		JSONArray prevTeams = json.getJSONArray("prevTeams");
        		for(int i=0;i<prevTeams.length();i++){
        			PlayerProfile team = parseStanding(prevTeams.getJSONObject(i));
        			legend.prevTeams.add(team);
        		}
        	}catch (Exception e) {
				e.printStackTrace();
			}
        }
        return legend;
    }
}
