/*
 * Robolectric tests of a course map content item. They cover its rows, attachments downloaded to
 * external storage with progress tracked in NotificationObjectUtil, the download manager screen,
 * and the audio and video players. They also cover a slow-network fallback to download, the in-app
 * browser and a Brainshark item. setUp sets the host from the port Jobs.servers returns, fixes UTC
 * and clears download notifications. It also fakes Wi-Fi, storage space and a media player that
 * accepts any source; individual tests then override parts of this. Helpers wrap the recurring
 * steps: choosing Stream in an attachment's dialog, firing surface callbacks, waiting for a
 * finished download and checking the VIEW intent that opens a file.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static com.melnofen.android.learn.CourseItemsTest.contextItem;
import static com.melnofen.android.learn.CourseItemsTest.courseMap;
import static com.melnofen.android.learn.CourseItemsTest.loaded;
import static com.melnofen.android.learn.CourseItemsTest.open;
import static com.melnofen.android.learn.CourseItemsTest.row;
import static com.melnofen.android.learn.CourseItemsTest.shown;
import static com.melnofen.android.learn.CourseItemsTest.shownRows;
import static com.melnofen.android.learn.CourseItemsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.activity_helpers.StreamAudioPlayerActivity;
import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;
import com.melnofen.android.learn.activity.CourseMapWebViewActivity;
import com.melnofen.android.learn.activity.DownloadManagerActivity;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;
import com.melnofen.android.learn.util.NotificationObjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BiConsumer;

/** A content item of the course map: its text and attachments, their downloads, players and the browser. */
@RunWith(LearnTestRunner.class)
public class ContentTest
{
	/** Where the stand-in serves the course's files and pages. */
	private static String _host;

	@Before
	public void setUp() throws Exception
	{
		// Static so the static helpers can build urls; it is reset before each test from the port
		// that Jobs.servers returns.
		_host = "http://" + Jobs.HOST + ":" + Jobs.servers().getPort();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));  // the phone shows times in UTC
		// the downloads of the last test went with its storage
		NotificationObjectUtil.getNotifications().clear();
		// the phone: on Wi-Fi, room on the SD card and in its memory, a media player that plays anything
		network("");
		// Arguments are path, block count, free blocks and available blocks: 1000 of each gives
		// both stores room. aFullSdCardRefusesTheDownload re-registers the SD card with 0 free and
		// 0 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// Every data source reports a duration of 60000 ms (one minute) and a preparation delay of
		// 0 ms, so players prepare at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void anAttachmentDownloadsWithItsProgressAndTheDownloadsOpenItWithItsType() throws Exception
	{
		ListActivity syllabus = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Syllabus"));
		assertEquals("[Content, Syllabus | Aug 22, 2012 2:00 PM, , Attachments, Course syllabus | 24 KB, Weekly schedule | 2 KB]",
				shownRows(syllabus));
		// Row 2 is the blank-labelled row, whose WebView holds the item's text.
		WebView text = (WebView) row(syllabus, 2).findViewById(R.id.list_item_webview);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("This syllabus lists the readings, labs and grading policy."));

		tap(syllabus, "syllabus.pdf");
		File pdf = downloaded("syllabus.pdf");
		// 24576 bytes = 24 × 1024, the "24 KB" that the attachment's row shows.
		assertEquals(24576, pdf.length());

		// Menu item id 10 opens the download manager, as the class check below confirms.
		shadowOf(syllabus).clickMenuItem(10);
		ListActivity downloads = (ListActivity) Jobs.next(syllabus);
		assertEquals(DownloadManagerActivity.class, downloads.getClass());
		View download = row(downloads, 0);
		// The row shows the name, percent, downloaded and total KB with two decimals, then a
		// middle part left unchecked, then the View action.
		assertTrue(shown(download), shown(download).startsWith("syllabus.pdf | 100% | 24.00 of 24.00 KB | "));
		assertTrue(shown(download), shown(download).endsWith(" | View"));

		download.findViewById(R.id.view_cancel_download_button).performClick();
		assertOpens(downloads, pdf, "application/pdf");
	}

	@Test
	public void aDownloadedAttachmentOpensItsSavedCopyAndCanBeDeleted() throws Exception
	{
		ListActivity syllabus = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Syllabus"));
		tap(syllabus, "syllabus.pdf");
		File pdf = downloaded("syllabus.pdf");

		// A second tap on an attachment already on disk asks first, and the positive button opens
		// the saved copy instead of downloading again.
		tap(syllabus, "syllabus.pdf");
		AlertDialog exists = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(syllabus.getString(R.string.exists), shadowOf(exists).getMessage());
		exists.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpens(syllabus, pdf, "application/pdf");

		shadowOf(syllabus).clickMenuItem(10);
		ListActivity downloads = (ListActivity) Jobs.next(syllabus);
		assertEquals(1, downloads.getListAdapter().getCount());
		// Deleting removes both the file on disk and its row.
		downloads.onContextItemSelected(contextItem(0, 0));  // "Delete file"
		assertFalse(pdf.exists());
		assertEquals(0, downloads.getListAdapter().getCount());
	}

	@Test
	public void aFullSdCardRefusesTheDownload() throws Exception
	{
		ListActivity syllabus = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Syllabus"));
		// Zero free and zero available blocks on the SD card: the tap must end in a toast and
		// record no download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		tap(syllabus, "syllabus.pdf");

		assertEquals("There is not enough space on the SD card to download syllabus.pdf.", ShadowToast.getTextOfLatestToast());
		assertTrue(NotificationObjectUtil.getNotifications().isEmpty());
	}

	@Test
	public void audioAndVideoAttachmentsStreamInTheirPlayers() throws Exception
	{
		ListActivity podcast = lecturePodcast();
		assertEquals("[Content, Lecture Podcast | Sep 5, 2012 2:00 PM, , Attachments, Lecture 1 audio | 128 KB, Lecture 1 video | 64 KB]",
				shownRows(podcast));

		final Activity audio = stream(podcast, "lecture1.mp3");
		assertEquals(StreamAudioPlayerActivity.class, audio.getClass());
		// The player's whole content reads as name, state and both button labels once playback has
		// begun.
		waitUntil(() -> shown(audio.findViewById(android.R.id.content)).equals("lecture1.mp3 | Playing | Play | Pause"));
		// while it plays, Play looks disabled and Pause enabled
		assertEquals(R.drawable.media_play_disabled, shadowOf(audio.findViewById(R.id.audio_button_play).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.media_pause_enabled, shadowOf(audio.findViewById(R.id.audio_button_pause).getBackground()).getCreatedFromResId());

		final Activity video = stream(podcast, "lecture1.mp4");
		assertEquals(VideoPlayerActivity.class, video.getClass());
		// The video player gets the course file's url in its intent extra, not a downloaded copy.
		assertEquals(file("lecture1.mp4"), video.getIntent().getStringExtra(VideoPlayerActivity.URI));
		// Until the surface exists, the player only shows that it is buffering.
		assertEquals("Buffering…", shown(video.findViewById(android.R.id.content)));
		surfaceCreated(video);
		waitUntil(() -> shown(video.findViewById(android.R.id.content)).equals("lecture1.mp4"));

		// the user leaves and comes back: the surface goes and comes again, and the video plays on the new one
		Screens.leave(video);
		assertEquals("Ready to play", shown(video.findViewById(android.R.id.content)));
		// The surface is destroyed between leaving and coming back, as Android does when a screen
		// goes to the background.
		surface(video, SurfaceHolder.Callback::surfaceDestroyed);
		Screens.comeBack(video);
		surfaceCreated(video);
		waitUntil(() -> shown(video.findViewById(android.R.id.content)).equals("lecture1.mp4"));
	}

	@Test
	public void anAudioClipShorterThanThePlayersBufferPlaysOnceItIsAllIn() throws Exception
	{
		// The CHEM-110 course has its own lecture1.mp3 under the same folder and item names.
		ListActivity podcast = loaded(open(loaded(open(courseMap("alice", "bio2012", "CHEM-110"), "Course Documents")), "Lecture Podcast"));
		final Activity clip = stream(podcast, "lecture1.mp3");
		waitUntil(() -> shown(clip.findViewById(android.R.id.content)).equals("lecture1.mp3 | Playing | Play | Pause"));
	}

	@Test
	public void onASlowNetworkAVideoThatWillNotPlayIsOfferedForDownload() throws Exception
	{
		ListActivity podcast = lecturePodcast();
		// EDGE makes the active network mobile with that subtype name.
		network("EDGE");
		// Preparing the video's url now throws an IOException, so the player fails once its
		// surface is created.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file("lecture1.mp4"))),
				new IOException("no codec"));

		Activity video = stream(podcast, "lecture1.mp4");
		assertEquals(podcast.getString(R.string.slow_network_warning), ShadowToast.getTextOfLatestToast());
		surfaceCreated(video);
		// The failing player finishes itself, and its result brings the podcast screen the
		// download offer.
		assertTrue(video.isFinishing());
		Jobs.returnResult(video, podcast);

		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("There is not enough free memory to stream lecture1.mp4. Download it instead?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting downloads the video: 65536 bytes = 64 × 1024, the "64 KB" in its row.
		assertEquals(65536, downloaded("lecture1.mp4").length());
	}

	@Test
	public void viewInBrowserLoadsTheLearnPageWithTheSessionsCookies() throws Exception
	{
		ListActivity syllabus = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Syllabus"));
		shadowOf(syllabus).clickMenuItem(R.id.menu_view_in_browser);
		Activity browser = Jobs.next(syllabus);
		assertEquals(CourseMapWebViewActivity.class, browser.getClass());

		String page = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
		// The browser loads the Learn page of this content item, built on the same host.
		assertEquals(_host + "/msu/webapps/blackboard/content/listContent.jsp?course_id=_1005_1&content_id=_1007_1", page);
		// The page is fetched outside the app with the cookies that CookieManager holds for it;
		// the user's name in the reply shows the session carried over.
		assertTrue(fetch(page, CookieManager.getInstance().getCookie(page)).contains("for Alice Adams"));
	}

	@Test
	public void aFolderAttachmentCanOnlyBeViewedInTheWebView() throws Exception
	{
		ListActivity week1 = loaded(open(loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Course Documents")), "Week 1: Cells"));
		tap(week1, "lab-photos");
		Dialog choice = ShadowDialog.getLatestDialog();
		// A folder has no download button in its choice dialog; only viewing is offered.
		assertEquals(View.GONE, choice.findViewById(R.id.buttonDownload).getVisibility());
		choice.findViewById(R.id.buttonView).performClick();

		Activity browser = Jobs.next(week1);
		assertEquals(CourseMapWebViewActivity.class, browser.getClass());
		assertEquals(file("lab-photos"), shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aBrainsharkItemWithNothingToShowOpensInItsAppOrElseTheBrowser() throws Exception
	{
		ListActivity documents = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Course Documents"));
		final Activity guest = open(documents, "Guest Lecture");
		waitUntil(() -> guest.isFinishing());
		// Without a body to show, the item finishes itself after starting a VIEW intent aimed at
		// the Brainshark package.
		Intent app = shadowOf(guest).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("com.brainshark.android.app", app.getPackage());
		assertEquals("http://www.brainshark.com/msu/vu?pi=1390", app.getDataString());

		// without the app, the phone's browser opens it
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "BrowserActivity";
		// Only the plain VIEW intent for the page's url resolves, to the browser entry registered
		// here.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDataString())), browser);
		final Activity again = open(documents, "Guest Lecture");
		waitUntil(() -> again.isFinishing());
		Intent web = shadowOf(again).getNextStartedActivity();
		// The fallback intent names no package, letting the system pick the browser.
		assertNull(web.getPackage());
		assertEquals("http://www.brainshark.com/msu/vu?pi=1390", web.getDataString());
	}

	/** Opens the content item Lecture Podcast in the folder Course Documents. */
	private static ListActivity lecturePodcast() throws Exception
	{
		return loaded(open(loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Course Documents")), "Lecture Podcast"));
	}

	/** Taps the media attachment, then Stream: the player opens. */
	private static Activity stream(ListActivity content, String attachment) throws Exception
	{
		tap(content, attachment);
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.buttonStream).performClick();
		return Jobs.next(content);
	}

	/** The url of the course file that the stand-in serves. */
	private static String file(String name)
	{
		// Always under BIO-101; only the BIO-101 tests call it.
		return _host + "/msu/bbcswebdav/courses/BIO-101/" + name;
	}

	/** The video's surface comes up: the player starts. */
	private static void surfaceCreated(Activity video)
	{
		// Fires the surface callbacks, which start the player.
		surface(video, SurfaceHolder.Callback::surfaceCreated);
	}

	/** Hands the event of the video's surface to each of its callbacks. */
	private static void surface(Activity video, BiConsumer<SurfaceHolder.Callback, SurfaceHolder> event)
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.surface)).getFakeSurfaceHolder();
		// The callbacks are copied to an array first, so the loop walks a fixed snapshot even if a
		// callback adds or removes itself.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
		{
			event.accept(callback, holder);
		}
		// Idling the main looper runs what the callbacks posted before the test checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download of the file to finish and gives the file. */
	private static File downloaded(final String name) throws Exception
	{
		waitUntil(() -> {
			NotificationViewObject download = NotificationObjectUtil.getNotificationByName(name);
			// Done only at 100% progress; a null notification means the download has not been
			// recorded yet.
			return download != null && download.getProgress() == 100;
		});
		File file = NotificationObjectUtil.getNotificationByName(name).getFile();
		// Downloads land in mobile_learn_media on external storage, under the attachment's own
		// name.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "mobile_learn_media/" + name), file);
		return file;
	}

	private static void assertOpens(Activity screen, File file, String type)
	{
		// Takes the next started intent, so any other screen started since must already have been
		// read.
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals(type, view.getType());
	}

	/** The phone's active network: Wi-Fi (no subtype) or a mobile network of the subtype. */
	private static void network(String subtype)
	{
		// An empty subtype means Wi-Fi; any other name, e.g. EDGE, means a connected mobile
		// network.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				subtype.isEmpty() ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// The subtype code is always 0, so only its name tells the networks apart.
		network.setSubtype(0, subtype);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(network);
	}

	private static String fetch(String url, String cookie) throws Exception
	{
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("Cookie", cookie);
		InputStream in = connection.getInputStream();
		// \A matches only at the start of input, so the Scanner's single token is the whole body,
		// read as UTF-8; next throws NoSuchElementException if the body is empty.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
