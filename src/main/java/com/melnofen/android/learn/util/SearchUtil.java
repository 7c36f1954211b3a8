/*
 * Filters lists of UI view objects by a search keyword, taken either from a search Intent (the
 * search or long-press search action, with the text in SearchManager.QUERY) or passed in directly.
 * A non-empty keyword is saved to the list's recent-suggestions provider, whose authority comes
 * from a string resource, and is compiled into a literal, case-insensitive Pattern by
 * getAndSaveKeyword. isMatching then keeps each item where any chosen field contains the keyword.
 * With no search request or an empty keyword the filters return an empty list, not the input list.
 * A static list slot lets callers cache one list across screens through the set, get and clear
 * methods.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.AnnouncementViewObject;
import com.melnofen.android.learn.uiwrapper.CoursesOrgsListViewObject;
import com.melnofen.android.learn.uiwrapper.MapItemViewObject;
import com.melnofen.android.learn.uiwrapper.PostViewObject;
import com.melnofen.android.learn.uiwrapper.RosterViewObject;
import com.melnofen.android.learn.uiwrapper.TaskViewObject;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchUtil {

    /**
     * Static and untyped, so one list is shared by every caller in the process until it is
     * replaced or cleared.
     */
    private static List _cachedList;

    /**
     * A null or empty action counts as no search; the intent itself is dereferenced, so it must
     * not be null.
     */
    public static boolean isSearchRequested(Intent intent){
        String action = intent.getAction();
        return StringUtil.isNotEmpty(action)
                ? action.equals(Intent.ACTION_SEARCH) || action.equals(Intent.ACTION_SEARCH_LONG_PRESS)
                : false;
    }

    //pass an entire list with all entries of announcements
    public static List<AnnouncementViewObject> filterAnnouncementsIfSearchRequested(Context context, Intent intent, List<AnnouncementViewObject> announcementList){
        // The result is always a new list and the input is left unchanged; when no search was
        // requested it stays empty.
        ArrayList<AnnouncementViewObject> filteredAnnouncements = new ArrayList<>();
        Pattern caseInsensitiveKeyword = getAndSaveKeywordIfSearchRequested(context, intent, R.string.announcements_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        if (caseInsensitiveKeyword != null) {
            for (AnnouncementViewObject announcement : announcementList) {
                // An announcement is kept when its subject or its body contains the keyword.
                if (isMatching(caseInsensitiveKeyword, announcement.getSubject(), announcement.getBody()
                )) filteredAnnouncements.add(announcement);
            }
        }
        return filteredAnnouncements;
    }

    //pass an entire list with all entries of roster
    public static List<RosterViewObject> filterRosterIfSearchRequested(Context context, Intent intent, List<RosterViewObject> rosterList){
        ArrayList<RosterViewObject> filteredRosterList = new ArrayList<>();
        Pattern caseInsensitiveKeyword = getAndSaveKeywordIfSearchRequested(context, intent, R.string.roster_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        if (caseInsensitiveKeyword != null) {
            for (RosterViewObject rosterItem : rosterList) {
                // A roster entry is kept when its first name, last name or title contains the
                // keyword.
                if (isMatching(caseInsensitiveKeyword, rosterItem.getFirstName(), rosterItem.getLastName(), rosterItem.getTitle())) filteredRosterList.add(rosterItem);
            }
            Logr.debug("total search results: " + filteredRosterList.size());
        }
        return filteredRosterList;
    }

    //pass an entire list with all entries of posts
    public static List<PostViewObject> filterPostsForSearchResults(Context context, Intent intent, List<PostViewObject> postsFromParentMap){
        ArrayList<PostViewObject> filteredPostsList = new ArrayList<>();
        Pattern caseInsensitiveKeyword = getAndSaveKeywordIfSearchRequested(context, intent, R.string.posts_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        if (caseInsensitiveKeyword != null) {
            for (PostViewObject post : postsFromParentMap) {
                // A post is kept when its name or its body contains the keyword.
                if (isMatching(caseInsensitiveKeyword, post.getName(), post.getBody())) filteredPostsList.add(post);
            }
            Logr.debug("total search results : " + filteredPostsList.size());
        }
        return filteredPostsList;
    }

    //pass an entire list with all entries of tasks
    public static List<TaskViewObject> filterTasksIfSearchRequested(Context context, Intent intent, List<TaskViewObject> tasksList){
        ArrayList<TaskViewObject> filteredTasks = new ArrayList<>();
        Pattern caseInsensitiveKeyword = getAndSaveKeywordIfSearchRequested(context, intent, R.string.tasks_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        if(caseInsensitiveKeyword != null){
            for(TaskViewObject task : tasksList){
                // A task is kept when its name or its text contains the keyword.
                if(isMatching(caseInsensitiveKeyword, task.getName(),task.getText())) filteredTasks.add(task);
            }
            Logr.debug("total search results : " + filteredTasks.size());
        }
        return filteredTasks;
    }

    //pass entire coursesList
    public static List<CoursesOrgsListViewObject> filterCoursesIfSearchRequested(Context context, String keyword, List<CoursesOrgsListViewObject> coursesList){
        ArrayList<CoursesOrgsListViewObject> filteredCoursesList = new ArrayList<>();
        // The keyword is checked here rather than read from an Intent, so getAndSaveKeyword never
        // returns null inside this block.
        if(StringUtil.isNotEmpty(keyword)) {
            Pattern caseInsensitiveKeyword = getAndSaveKeyword(context, R.string.courses_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES, keyword);
            for (CoursesOrgsListViewObject course : coursesList) {
                // Only the subtitle is searched for courses.
                if (isMatching(caseInsensitiveKeyword, course.getSubtitle())) filteredCoursesList.add(course);
            }
            Logr.debug("total search results : " + filteredCoursesList.size());
        }
        return filteredCoursesList;
    }

    public static List<MapItemViewObject> filterCourseMapItems(Context context, String searchKeyword, List<MapItemViewObject> mapItemsList){
        List<MapItemViewObject> filteredMapItems = new ArrayList<>();
        if(StringUtil.isNotEmpty(searchKeyword)) {
            Pattern caseInsensitiveKeyword = getAndSaveKeyword(context, R.string.course_map_authority_name, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES, searchKeyword);
            // The empty list is handed to the recursive helper, which appends every match to it
            // and returns it.
            filteredMapItems = getFilteredMapItems(mapItemsList,filteredMapItems, caseInsensitiveKeyword);
        }

        return filteredMapItems;
    }

    /**
     * Walks the tree depth first: each item is tested on its title and added before its children,
     * and the children are searched only when the item has a non-empty content id. For example, a
     * parent titled "Week 1" with a child "Quiz" yields just the child for the keyword "quiz",
     * provided the parent's content id is set.
     */
    private static List<MapItemViewObject> getFilteredMapItems(List<MapItemViewObject> mapItemsList, List<MapItemViewObject> filteredMapItems, Pattern caseInsensitiveKeyword) {
        for(MapItemViewObject mapItem : mapItemsList){
            if(isMatching(caseInsensitiveKeyword, mapItem.getTitle()))filteredMapItems.add(mapItem);
            if(StringUtil.isNotEmpty(mapItem.getContentId()))filteredMapItems = getFilteredMapItems(mapItem.getChildren(),filteredMapItems,caseInsensitiveKeyword);
        }
        return filteredMapItems;
    }


    /**
     * Uses find, so a field matches when the keyword appears anywhere in it: "ann" matches
     * "Joann". Empty fields are skipped, and calling with no fields returns false.
     */
    public static boolean isMatching(Pattern caseInsensitiveKeyword, String... fields) {
        for(String f : fields)
        {
            if (StringUtil.isNotEmpty(f) && caseInsensitiveKeyword.matcher(f).find()) {
                return true;
            }
        }
        return false;
    }

    private static Pattern getAndSaveKeywordIfSearchRequested(Context context, Intent intent, int suggestionsAuthResId, int suggestionProviderDBMode) {
        // Returns null when the intent carries no search action, which tells the filters to skip
        // matching.
        return (isSearchRequested(intent)) ? getAndSaveKeyword(context, suggestionsAuthResId, suggestionProviderDBMode, intent.getStringExtra(SearchManager.QUERY)) : null;
    }

    private static Pattern getAndSaveKeyword(Context context, int suggestionsAuthResId, int suggestionProviderDBMode, String keywordToSearch) {
        Pattern caseInsensitiveKeyword = null;
        if (StringUtil.isNotEmpty(keywordToSearch)) {
            // The query is recorded before the pattern is built, so every filter call with a
            // non-empty keyword adds it to that list's suggestions.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, context.getString(suggestionsAuthResId), suggestionProviderDBMode);
            suggestions.saveRecentQuery(keywordToSearch , null);
            // Pattern.quote makes regex characters literal, so a keyword such as "c++" matches the
            // text "C++" instead of being read as a regex.
            caseInsensitiveKeyword = Pattern.compile(Pattern.quote(keywordToSearch), Pattern.CASE_INSENSITIVE);
        }
        return caseInsensitiveKeyword;
    }

    /**
     * Opens the search UI only when there is something to search.
     */
    public static void safeOnSearchRequested(Activity activityContext, List list) {
        if(CollectionUtil.isNotEmpty(list))activityContext.onSearchRequested();
    }

    public static void setCachedList(List listToBeCached) {
        _cachedList = listToBeCached;
    }

    public static List getCachedList() {
        return _cachedList;
    }

    public static void clearCachedList() {
        _cachedList = null;
    }
}
