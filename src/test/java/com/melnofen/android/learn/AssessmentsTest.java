/*
 * Robolectric tests that take an assessment from start to end. Each test opens its details, starts
 * it to reach the question list, and opens questions to answer each kind. It then submits or quits
 * and checks what the details screen or the dialogs show. The private helpers chain in that order,
 * each handing the next the screen or ActivityController it built. question and back drive both
 * controllers through the pause, stop, restart and resume steps by hand, in Android's order.
 * MediaFiles and PickedFiles are content providers registered during a test, so the camera and
 * file-picker results resolve to real files.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.OtherAppsProvider;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.activity.AssessmentDetailsActivity;
import com.melnofen.android.learn.activity.AssessmentQuestionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(LearnTestRunner.class)
public class AssessmentsTest
{
	@Before
	public void setUp() throws Exception
	{
		// Runs before every test; the returned value is not needed here, unlike ContentTest, which
		// reads its port.
		Jobs.servers();
	}

	/** Logs in at the school and opens the assessment from the course map: its details show. */
	private static Activity details(String school, String user, String password, String course, String assessment) throws Exception
	{
		// GroupsTest.courseMap logs in and gives the course map, and GroupsTest.open taps the
		// named item; the class check then proves the tap reached the details screen.
		final Activity details = GroupsTest.open(GroupsTest.courseMap(school, user, password, course), assessment);
		assertEquals(AssessmentDetailsActivity.class, details.getClass());
		// The start button can appear after the screen itself, so the helper polls for it instead
		// of asserting at once.
		waitUntil(() -> details.findViewById(R.id.start_assessment_button) != null);
		return details;
	}

	/** Creates, starts and resumes the screen that the activity started last, keeping its lifecycle at hand. */
	private static ActivityController<? extends Activity> next(Activity from) throws Exception
	{
		// getNextStartedActivity takes the intent Robolectric recorded, so each started screen can
		// be fetched once. Its component's class name is loaded by reflection, so whatever screen
		// the app chose is built. asSubclass throws ClassCastException if the class is not an
		// Activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so callers get a resumed
		// screen and drive its later lifecycle steps themselves.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Starts the assessment: its question list shows. */
	private static ActivityController<? extends Activity> start(Activity details) throws Exception
	{
		details.findViewById(R.id.start_assessment_button).performClick();
		ActivityController<? extends Activity> list = next(details);
		assertEquals(AssessmentQuestionListActivity.class, list.get().getClass());
		final ListView questions = ((ListActivity) list.get()).getListView();
		// The question list fills in after the screen resumes, so the test waits until an adapter
		// is set before it reads or taps rows.
		waitUntil(() -> questions.getAdapter() != null);
		return list;
	}

	/** Taps a question of the list: the question's screen shows, the list goes behind it. */
	private static ActivityController<? extends Activity> question(ActivityController<? extends Activity> list, int position) throws Exception
	{
		// The list is paused before the click and stopped after the question screen is built,
		// matching Android's order: old screen paused, new one created and resumed, old one
		// stopped.
		list.pause();
		((ListActivity) list.get()).getListView().performItemClick(null, position, position);
		final ActivityController<? extends Activity> question = next(list.get());
		list.stop();
		assertEquals(AssessmentAnswerQuestionActivity.class, question.get().getClass());
		// The indicator only exists once the question has loaded, so every later lookup on this
		// screen waits for it.
		waitUntil(() -> question.get().findViewById(R.id.assessment_question_indicator) != null);
		return question;
	}

	/** The back key on a question: the list shows again. */
	private static void back(ActivityController<? extends Activity> question, ActivityController<? extends Activity> list)
	{
		// onBackPressed only marks the question finishing. The steps after it play out the rest in
		// Android's order: question paused, list restarted and resumed, question stopped and
		// destroyed. The list's counts are therefore read only after it has resumed.
		question.get().onBackPressed();
		assertTrue(question.get().isFinishing());
		question.pause();
		list.restart().resume();
		question.stop().destroy();
	}

	private static String text(Activity screen, int id)
	{
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void choose(Activity question, String option)
	{
		// Options are matched with String.equals against the adapter's items, so an item must be a
		// String with exactly the label's text to be found.
		ListView options = (ListView) question.findViewById(android.R.id.list);
		int position = 0;
		while (!option.equals(options.getAdapter().getItem(position)))
		{
			position++;
		}
		// The clicked view is the list's child at the same index as the adapter position.
		options.performItemClick(options.getChildAt(position), position, position);
	}

	private static String chosen(Activity question)
	{
		ListView options = (ListView) question.findViewById(android.R.id.list);
		// Reads the item at the checked position, so it depends on the options list keeping a
		// checked item, as in single-choice mode.
		return String.valueOf(options.getAdapter().getItem(options.getCheckedItemPosition()));
	}

	private static void type(Activity question, int id, String text)
	{
		((EditText) question.findViewById(id)).setText(text);
	}

	private static void nextQuestion(Activity question)
	{
		question.findViewById(R.id.assessment_next_question_button).performClick();
	}

	/** Presses the dialog's button that shows the label. */
	private static void press(AlertDialog dialog, int label)
	{
		// Only the positive and negative buttons are searched; a neutral button is never pressed
		// by this helper.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
		{
			Button button = dialog.getButton(which);
			if (button != null && dialog.getContext().getString(label).equals(button.getText().toString()))
			{
				button.performClick();
				// Idling the main looper runs the work that the click posted, such as the dialog's
				// callbacks, before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when neither button shows the label's string.
		throw new AssertionError("no button " + dialog.getContext().getString(label));
	}

	/** Submits the answers from the question list and confirms. */
	private static void submit(Activity list)
	{
		list.findViewById(R.id.assessment_submit_button).performClick();
		// The confirm dialog is the latest one shown, so nothing else may open a dialog between
		// the click and this read.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.are_you_sure_you_want_to_submit), shadowOf(confirm).getMessage());
		press(confirm, R.string.submit);
	}

	/** Waits for the details to show the attempt that the stand-in recorded. */
	private static void showsAttempt(final Activity details, String attempt) throws Exception
	{
		waitUntil(() -> text(details, R.id.assessment_detail_description).contains("Submitted"));
		String description = text(details, R.id.assessment_detail_description);
		// The pattern fixes the whole description: the item's text, "Submitted", a timestamp of
		// digits, dashes, T, colons and plus signs, then the attempt text. Callers pass the
		// attempt already escaped as a regex, e.g. \( for each parenthesis.
		assertTrue(description, description.matches("Covers the week 1 notes and chapter 1\\. Submitted [-0-9T:+]+: " + attempt));
	}

	@Test
	public void answeringEveryKindOfQuestionAndSubmittingRecordsTheAttempt() throws Exception
	{
		// One screen serves all nine questions; the next button moves it along, and each step
		// checks or fills the view for that kind.
		Activity details = details("melnofen", "carol", "carol2012", "BIO-101", "Quiz 1: Cells");
		assertEquals("Covers the week 1 notes and chapter 1.", text(details, R.id.assessment_detail_description));
		ActivityController<? extends Activity> list = start(details);
		assertEquals("Unanswered (9)", text(list.get(), R.id.unanswered_questions_button));

		ActivityController<? extends Activity> question = question(list, 0);
		Activity screen = question.get();
		assertEquals("Question 1 of 9", text(screen, R.id.assessment_question_indicator));
		choose(screen, "Mitochondrion");
		nextQuestion(screen);
		assertEquals("True/False (2 points)", text(screen, R.id.assessment_question_type_points));
		choose(screen, "True");
		nextQuestion(screen);
		assertEquals("Either/Or (2 points)", text(screen, R.id.assessment_question_type_points));
		choose(screen, "Yes");
		nextQuestion(screen);
		type(screen, R.id.assessment_question_fill_in_one_blank, "mitochondria");
		nextQuestion(screen);

		// fill in multiple blanks: the page's script hands each typed blank to the app's "Android" interface
		Object page = shadowOf((WebView) screen.findViewById(R.id.assessment_question_text)).getJavascriptInterface("Android");
		Method typed = page.getClass().getMethod("saveAnswerChoice", String.class, String.class);
		// setAccessible lets the reflective call through even when the interface's class is not
		// public.
		typed.setAccessible(true);
		typed.invoke(page, "organelle", "nucleus");
		typed.invoke(page, "site", "ribosomes");
		nextQuestion(screen);
		type(screen, R.id.assessment_question_numeric, "46");
		nextQuestion(screen);

		// hot spot: a tap in the middle of the diagram, once it has loaded
		final ImageView diagram = (ImageView) screen.findViewById(R.id.assessment_image_view);
		// A width above 1 means layout has sized the view, so the centre tap lands on the loaded
		// image rather than on an empty view.
		waitUntil(() -> diagram.getDrawable() instanceof BitmapDrawable && diagram.getWidth() > 1);
		tap(diagram, diagram.getWidth() / 2f, diagram.getHeight() / 2f);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.assessment_image_marker).getVisibility());
		nextQuestion(screen);
		type(screen, R.id.assessment_question_short_answer, "Water moves through a membrane towards more solute.");
		nextQuestion(screen);

		// a file picked from another app's documents
		assertEquals("Question 9 of 9", text(screen, R.id.assessment_question_indicator));
		screen.findViewById(R.id.assessment_take_choose_existing).performClick();
		// The app starts a chooser for result, so the GET_CONTENT intent is read from its
		// EXTRA_INTENT.
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		Intent pick = (Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = PickedFiles.add(screen, "notebook-page.png");
		// The result is delivered against the chooser intent, the one actually started for result,
		// with the picked content uri as its data.
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		final ImageView attachment = (ImageView) screen.findViewById(R.id.assessment_attachment_view);
		waitUntil(() -> attachment.getDrawable() != null);

		back(question, list);
		// All nine questions now hold an answer, so the count drops from 9 to 0.
		assertEquals("Unanswered (0)", text(list.get(), R.id.unanswered_questions_button));
		submit(list.get());
		// Submitting finishes the list. The success message is then checked as the latest dialog
		// on the details side, after Jobs.returnResult has been given both screens.
		waitUntil(() -> list.get().isFinishing());
		Jobs.returnResult(list.get(), details);

		assertEquals(details.getString(R.string.answers_submitted_successfully), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		showsAttempt(details, "14 of 20 points; 2 answer\\(s\\) need grading\\.");
	}

	@Test
	public void answersAreKeptBetweenQuestionsAndTheListCountsTheUnansweredOnes() throws Exception
	{
		Activity details = details("melnofen", "alice", "bio2012", "BIO-101", "Quiz 1: Cells");
		ActivityController<? extends Activity> list = start(details);

		ActivityController<? extends Activity> question = question(list, 0);
		Activity screen = question.get();
		choose(screen, "Mitochondrion");
		nextQuestion(screen);
		choose(screen, "False");
		// Going back a question must show the earlier choice again, and going forward must keep
		// the one made on question 2.
		screen.findViewById(R.id.assessment_previous_question_button).performClick();
		assertEquals("Question 1 of 9", text(screen, R.id.assessment_question_indicator));
		assertEquals("Mitochondrion", chosen(screen));
		nextQuestion(screen);
		assertEquals("False", chosen(screen));
		nextQuestion(screen);
		// Question 3 is skipped with no answer, which is why it appears among the unanswered rows
		// below.
		nextQuestion(screen);
		type(screen, R.id.assessment_question_fill_in_one_blank, "nucleus");
		back(question, list);

		// three answered: the list counts the six others, and shows them alone on request
		assertEquals("Unanswered (6)", text(list.get(), R.id.unanswered_questions_button));
		list.get().findViewById(R.id.unanswered_questions_button).performClick();
		assertEquals("[Is DNA a double helix?, The [organelle] holds the DNA and the [site] builds proteins., "
				+ "How many chromosomes does a human body cell have?, Tap the highlighted region of the diagram., "
				+ "In one or two sentences, explain osmosis., Upload a photo of your lab notebook page.]",
				rows(((ListActivity) list.get()).getListView()));
		// Showing all questions again makes positions index the full list, so position 3 is
		// question 4, the one-blank question.
		list.get().findViewById(R.id.all_questions_button).performClick();
		question = question(list, 3);
		assertEquals("nucleus", text(question.get(), R.id.assessment_question_fill_in_one_blank));
		back(question, list);

		// quitting drops the answers
		list.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(details.getString(R.string.quit_assessment), shadowOf(quit).getMessage());
		press(quit, R.string.yes);
		assertTrue(list.get().isFinishing());
		Jobs.returnResult(list.get(), details);
		// A fresh start counts all nine questions as unanswered again, showing the earlier answers
		// were dropped.
		list = start(details);
		assertEquals("Unanswered (9)", text(list.get(), R.id.unanswered_questions_button));
	}

	@Test
	public void aPhotoFromTheCameraIsSentAsTheFileAnswer() throws Exception
	{
		Activity details = details("harbor", "hstudent", "harbor2012", "CS-120", "Quiz 1: Variables");
		ActivityController<? extends Activity> list = start(details);

		// the user opens the camera and comes back without a photo: the question is still unanswered
		Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
		// Position 8 is the ninth question, the file upload.
		ActivityController<? extends Activity> question = question(list, 8);
		question.get().findViewById(R.id.assessment_take_photo_button).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(question.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A cancelled camera result carries no data and must leave the question unanswered.
		shadowOf(question.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		back(question, list);
		assertEquals("Unanswered (9)", text(list.get(), R.id.unanswered_questions_button));

		// the camera writes the photo where the intent asks, and answers with no data
		question = question(list, 8);
		question.get().findViewById(R.id.assessment_take_photo_button).performClick();
		camera = shadowOf(question.get()).getNextStartedActivityForResult();
		// A 64 by 48 JPEG is written to the EXTRA_OUTPUT uri through the content resolver. For a
		// content uri of the media store, that write reaches MediaFiles.openFile.
		Uri output = (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = question.get().getContentResolver().openOutputStream(output))
		{
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with null data, so the app has to find the photo through the output uri it
		// chose, not through the result.
		shadowOf(question.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		final ImageView attachment = (ImageView) question.get().findViewById(R.id.assessment_attachment_view);
		waitUntil(() -> attachment.getDrawable() != null);
		back(question, list);
		// Only the photo question is answered now: 9 − 1 = 8.
		assertEquals("Unanswered (8)", text(list.get(), R.id.unanswered_questions_button));

		submit(list.get());
		waitUntil(() -> list.get().isFinishing());
		Jobs.returnResult(list.get(), details);
		// Only the photo is answered, so no points are scored and one answer awaits grading.
		showsAttempt(details, "0 of 20 points; 1 answer\\(s\\) need grading\\.");
	}

	@Test
	public void aSubmitThatFailsShowsTheAppsError() throws Exception
	{
		// Dave has taken the quiz already; it allows one attempt
		Activity details = details("melnofen", "dave", "dave2012", "CHEM-110", "Quiz 1: Atoms");
		final ActivityController<? extends Activity> list = start(details);
		submit(list.get());

		// Waits until a dialog exists and shows the failure message, since the failed submit is
		// reported after the click.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& list.get().getString(R.string.unable_to_submit_answers).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(list.get().getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// On failure the list stays open, so the user keeps their answers.
		assertFalse(list.get().isFinishing());
	}

	@Test
	public void aQuestionOfAKindThatTheAppCannotAnswerShowsItsHeaderAndTakesNoOtherAnswer() throws Exception
	{
		// question 9 of the quiz is a matching question, which the app has no answer screen for
		Activity details = details("melnofen", "alice", "bio2012", "CHEM-110", "Quiz 1: Atoms");
		ActivityController<? extends Activity> list = start(details);
		// Position 8 is question 9 of the ten, the matching one.
		ActivityController<? extends Activity> question = question(list, 8);
		assertEquals("Matching (2 points)", text(question.get(), R.id.assessment_question_type_points));
		back(question, list);

		// Position 7 is question 8; after it is answered, next moves to 9 of 10.
		question = question(list, 7);
		type(question.get(), R.id.assessment_question_short_answer, "Two atoms share a pair of electrons.");
		nextQuestion(question.get());
		assertEquals("Question 9 of 10", text(question.get(), R.id.assessment_question_indicator));
		back(question, list);
		// One of the ten questions was answered, so nine remain.
		assertEquals("Unanswered (9)", text(list.get(), R.id.unanswered_questions_button));
	}

	private static void tap(View view, float x, float y)
	{
		// A down at time 0 and an up at 10 ms on the same point make a single tap; the last
		// argument is the meta state, here 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The device's media provider, as far as a camera intent needs it: Android (for an app that targets an SDK
	 * below 30) scans the intent's file output into the media store and hands the camera a content uri of it.
	 */
	public static class MediaFiles extends OtherAppsProvider
	{
		/**
		 * Static, so entries outlive a single provider instance and a single test. Each new media
		 * uri's number is the map's size plus one.
		 */
		private static final Map<Uri, File> FILES = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			// For example, with two files already recorded, the next uri ends in
			// /external/images/media/3 and maps to the path given in arg. A bundle holding it as
			// EXTRA_STREAM is returned only for the method scan_file; any other method gets null.
			Uri media = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + (FILES.size() + 1));
			FILES.put(media, new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, media);
			return "scan_file".equals(method) ? out : null;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// Opens the file recorded for the uri in whatever mode the caller names, so the test's
			// photo write through openOutputStream gets a writable descriptor.
			return ParcelFileDescriptor.open(FILES.get(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri)
		{
			// Every uri is reported as a JPEG, whatever it holds.
			return "image/jpeg";
		}
	}

	/** The documents provider of another app, which a file picker hands a chosen file from. */
	public static class PickedFiles extends OtherAppsProvider
	{
		/**
		 * The authority the file picker's content uris use. add registers the provider under it,
		 * and the returned uris carry it.
		 */
		private static final String AUTHORITY = "com.example.files.documents";

		/** Puts a PNG among the app's documents; answers its content uri. */
		static Uri add(Activity screen, String name) throws Exception
		{
			// Registers this provider under its authority on each call, so the uri returned below
			// resolves through the content resolver.
			Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
			// Writes a 40 by 30 PNG into the screen's cache directory under the name. openFile
			// later looks the same name up in the provider context's cache directory.
			try (FileOutputStream out = new FileOutputStream(new File(screen.getCacheDir(), name)))
			{
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The name becomes the uri's last path segment, which query and openFile read back, so
			// it must be a single segment with no slash.
			return Uri.parse("content://" + AUTHORITY + "/document/" + name);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Returns one row holding only DISPLAY_NAME, taken from the uri's last segment,
			// whatever projection, selection or order is asked.
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return "image/png";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// Always opens read-only, ignoring the requested mode.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}
}
