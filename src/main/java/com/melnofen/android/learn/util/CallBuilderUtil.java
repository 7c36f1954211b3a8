/*
 * Assembles the network calls the app makes to two hosts, TargetHost.LEARN and TargetHost.MLCS.
 * Most public methods do not send anything. They build a RequestCallSpec, or a RequestCallSpecPost
 * for writes, from an endpoint name, an ordered list of string pairs, a response class and a
 * parser that turns the reply into beans through a BeanFactory, and the caller runs the spec. The
 * other methods send at once through DataCallUtil and return a parsed or raw result: login
 * variants, the post-login device report, the server time and a login poll that follows redirects.
 * The class keeps no state of its own beyond two constants. Group-scoped reads share one helper
 * that appends group_id only when a group id is given.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.task.RequestCallSpecPost;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DeviceUtil;
import com.melnofen.android.core.util.InputStreamUtil;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.core.util.UpgradeUtil;
import com.melnofen.android.core.util.UrlBuilderUtil;
import com.melnofen.android.learn.activity.LoginWebActivity;
import com.melnofen.android.learn.response.DashboardResponseHandlerAndroid;
import com.melnofen.android.learn.uiwrapper.AnnouncementViewObject;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.android.learn.uiwrapper.CourseMemberViewObject;
import com.melnofen.android.learn.uiwrapper.CoursesOrgsListViewObject;
import com.melnofen.android.learn.uiwrapper.DashboardViewObject;
import com.melnofen.android.learn.uiwrapper.ForumViewObject;
import com.melnofen.android.learn.uiwrapper.GradeViewObject;
import com.melnofen.android.learn.uiwrapper.GroupListViewObject;
import com.melnofen.android.learn.uiwrapper.GroupMemberViewObject;
import com.melnofen.android.learn.uiwrapper.GroupToolsViewObject;
import com.melnofen.android.learn.uiwrapper.MapItemViewObject;
import com.melnofen.android.learn.uiwrapper.PostViewObject;
import com.melnofen.android.learn.uiwrapper.RosterViewObject;
import com.melnofen.android.learn.uiwrapper.SchoolViewObject;
import com.melnofen.android.learn.uiwrapper.TaskViewObject;
import com.melnofen.android.learn.uiwrapper.ThreadViewObject;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsCommentsViewObject;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsEntriesViewObject;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsListViewObject;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.android.learn.uiwrapper.journals.JournalsCommentsViewObject;
import com.melnofen.android.learn.uiwrapper.journals.JournalsEntriesViewObject;
import com.melnofen.android.learn.uiwrapper.journals.JournalsListViewObject;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.DateUtil;
import com.melnofen.shared.util.FuzzifyUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.OK.OKResponse;
import com.melnofen.shared.xml.learn.OK.OKResponseHandler;
import com.melnofen.shared.xml.learn.announcements.AnnouncementsResponse;
import com.melnofen.shared.xml.learn.announcements.AnnouncementsResponseHandler;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponse;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponseHandler;
import com.melnofen.shared.xml.learn.blogs.BlogsResponse;
import com.melnofen.shared.xml.learn.blogs.BlogsResponseHandler;
import com.melnofen.shared.xml.learn.comments.CommentsResponse;
import com.melnofen.shared.xml.learn.comments.CommentsResponseHandler;
import com.melnofen.shared.xml.learn.content_detail.ContentDetailResponse;
import com.melnofen.shared.xml.learn.content_detail.NewContentDetailResponseHandler;
import com.melnofen.shared.xml.learn.content_system.ContentSystemResponse;
import com.melnofen.shared.xml.learn.content_system.ContentSystemResponseHandler;
import com.melnofen.shared.xml.learn.content_system.File;
import com.melnofen.shared.xml.learn.course_detail.CourseInfoResponse;
import com.melnofen.shared.xml.learn.course_detail.CourseInfoResponseHandler;
import com.melnofen.shared.xml.learn.course_map.CourseMapResponse;
import com.melnofen.shared.xml.learn.course_map.CourseMapResponseHandler;
import com.melnofen.shared.xml.learn.dashboard.DashboardResponse;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponse;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponseHandler;
import com.melnofen.shared.xml.learn.entries.EntriesResponse;
import com.melnofen.shared.xml.learn.entries.EntriesResponseHandler;
import com.melnofen.shared.xml.learn.forums.ForumsResponse;
import com.melnofen.shared.xml.learn.forums.ForumsResponseHandler;
import com.melnofen.shared.xml.learn.grades.GradesResponse;
import com.melnofen.shared.xml.learn.grades.GradesResponseHandler;
import com.melnofen.shared.xml.learn.group_details.GroupDetailsResponse;
import com.melnofen.shared.xml.learn.group_details.GroupDetailsResponseHandler;
import com.melnofen.shared.xml.learn.group_tools.GroupToolsResponse;
import com.melnofen.shared.xml.learn.group_tools.GroupToolsResponseHandler;
import com.melnofen.shared.xml.learn.groups.GroupsResponse;
import com.melnofen.shared.xml.learn.groups.GroupsResponseHandler;
import com.melnofen.shared.xml.learn.journals.JournalsResponse;
import com.melnofen.shared.xml.learn.journals.JournalsResponseHandler;
import com.melnofen.shared.xml.learn.login.LoginResponse;
import com.melnofen.shared.xml.learn.login.LoginResponseHandler;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;
import com.melnofen.shared.xml.learn.logout.LogoutResponseHandler;
import com.melnofen.shared.xml.learn.notification.NotificationResponse;
import com.melnofen.shared.xml.learn.notification.NotificationResponseHandler;
import com.melnofen.shared.xml.learn.posts.NewPostsResponseHandler;
import com.melnofen.shared.xml.learn.posts.PostsResponse;
import com.melnofen.shared.xml.learn.roster.RosterResponse;
import com.melnofen.shared.xml.learn.roster.RosterResponseHandler;
import com.melnofen.shared.xml.learn.school.School;
import com.melnofen.shared.xml.learn.school.SchoolsResponse;
import com.melnofen.shared.xml.learn.school.SchoolsResponseHandler;
import com.melnofen.shared.xml.learn.tasks.TasksResponse;
import com.melnofen.shared.xml.learn.tasks.TasksResponseHandler;
import com.melnofen.shared.xml.learn.threads.ThreadsResponse;
import com.melnofen.shared.xml.learn.threads.ThreadsResponseHandler;
import com.evdaro.android.blackboard.reporting.SprintUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;

import static com.melnofen.android.core.util.CollectionUtil.pair;

/**
 * Builds the request specs and direct calls used to talk to the Learn and MLCS services.
 */
public class CallBuilderUtil {
    /**
     * course_type values sent by getEnrollmentsCall and getDashboardCall; the isCourse flag picks
     * COURSE when true and ORG when false.
     */
    private static final String ORG = "ORG";
    private static final String COURSE = "COURSE";

    /**
     * Builds an MLCS GET that searches schools by the user's term. The current network operator
     * name and code, the device name and a fixed ANDROID platform go along with it. Each match is
     * built as a SchoolViewObject.
     */
    public static RequestCallSpec getSchoolListCall(Context context, String searchTerm) {
        String endPoint = "b2_registration/match_schools";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier_name = telephonyManager.getNetworkOperatorName();
        String carrier_code = telephonyManager.getNetworkOperator();
        String deviceName = DeviceUtil.getDeviceName();
        // When StringUtil.isEmpty reports an operator value empty, it is replaced by the literal
        // text "null" instead of being dropped, so both carrier pairs are in every query. For
        // example, a device that reports an empty operator name sends carrier_name=null.
        carrier_name = StringUtil.isEmpty(carrier_name) ? "null" : carrier_name;
        carrier_code = StringUtil.isEmpty(carrier_code) ? "null" : carrier_code;

        Class<SchoolsResponse> responseClass = SchoolsResponse.class;
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("q", searchTerm), pair("carrier_name", carrier_name),
                pair("carrier_code", carrier_code), pair("platform", "ANDROID"), pair("device_name", deviceName));
        // The search term goes to the parser as well as the server as q, so the parser has the
        // term the results were matched against.
        SchoolsResponseHandler parser = new SchoolsResponseHandler(searchTerm, SchoolViewObject.getFactory());

        // Only the spec is returned. Its last argument is true here and false in
        // getProdRegistrationForClientCall, which otherwise differs only in its match key and
        // parser.
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.MLCS, "GET", 3, true);
    }

    /**
     * Uses the same carrier and device preamble as getSchoolListCall but matches by client_id
     * instead of a search term. Its parser gets an empty term and School.getFactory(), so results
     * are plain School beans rather than view objects.
     */
    public static RequestCallSpec getProdRegistrationForClientCall(Context context, String clientId) {
        String endPoint = "b2_registration/match_production";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier_name = telephonyManager.getNetworkOperatorName();
        String carrier_code = telephonyManager.getNetworkOperator();
        String deviceName = DeviceUtil.getDeviceName();
        carrier_name = StringUtil.isEmpty(carrier_name) ? "null" : carrier_name;
        carrier_code = StringUtil.isEmpty(carrier_code) ? "null" : carrier_code;

        Class<SchoolsResponse> responseClass = SchoolsResponse.class;
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("client_id", clientId),
                pair("carrier_name", carrier_name), pair("carrier_code", carrier_code),
                pair("platform", "ANDROID"), pair("device_name", deviceName));
        SchoolsResponseHandler parser = new SchoolsResponseHandler("", School.getFactory());

        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.MLCS, "GET", 3, false);
    }

    /**
     * Registers an email address for notifications about one client on MLCS. The type pair is
     * fixed to email, so only email registration is built here.
     */
    public static RequestCallSpec notificationCall(Context context, String email, String clientId) {
        Class<NotificationResponse> responseClass = NotificationResponse.class;
        String endPoint = "b2_registration/register_for_client_notification";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("client_id", clientId), pair("type", "email"), pair("email", email));
        NotificationResponseHandler parser = new NotificationResponseHandler();

        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.MLCS, "GET", 2, true);
    }

    /**
     * isCourse drives two things: the course_type pair and the mode handed to
     * EnrollmentsResponseHandler. For example, isCourse=false sends course_type=ORG with
     * include_grades=false, and the parser is told it is reading organizations.
     */
    public static RequestCallSpec getEnrollmentsCall(Activity context, boolean isCourse) {
        String courseType = isCourse ? COURSE : ORG;

        Class<EnrollmentsResponse> responseClass = EnrollmentsResponse.class;
        String endPoint = "enrollments";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_type", courseType), pair("include_grades", "false"));
        BeanFactory factory = CoursesOrgsListViewObject.getFactory(context);
        EnrollmentsResponseHandler parser = new EnrollmentsResponseHandler(isCourse, factory);
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Follows the same isCourse pattern as getEnrollmentsCall but asks for notifications with the
     * dashboard. It parses through the Android-specific DashboardResponseHandlerAndroid, which
     * builds DashboardViewObject beans.
     */
    public static RequestCallSpec getDashboardCall(Context context, boolean isCourse) {
        String courseType = isCourse ? COURSE : ORG;

        Class<DashboardResponse> responseClass = DashboardResponse.class;
        String endPoint = "dashboard";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_type", courseType), pair("with_notifications", "true"));
        DashboardResponseHandlerAndroid parser = new DashboardResponseHandlerAndroid(isCourse, DashboardViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Fetches course details for one course id. Member entries are built with
     * CourseMemberViewObject's factory, which needs the context.
     */
    public static RequestCallSpec getCourseInfoCall(Context context, String courseBBid) {
        Class<CourseInfoResponse> responseClass = CourseInfoResponse.class;
        String endPoint = "courseDetail";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid));
        CourseInfoResponseHandler parser = new CourseInfoResponseHandler(CourseMemberViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Fetches the course map for one course. MapItemViewObject's factory takes no context, unlike
     * most factories in this class.
     */
    public static RequestCallSpec getCourseMapCall(Context context, String courseBBid) {
        Class<CourseMapResponse> responseClass = CourseMapResponse.class;
        String endPoint = "courseMap";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid));
        CourseMapResponseHandler parser = new CourseMapResponseHandler(MapItemViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * courseData is one endpoint shared by many calls below, and course_section selects which data
     * it returns. Only the groups call leaves out the optional group_id.
     */
    public static RequestCallSpec getGroupsCall(Context context, String courseBBid) {
        Class<GroupsResponse> responseClass = GroupsResponse.class;
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "GROUPS"), pair("course_id", courseBBid));
        GroupsResponseHandler parser = new GroupsResponseHandler(GroupListViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Overload for a course-wide request. Passing null makes addGroupIdIfSet add nothing, so the
     * query holds just the section and course id.
     */
    public static RequestCallSpec getGradesCall(Context context, String courseBBid) {
        return getGradesCall(context, courseBBid, null);
    }

    /**
     * The group id is appended after the section and course id. For example, course "c1" and group
     * "g1" give course_section=GRADES, course_id=c1, group_id=g1 in that order.
     */
    public static RequestCallSpec getGradesCall(Context context, String courseBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "GRADES"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<GradesResponse> responseClass = GradesResponse.class;
        GradesResponseHandler parser = new GradesResponseHandler(GradeViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Appends group_id at the end of the list only for a non-null id. An empty string is still
     * sent. It mutates the list it is given, so every caller passes a list that accepts add.
     */
    private static void addGroupIdIfSet(String groupBBid, List<Pair<String, String>> params) {
        if (groupBBid != null) {
            params.add(pair("group_id", groupBBid));
        }
    }

    /**
     * Course-wide roster; it delegates with a null group so no group_id is sent.
     */
    public static RequestCallSpec getRosterCall(Context context, String courseBBid) {
        return getRosterCall(context, courseBBid, null);
    }

    /**
     * Same shape as getGradesCall with the ROSTER section. Members are built as RosterViewObject
     * beans.
     */
    public static RequestCallSpec getRosterCall(Context context, String courseBBid, String groupBBid) {
        String url = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "ROSTER"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<RosterResponse> responseClass = RosterResponse.class;
        RosterResponseHandler parser = new RosterResponseHandler(RosterViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, url, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * No course-only overload exists here, so a course-wide journal list is requested by passing a
     * null groupBBid.
     */
    public static RequestCallSpec getJournalsCall(Context context, String courseBBid, String groupBBid) {
        String url = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "JOURNALS"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<JournalsResponse> responseClass = JournalsResponse.class;
        JournalsResponseHandler parser = new JournalsResponseHandler(JournalsListViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, url, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Blog lists follow the journal pattern exactly, with the BLOGS section and
     * BlogsListViewObject beans.
     */
    public static RequestCallSpec getBlogsCall(Context context, String courseBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "BLOGS"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<BlogsResponse> responseClass = BlogsResponse.class;
        BlogsResponseHandler parser = new BlogsResponseHandler(BlogsListViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Tasks use the shared courseData pattern. TaskViewObject's factory takes no context.
     */
    public static RequestCallSpec getTasksCall(Context context, String courseBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "TASKS"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<TasksResponse> responseClass = TasksResponse.class;
        TasksResponseHandler parser = new TasksResponseHandler(TaskViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Course-wide announcements; it delegates with a null group.
     */
    public static RequestCallSpec getAnnouncementsCall(Context context, String courseBBid) {
        return getAnnouncementsCall(context, courseBBid, null);
    }

    /**
     * Announcements for a course or a group, built as AnnouncementViewObject beans through a
     * context-bound factory.
     */
    public static RequestCallSpec getAnnouncementsCall(Context context, String courseBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "ANNOUNCEMENTS"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<AnnouncementsResponse> responseClass = AnnouncementsResponse.class;
        AnnouncementsResponseHandler parser = new AnnouncementsResponseHandler(AnnouncementViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Forum list for a course or group. The group_id pair is added only when groupBBid is
     * non-null.
     */
    public static RequestCallSpec getForumsCall(Context context, String courseBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "FORUMS"), pair("course_id", courseBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<ForumsResponse> responseClass = ForumsResponse.class;
        ForumsResponseHandler parser = new ForumsResponseHandler(ForumViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Threads need a forum id as well as the course id. The forum_id pair is listed even when
     * forumBBid is null, and only group_id is optional.
     */
    public static RequestCallSpec getThreadsCall(Context context, String courseBBid, String forumBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "THREADS"),
                pair("course_id", courseBBid), pair("forum_id", forumBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<ThreadsResponse> responseClass = ThreadsResponse.class;
        ThreadsResponseHandler parser = new ThreadsResponseHandler(ThreadViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Posts of one thread. The parser gets two factories: one for the posts and one for their
     * attachments, so a single reply fills both kinds of bean.
     */
    public static RequestCallSpec getPostCall(Context context, String courseBBid, String threadBBid, String groupBBid) {
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", "POSTS"),
                pair("course_id", courseBBid), pair("thread_id", threadBBid));
        addGroupIdIfSet(groupBBid, params);
        Class<PostsResponse> responseClass = PostsResponse.class;
        NewPostsResponseHandler parser = new NewPostsResponseHandler(PostViewObject.getFactory(context),
                AttachmentViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * isBlog selects both the course_section and the entry bean factory, while both cases share
     * EntriesResponseHandler. For example, isBlog=false gives JOURNAL_ENTRIES parsed into
     * JournalsEntriesViewObject beans.
     */
    public static RequestCallSpec getEntriesCall(Context context, String courseBBid, String blogOrJournalBBid, String groupBBid, boolean isBlog) {
        String coursePart = isBlog ? "BLOG_ENTRIES" : "JOURNAL_ENTRIES";
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", coursePart), pair("course_id", courseBBid));
        // group_id and blog_id exclude each other here, and journals also use the blog_id key.
        // With groupBBid "g1" the blog or journal id is not sent. With a null group and id "j1"
        // the query carries blog_id=j1.
        if(groupBBid != null) {
            params.add(pair("group_id", groupBBid));
        } else {
            params.add(pair("blog_id", blogOrJournalBBid));
        }
        EntriesResponseHandler parser;
        if (isBlog) {
            parser = new EntriesResponseHandler(BlogsEntriesViewObject.getFactory(context));
        } else {
            parser = new EntriesResponseHandler(JournalsEntriesViewObject.getFactory(context));
        }
        return new RequestCallSpec(EntriesResponse.class, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Comments on one entry use blog_entry_id for blogs and journals alike. Unlike getEntriesCall,
     * the entry id is listed in every case and group_id is added on top when a group is given.
     */
    public static RequestCallSpec getCommentsCall(Context context, String courseBBid, String entriesBBid, String groupBBid, boolean isBlog) {
        String coursePart = isBlog ? "BLOG_ENTRY_COMMENTS" : "JOURNAL_ENTRY_COMMENTS";
        String endPoint = "courseData";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_section", coursePart),
                pair("course_id", courseBBid), pair("blog_entry_id", entriesBBid));
        addGroupIdIfSet(groupBBid, params);
        CommentsResponseHandler parser;
        if (isBlog) {
            parser = new CommentsResponseHandler(BlogsCommentsViewObject.getFactory(context));
        } else {
            parser = new CommentsResponseHandler(JournalsCommentsViewObject.getFactory(context));
        }
        return new RequestCallSpec(CommentsResponse.class, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Unlike the courseData calls, group_id is listed unconditionally here rather than through
     * addGroupIdIfSet, so this call is always group-scoped.
     */
    public static RequestCallSpec getGroupToolsCall(Context context, String courseBBid, String groupBBid) {
        Class<GroupToolsResponse> responseClass = GroupToolsResponse.class;
        String endPoint = "toolsList";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid), pair("group_id", groupBBid));
        GroupToolsResponseHandler parser = new GroupToolsResponseHandler(GroupToolsViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Group detail lists group members as GroupMemberViewObject beans. Both ids are listed
     * unconditionally.
     */
    public static RequestCallSpec getGroupDetailsCall(Context context, String courseBBid, String groupBBid) {
        Class<GroupDetailsResponse> responseClass = GroupDetailsResponse.class;
        String endPoint = "groupDetail";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid), pair("group_id", groupBBid));
        GroupDetailsResponseHandler parser = new GroupDetailsResponseHandler(GroupMemberViewObject.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * With a null path the request carries no parameters at all. Otherwise it carries the single
     * content_system_path pair.
     */
    public static RequestCallSpec getContentSystemCall(Context context, String path) {
        String endPoint = "contentSystem";
        List<Pair<String, String>> params = CollectionUtil.newArrayList();
        if (path != null) {
            params.add(pair("content_system_path", path));
        }
        Class<ContentSystemResponse> responseClass = ContentSystemResponse.class;
        // Entries are built with the File bean factory from the content_system package, not the
        // java.io class.
        ContentSystemResponseHandler parser = new ContentSystemResponseHandler(File.getFactory());
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * Content detail reuses the attachment factory, so the parser's beans come from
     * AttachmentViewObject.
     */
    public static RequestCallSpec getContentDetailCall(Context context, String courseBBid, String contentId) {
        Class<ContentDetailResponse> responseClass = ContentDetailResponse.class;
        String endPoint = "contentDetail";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid), pair("content_id", contentId));
        BeanFactory factory = AttachmentViewObject.getFactory(context);
        NewContentDetailResponseHandler parser = new NewContentDetailResponseHandler(factory);

        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    /**
     * First of the write calls. These return a RequestCallSpecPost and parse the reply with
     * OKResponseHandler, so the result only reports the server's acknowledgement.
     */
    public static RequestCallSpec changeTaskStatus(Context context, String taskId, String newStatus) {
        Class<OKResponse> responseClass = OKResponse.class;
        String endPoint = "changeTaskStatus";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("task_id", taskId), pair("task_status", newStatus));
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params, context, TargetHost.LEARN, "POST"
                , 1, true);
    }

    /**
     * The course id is not in the pairs here. It reaches the spec as the last constructor
     * argument, after a null attachment list, since an announcement carries no attachments.
     */
    public static RequestCallSpec addAnnouncementCall(Context context, String courseBBid, String title, String messageBody) {
        Class<OKResponse> responseClass = OKResponse.class;
        String endPoint = "postAnnouncement";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("announcement_subject", title), pair("announcement_body", messageBody));
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params, context, TargetHost.LEARN, "POST"
                , 1, true, null, courseBBid);
    }

    /**
     * Forum post with attachments, marked by the "POST w/ Attachment" method string and the beans
     * list. The course id is sent both as a pair and as the trailing argument.
     */
    public static RequestCallSpec addThreadPostCall(Context context, String courseBBid, String groupBBid, String forumBBid,
                                                    String threadBBid, String title, String messageBody, List<AttachmentBean> beans) {
        String endPoint = "discussionBoardPost";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid),
                pair("forum_id", forumBBid), pair("message_subject", title), pair("message_body", messageBody));

        addGroupIdIfSet(groupBBid, params);
        // message_id is added only when a thread id is given. With a null threadBBid the post
        // carries just the forum, subject and body, plus any group.
        if (threadBBid != null) {
            params.add(pair("message_id", threadBBid));
        }

        Class<OKResponse> responseClass = OKResponse.class;
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST w/ Attachment", 1, true, beans, courseBBid);
    }

    /**
     * Blog and journal entries share one endpoint, with the target chosen by blog_id. Attachments
     * and the course id are passed the same way as in addThreadPostCall.
     */
    public static RequestCallSpec addBlogOrJournalCall(Context context, String courseBBid, String groupBBid, String blogJournalId,
                                                       String title, String messageBody, List<AttachmentBean> beans, boolean isAnonymous){

        String endPoint = "postBlogEntry";
        // is_anonymous is sent as the text "true" or "false" produced by Boolean.toString.
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseBBid),
                pair("blog_id", blogJournalId), pair("blog_entry_title", title), pair("blog_entry_body", messageBody),
                pair("is_anonymous", Boolean.toString(isAnonymous)));

        addGroupIdIfSet(groupBBid, params);

        Class<OKResponse> responseClass = OKResponse.class;
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST w/ Attachment", 1, true, beans, courseBBid);
    }

    /**
     * A comment needs only the entry id and body as pairs. The course id travels only through the
     * constructor's last argument, as in addAnnouncementCall, and no attachments are sent.
     */
    public static RequestCallSpec addCommentCall(Context context, String courseBBid, String groupBBid, String blogJournalId,
                                                  String messageBody, boolean isAnonymous){
        String endPoint = "postBlogComment";
        List<Pair<String, String>>  params = CollectionUtil.newArrayList(
                pair("blog_entry_id", blogJournalId), pair("blog_comment", messageBody), pair("is_anonymous",
                Boolean.toString(isAnonymous)));
        addGroupIdIfSet(groupBBid, params);
        Class<OKResponse> responseClass = OKResponse.class;
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST", 1, true, null, courseBBid);
    }

    /**
     * Marks many posts read in one request by repeating the message_id key once per id. The pair
     * order follows the set's iteration order, and an empty set sends no pairs.
     */
    public static RequestCallSpec markPostAsReadCall(Context context, Set<String> allBBIds) {
        String endPoint = "markAsRead";
        List<Pair<String, String>> params = CollectionUtil.newArrayList();
        for (String bbid : allBBIds) {
            params.add(pair("message_id", bbid));
        }
        Class<OKResponseHandler> responseClass = OKResponseHandler.class;
        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST", 1, true);
    }

    /**
     * Unlike the spec builders, this sends a POST to MLCS immediately and blocks until the body is
     * read. It returns the body as a string, not a parsed object.
     */
    public static String callMLCSLogin(Context context, String username, String obscuredPassword, Date b2time) throws MobileExpectedErrorException {
        // b2time is the date the caller obtained, for example from getTimeStampCall. It is
        // converted by DateUtil.getTimeinSeconds and sent as a decimal string in device_timestamp.
        String timestamp = String.valueOf(DateUtil.getTimeinSeconds(b2time));
        String endPoint = "learn/login_url";
        // The password is passed through FuzzifyUtil before sending, and the username goes under
        // the salt key. callDirectSSLLogin, by contrast, sends its password argument unchanged.
        String fuzzedPassword = FuzzifyUtil.fuzzify(obscuredPassword);
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("salt", username),
                pair("arg1", fuzzedPassword), pair("device_timestamp", timestamp));
        InputStream response = DataCallUtil.sendDataPOSTRequest(context, endPoint, params, TargetHost.MLCS, 2);

        // Only this exact XML declaration text is removed, wherever it occurs, and the rest is
        // trimmed. A declaration written any other way, for example with single quotes, stays in
        // the returned string.
        return InputStreamUtil.getFromInputStream(response).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "").trim();
    }

    public static void callLoginConfirmation(Context context, String userButlerId, boolean isAndroidNative){
        // Records the login for the current school, then reports device details to the post_login endpoint.
        School school = DataCallUtil.getSchoolInfo();
        // A missing school only skips the analytics event and logs an error. The device report
        // below is still attempted.
        if (school != null){
            LearnAnalytics.loggedintoschool(AndroidAnalyticsUtil.get(context), school.getName(), school.getId());
        } else {
            Logr.error("Unable to store 'login' event due to no School set");
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = telephonyManager.getLine1Number();
            String deviceName = DeviceUtil.getDeviceName();
            String carrier_name = telephonyManager.getSimOperatorName();
            // The vendor-family check is sent as "1" or "0" rather than as a boolean word.
            String isSprint = SprintUtil.isVendorSprintFamily(telephonyManager) ? "1" : "0";
            String osVersion = DeviceUtil.getOSVersion();

            String endPoint = "learn/post_login";
            List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("learn_pk", userButlerId), pair("phone_number", phoneNumber),
                    pair("device_name", deviceName), pair("platform", "ANDROID"), pair("carrier", carrier_name), pair("is_sprint_device", isSprint),
                    pair("os_version", osVersion));
            // The pairs are encoded into the URL by UrlBuilderUtil and sent as a GET straight
            // away. The response body is read only so it can be logged.
            String url = UrlBuilderUtil.buildUri(endPoint, params);
            InputStream response = DataCallUtil.sendDataGETRequest(context, url, TargetHost.MLCS, 1);
            String responseStr = InputStreamUtil.getFromInputStream(response);
            Logr.info("Got postlogin response <" + responseStr + ">");

            // Cookies are copied into the CookieSyncManager only for native logins, and only after
            // the report succeeded. If any earlier step throws, control jumps to the catch block
            // and this sync is skipped.
            if (isAndroidNative) {
                DataCallUtil.addCookiesToCookieSyncManager(context);
            }
        } catch (Exception e) {
            // Every Exception from the report is logged and dropped, so the method returns
            // normally and a caller's login flow continues.
            Logr.error("post_login call failed.  ignoring.", e);
        }
    }

    /**
     * Reads the Learn server's clock as text, trims surrounding whitespace and converts it with
     * TimestampManager. For example, a body of "  12345\n" is converted as "12345". Any failure is
     * wrapped in the unchecked MobileRuntimeException, so callers catching only the declared
     * exception will not see it.
     */
    public static Date getTimeStampCall(Context context) throws MobileExpectedErrorException {
        String endPoint = "getSystemTime";
        try {
            InputStream result = DataCallUtil.sendDataGETRequest(context, endPoint, TargetHost.LEARN, 1);
            String val = InputStreamUtil.getFromInputStream(result).trim();
            Logr.debug("Got date value from B2 <" + val + ">");
            return TimestampManager.convertTimestampToDate(val);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }

    /**
     * Takes a complete URL rather than an endpoint name, so no TargetHost or context is involved.
     * The reply is parsed with LoginResponseHandler.
     */
    public static LoginResponse callLearnLogin(String url) throws MobileExpectedErrorException, IOException, URISyntaxException {
        return (LoginResponse) DataCallUtil.sendBasicXmlUrlRequest(url, new LoginResponseHandler());
    }

    /**
     * Posts the username and password straight to the sslUserLogin endpoint on Learn. The reply is
     * parsed by the handler passed in and cast to LoginResponse.
     */
    public static LoginResponse callDirectSSLLogin(Context context, String username, String obscuredPassword) throws MobileExpectedErrorException, IOException, URISyntaxException {
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("username", username), pair("password", obscuredPassword));
        String endPoint = "sslUserLogin";
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler();

        return (LoginResponse) DataCallUtil.sendDataPOSTRequest(context, loginResponseHandler, endPoint, params,
                TargetHost.LEARN, 1, null);
    }

    /**
     * Sends the customAuthDevice request with the credentials given to
     * DataCallUtil.sendHttpAuthRequest. No context is needed.
     */
    public static LoginResponse callCustomAuthDeviceWithHttpAuth(String username, String obscuredPassword) throws MobileExpectedErrorException, IOException, URISyntaxException {
        return (LoginResponse) DataCallUtil.sendHttpAuthRequest("customAuthDevice", new LoginResponseHandler(), username, obscuredPassword);
    }

    /**
     * Builds the custom auth device call and follows its redirects until the login result is known.
     */
    public static LoginResponse callCustomAuthDevice(Context context) throws IOException, URISyntaxException, MobileExpectedErrorException {
        // Host and URI come from the assembled customAuthDevice URL. Polling starts with a count
        // of 0, which allows at most 11 GET requests before giving up.
        DataCallUtil.AssembleUrl urlInfo = buildCustomAuthDeviceCall(context);
        HttpHost host = urlInfo.getHost();
        String uri = urlInfo.getUriStr();
        return doPollingCall(host, uri, 0);
    }

    public static DataCallUtil.AssembleUrl buildCustomAuthDeviceCall(Context context) throws MobileExpectedErrorException {
        // The returned object is whatever invoke() yields. callCustomAuthDevice reads the host and
        // URI from it, so the object must be invoked before those getters are used.
        DataCallUtil.AssembleUrl urlAssemble = new DataCallUtil.AssembleUrl(context, "customAuthDevice", TargetHost.LEARN, 1);
        return urlAssemble.invoke();
    }

    /**
     * Sends one GET and checks where the server redirected. It returns a LoginResponse once a
     * redirect URL yields a user id, and otherwise follows the redirect recursively with numCalls
     * raised by one.
     */
    public static LoginResponse doPollingCall(HttpHost host, String uri, int numCalls) throws URISyntaxException, IOException, MobileExpectedErrorException {
        Logr.info("POLL: doPollingCall <" + host + "> <" + uri + ">");
        DataCallUtil.debugPrintCookies();

        HttpResponse response = DataCallUtil.makeGetCall(uri, host);
        // getLastRedirect takes no arguments, so it is read right after makeGetCall with no other
        // request in between.
        String redirectUrl = DataCallUtil.getLastRedirect();
        Logr.info("POLL: Got redirect <" + redirectUrl + ">");
        for (Header header: response.getHeaders("Set-Cookie")) {
            Logr.debug("POLL: polling response cookie set <" + header.getName() + ">");
        }

        // The response body is logged under the POLL tag. Its content is not used to decide the
        // result; only the redirect is.
        InputStreamUtil.logInputStream("POLL", DataCallUtil.getStreamFromResponse(response));

        // follow the redirect
        if (redirectUrl != null) {
            // LoginWebActivity.getUserIdFromCustomAuthSuccess extracts the user id from the
            // redirect. A non-null id ends polling with a LoginResponse built from it.
            String learnUserButlerId = LoginWebActivity.getUserIdFromCustomAuthSuccess(redirectUrl);
            if (learnUserButlerId != null) {
                return new LoginResponse(learnUserButlerId);
            } else {
                // Recursion depth is capped by the count. Starting at 0, the call made with
                // numCalls 10 still sends its request, but since 10 is not below 10 it stops there
                // and returns null.
                if (numCalls < 10) {
                    URL url = new URL(redirectUrl);
                    // URL.getPort() gives -1 when the redirect names no port, and HttpHost then
                    // falls back to the scheme's default port.
                    HttpHost redirHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
                    // Only the path and query of the redirect are kept for the next request; any
                    // fragment is dropped.
                    String redirUri = url.getPath() + "?" + url.getQuery();
                    return doPollingCall(redirHost, redirUri, numCalls + 1);
                }
            }
        }
        // null means either that the server sent no redirect or that 11 requests passed without a
        // user id.
        return null;
    }

    /**
     * Logout sends no pairs, passing null rather than an empty list. Its last argument is false,
     * like getProdRegistrationForClientCall.
     */
    public static RequestCallSpec getLogoutCall(Context context) {
        Class<LogoutResponse> responseClass = LogoutResponse.class;
        String endPoint = "logout";
        LogoutResponseHandler parser = new LogoutResponseHandler();
        return new RequestCallSpec(responseClass, parser, endPoint, null,
                context, TargetHost.LEARN, "GET", 1, false);
    }

    public static RequestCallSpec addContentCall(Context context, String courseBBid, String parentContentId, String title, String body,
                                                 String startDate, String endDate, boolean available, boolean showOnCourseHomePage,
                                                 List<AttachmentBean> attachmentBeans) {
        Class<OKResponse> responseClass = OKResponse.class;
        String endPoint = "postContentItem";
        // The booleans are sent as "true" or "false" text, and the dates as the strings the caller
        // gives. The course id does not appear among these pairs; it goes only through the
        // constructor's final argument.
        List<Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("content_id", parentContentId),
                pair("content_item_title", title), pair("content_item_body", body),
                pair("is_available", Boolean.toString(available)),
                pair("track_num_views", Boolean.toString(showOnCourseHomePage)),
                pair("start_date", startDate), pair("end_date", endDate));

        OKResponseHandler parser = new OKResponseHandler();
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST w/ Attachment", 1, true, attachmentBeans, courseBBid);
    }

    /**
     * Loads one assessment by id on its own, with no course id, and builds its questions with
     * AssessmentQuestionViewObject's factory.
     */
    public static RequestCallSpec getAssessmentDetailsCall(Context context, String assessmentId) {
        Class<AssessmentsResponse> responseClass = AssessmentsResponse.class;
        String endPoint = "assessment/details";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("assessmentId", assessmentId));
        AssessmentsResponseHandler parser = new AssessmentsResponseHandler(AssessmentQuestionViewObject.getFactory(context));
        return new RequestCallSpec(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "GET", 1, true);
    }

    public static RequestCallSpec submitAssessmentCall(Context context, String courseId, String assessmentId, int numAnswers,
                                                       List<Pair<String, String>> baseParams,
                                                       List<Pair<String, AttachmentBean>> attachmentBeans) {
        String endPoint = "assessment/submit";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(pair("course_id", courseId),
                pair("assessmentId", assessmentId));
        // numAnswers is appended to the caller's own baseParams list, which is mutated. Reusing
        // the same list for a second call would send two numAnswers pairs.
        baseParams.add(pair("numAnswers", String.valueOf(numAnswers)));

        Class<OKResponse> responseClass = OKResponse.class;
        OKResponseHandler parser = new OKResponseHandler();
        // This constructor takes the ids, a null attachment list, the answer pairs and the
        // per-answer attachment pairs as separate arguments. Answers and their files therefore
        // stay apart from the two id pairs.
        return new RequestCallSpecPost(responseClass, parser, endPoint, params,
                context, TargetHost.LEARN, "POST w/ Attachment", 1, true, null,
                baseParams, attachmentBeans);
    }

    /**
     * Only builds a URL string; nothing is sent. When no school is set, the institution, client_id
     * and registration_id pairs carry null values.
     */
    public static String getLearnFeedbackURL(Context context) {
        int androidVersion = AndroidUtil.getAndroidVersion();
        String appName = UpgradeUtil.getCurrentVersion(context);

        String schoolName = null, regId = null, clientId = null;
        School school = DataCallUtil.getSchoolInfo();
        if (school != null) {
            schoolName = school.getName();
            clientId = school.getClientId();
            regId = school.getId();
        }
        // os_version is the integer from AndroidUtil turned into text by concatenation, for
        // example 19 becomes "19". device_name comes from Build.DEVICE rather than DeviceUtil, as
        // it does elsewhere in this class.
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("platform", "Android"), pair("os_version", androidVersion + ""),
                pair("device_name", Build.DEVICE), pair("app_version", appName),
                pair("institution", schoolName), pair("client_id", clientId), pair("registration_id", regId));

        // UrlBuilderUtil.buildUri appends the pairs as a query to the fixed base and returns the
        // result as a string.
        return UrlBuilderUtil.buildUri("http://help.example", params);
    }
}
