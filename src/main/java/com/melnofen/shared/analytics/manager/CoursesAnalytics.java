/*
 * Records Courses module actions as custom analytics events through doCustom. Methods without
 * arguments send only a fixed key. The others copy each argument into an ordered metadata map
 * under a fixed name such as 'Course', 'Career', 'Class Number', 'Department' or 'Query', in the
 * order the parameters appear. doCustom then adds the session, the sequence number and the time
 * and queues the event.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class CoursesAnalytics extends AbstractAnalyticsManager
{
    /**
     * Adding and deleting a bookmark both use the 'Course' metadata name, so the two events can be
     * matched on the course value.
     */
    public static void addBookmark(AnalyticsEventHandler eventHandler, String course)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses Add Bookmark", ohm);
    }

    /**
    * (when app is opened)
    */
    public static void appOpened(AnalyticsEventHandler eventHandler)
    {
        // Same key that CentralAnalytics maps from 'courses', so calling both for one opening
        // records the key twice.
        doCustom(eventHandler, "Courses App Opened");
    }

    /**
    * id: Courses Attempt To Enroll In Class meta: Course, Career, Class Number
    */
    public static void attemptToEnrollInClass(AnalyticsEventHandler eventHandler, String course,
                                              String career, String classNumber)
    {
        // Entries are written as Course, then Career, then Class Number, which serializes as
        // '{Course**X**Career**Y**Class Number**Z}'.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        ohm.put("Career", career);
        ohm.put("Class Number", classNumber);
        doCustom(eventHandler, "Courses Attempt To Enroll In Class", ohm);
    }

    public static void cancelledDropCourse(AnalyticsEventHandler eventHandler, String course)
    {
        // A drop can be recorded as cancelled, confirmed, successfully dropped or failed. Only the
        // cancelled and confirmed events carry the course; the other two send the key alone.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses Cancelled Drop Course", ohm);
    }

    /**
    * meta: Category
    */
    public static void chosecategory(AnalyticsEventHandler eventHandler, String category)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Category", category);
        // The event key is written in this exact casing, and any change to it produces a different
        // key in the recorded data.
        doCustom(eventHandler, "Courses chose category", ohm);
    }

    public static void classDescriptionExpanded(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Courses Class Description Expanded");
    }

    public static void clearRecents(AnalyticsEventHandler eventHandler)
    {
        // Shares its wording with DirectoryAnalytics.clearRecents, but the 'Courses' prefix keeps
        // the two keys distinct.
        doCustom(eventHandler, "Courses Clear Recents");
    }

    public static void confirmedDropCourse(AnalyticsEventHandler eventHandler, String course)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses Confirmed Drop Course", ohm);
    }

    public static void deleteBookmark(AnalyticsEventHandler eventHandler, String course)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses Delete Bookmark", ohm);
    }

    public static void failedToDropCourse(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Courses Failed To Drop Course");
    }

    public static void failedtoEnrollinCourse(AnalyticsEventHandler eventHandler, String course,
                                              String classNumber)
    {
        // Failed and successful enrollment both send Course and then Class Number, so their
        // metadata lines up field for field.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        ohm.put("Class Number", classNumber);
        doCustom(eventHandler, "Courses Failed to Enroll in Course", ohm);
    }

    public static void getCoursesForMajor(AnalyticsEventHandler eventHandler, String department,
                                                                                String major)
    {
        // Department comes before Major; getDetailForCourse writes Department, Course, Major and
        // Parent in that order.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Department", department);
        ohm.put("Major", major);
        doCustom(eventHandler, "Courses Get Courses For Major", ohm);
    }

    /**
    * meta: Department, Course, Major, Parent
    */
    public static void getDetailForCourse(AnalyticsEventHandler eventHandler, String department,
             String course, String major, String parent)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Department", department);
        ohm.put("Course", course);
        ohm.put("Major", major);
        ohm.put("Parent", parent);
        doCustom(eventHandler, "Courses Get Detail For Course", ohm);
    }

    public static void getMajorsForDepartment(AnalyticsEventHandler eventHandler, String department)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Department", department);
        doCustom(eventHandler, "Courses Get Majors For Department", ohm);
    }

    public static void gotEmptyResultForSearch(AnalyticsEventHandler eventHandler, String query)
    {
        // Shares the 'Query' metadata name with search, so an empty result can be set beside the
        // search that produced it.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Query", query);
        doCustom(eventHandler, "Courses Got Empty Result For Search", ohm);
    }

    public static void openedDirectory(AnalyticsEventHandler eventHandler, String professor)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Professor", professor);
        doCustom(eventHandler, "Courses Opened Directory", ohm);
    }

    public static void openedEnrollViewForCourse(AnalyticsEventHandler eventHandler, String course)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses Opened Enroll View For Course", ohm);
    }

    public static void openedMaps(AnalyticsEventHandler eventHandler, String building)
    {
        // This jump to another module and openedDirectory are recorded under Courses keys, not
        // under the keys of the Directory or Maps modules.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Building", building);
        doCustom(eventHandler, "Courses Opened Maps", ohm);
    }

    public static void search(AnalyticsEventHandler eventHandler, String query)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Query", query);
        doCustom(eventHandler, "Courses Search", ohm);
    }

    public static void selectedMyCareer(AnalyticsEventHandler eventHandler, String career)
    {
        // Unlike viewedMyCareers, this event carries the chosen career, while selectedMyCourse
        // sends no course at all.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Career", career);
        doCustom(eventHandler, "Courses Selected MyCareer", ohm);
    }

    public static void selectedMyCourse(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Courses Selected MyCourse");
    }

    public static void succesfullyDroppedCourse(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Courses Succesfully Dropped Course");
    }

    public static void succesfullyEnrolledInCourse(AnalyticsEventHandler eventHandler, String course, String classNumber)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        ohm.put("Class Number", classNumber);
        doCustom(eventHandler, "Courses Succesfully Enrolled In Course", ohm);
    }

    /**
    * meta: Course
    */
    public static void viewDetailForComponent(AnalyticsEventHandler eventHandler,String course)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses View Detail For Component", ohm);
    }

    public static void viewExtraInfo(AnalyticsEventHandler eventHandler, String info)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Info", info);
        doCustom(eventHandler, "Courses View Extra Info", ohm);
    }

    public static void viewExtraSections(AnalyticsEventHandler eventHandler, String course)
    {
        // Records the same 'Course' metadata as viewDetailForComponent, but under its own event
        // key.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Course", course);
        doCustom(eventHandler, "Courses View Extra Sections", ohm);
    }

    public static void viewedMyCareers(AnalyticsEventHandler eventHandler)
    {
        // Viewing the list records only the key; the selection events above are where a chosen
        // item is recorded.
        doCustom(eventHandler, "Courses Viewed MyCareers");
    }

    public static void viewedMyClasses(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Courses Viewed MyClasses");
    }
}
