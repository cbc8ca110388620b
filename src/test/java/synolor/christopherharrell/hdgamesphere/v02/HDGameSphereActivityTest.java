/*
 * Drives HDGameSphereActivity under Robolectric against a local feed server, which each test fills
 * with a chosen number of uploads and reaches through the JVM's HTTP proxy properties. Each test
 * starts the activity and waits for its background refresh with Start.awaitRefresh. It then checks
 * the list rows, toasts, header size, or the intents that a tap or a menu choice sends.
 */
package synolor.christopherharrell.hdgamesphere.v02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class HDGameSphereActivityTest {
	private static final int[] SECONDS = {125, 8, 734, 59, 600, 61, 3599, 70, 1, 1000};
	/**
	 * LENGTHS[n] is SECONDS[n] as minutes and zero-padded seconds: 125 gives 2:05, 734 gives 12:14
	 * and 3599 gives 59:59.
	 */
	private static final String[] LENGTHS = {"2:05", "0:08", "12:14", "0:59", "10:00", "1:01", "59:59", "1:10", "0:01", "16:40"};
	/**
	 * Set by startWithUploads and stopped after each test, so every test must call
	 * startWithUploads first.
	 */
	private HttpServer feed;
	private ActivityController<HDGameSphereActivity> controller;

	/** Starts the list, its refresh under way, with the feed stand-in serving count uploads. */
	private HDGameSphereActivity startWithUploads(int count) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int ndx = 0; ndx < count; ndx++)
			lines.add("vid000000_" + ndx + " 2012-01-01T00:00:00.000Z " + SECONDS[ndx] + " " + (ndx * 1000 + 7) + " Upload number " + ndx);
		Path data = Files.createTempFile("uploads", ".txt");
		Files.write(data, lines);
		// Port 0 lets the system pick a free port, which is read back below for the proxy.
		feed = FeedServer.start(0, data);
		// Pointing the HTTP proxy at the local server sends the app's java.net requests there,
		// whatever host they name.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + feed.getAddress().getPort());
		controller = Robolectric.buildActivity(HDGameSphereActivity.class).setup();
		return controller.get();
	}

	@After
	public void stopFeed() {
		// System properties outlive the test, so they are cleared before the next test starts its
		// own server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		feed.stop(0);
	}

	private static float headerSize(HDGameSphereActivity activity) {
		return ((TextView) activity.findViewById(R.id.appHeader)).getTextSize();
	}

	@Test
	public void startShowsTheUploadTitlesUnderA12spHeader() throws Exception {
		HDGameSphereActivity activity = startWithUploads(0);
		Start.awaitRefresh();
		String[] titles = activity.getResources().getStringArray(R.array.upload_titles);
		assertEquals(10, activity.getListAdapter().getCount());
		for (int ndx = 0; ndx < 10; ndx++)
			assertEquals(titles[ndx], activity.getListAdapter().getItem(ndx));
		// getTextSize is in pixels, so expecting 12 for the 12sp header relies on one pixel per sp
		// in this run.
		assertEquals(12f, headerSize(activity), 0f);
	}

	@Test
	public void refreshRewritesEachRowFromTheFeedAndATapOpensThatUpload() throws Exception {
		HDGameSphereActivity activity = startWithUploads(10);
		Start.awaitRefresh();
		for (int ndx = 0; ndx < 10; ndx++)
			assertEquals("Upload number " + ndx + "\n-   length: " + LENGTHS[ndx] + "\n" + (ndx * 1000 + 7) + " views",
					activity.getListAdapter().getItem(ndx));
		shadowOf(activity.getListView()).performItemClick(3);
		// Row 3 opens vid000000_3, so list positions follow feed order.
		assertEquals("vid000000_3", shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_ID"));
	}

	@Test
	public void aFeedWithFewerThanTenUploadsToastsAndLeavesTheList() throws Exception {
		HDGameSphereActivity activity = startWithUploads(3);
		// A one-element array lets the anonymous observer count while the variable stays final.
		final int[] refreshes = {0};
		activity.getListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		Start.awaitRefresh();
		// Three uploads are fewer than the ten rows, which the activity reports in a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("begin 0, end -1"));
		// No data set change was signalled, and row 3 still shows its resource title.
		assertEquals(0, refreshes[0]);
		assertEquals("Upload 4", activity.getListAdapter().getItem(3));
	}

	@Test
	public void settingsSizeTheHeaderThroughPausesAndABadSizeToasts() throws Exception {
		HDGameSphereActivity activity = startWithUploads(0);
		Start.awaitRefresh();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.settings));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditPreferencesActivity.class.getName(), settings.getComponent().getClassName());
		EditTextPreference size = (EditTextPreference) Robolectric.buildActivity(EditPreferencesActivity.class, settings)
				.setup().get().findPreference("text_size");

		// The size is changed while paused, must show only after resume, and must survive the next
		// pause.
		controller.pause();
		size.setText("30");
		controller.resume();
		assertEquals(30f, headerSize(activity), 0f);
		controller.pause();
		assertEquals(30f, headerSize(activity), 0f);

		Start.awaitRefresh();
		// A size that is not a number must produce a toast naming the exception, not finish the
		// activity.
		size.setText("big");
		controller.resume();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("NumberFormatException"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aTapOpensTheYouTubeScreenOrAVndYoutubeHandler() throws Exception {
		HDGameSphereActivity activity = startWithUploads(0);
		Start.awaitRefresh();
		shadowOf(activity.getListView()).performItemClick(1);
		Intent watch = shadowOf(activity).getNextStartedActivity();
		assertEquals(YouTube.class.getName(), watch.getComponent().getClassName());
		YouTube youTube = Robolectric.buildActivity(YouTube.class, watch).setup().get();
		WebView page = (WebView) ((ViewGroup) youTube.findViewById(android.R.id.content)).getChildAt(0);
		// Row 1 maps to video000002 even with an empty feed, and the screen loads that video's
		// watch page in its WebView.
		assertEquals("http://www.youtube.com/watch?v=video000002", shadowOf(page).getLastLoadedUrl());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:video000002"));
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "example.player";
		player.activityInfo.name = "example.player.Play";
		// Once a handler for vnd.youtube URIs is registered, the same tap must send an ACTION_VIEW
		// for that URI instead of opening the YouTube screen.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, player);
		shadowOf(activity.getListView()).performItemClick(1);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("vnd.youtube:video000002", sent.getDataString());
	}
}
