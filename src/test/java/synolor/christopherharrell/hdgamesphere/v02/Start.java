/*
 * Runs the app once under Robolectric and prints its header, every list row and the latest toast.
 * It also provides awaitRefresh, which the activity tests use to wait for background feed
 * refreshes.
 */
package synolor.christopherharrell.hdgamesphere.v02;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on Robolectric, its host here: HDGameSphereActivity is created, started and
 * resumed as Android would, the feed refresh ends, and the screen is printed.
 * Run: mvn -q test -Dtest=Start (the README gives the proxy settings for the feed stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		HDGameSphereActivity activity = Robolectric.buildActivity(HDGameSphereActivity.class).setup().get();
		awaitRefresh();
		TextView header = activity.findViewById(R.id.appHeader);
		System.out.println("Header: " + header.getText() + " (" + header.getTextSize() + " px)");
		ListAdapter rows = activity.getListAdapter();
		for (int ndx = 0; ndx < rows.getCount(); ndx++)
			System.out.println("Row " + ndx + ": " + rows.getItem(ndx));
		// Printed only when the run raised a toast, such as one for a failed refresh.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the refresh tasks started so far have ended and their results reached the list. */
	static void awaitRefresh() throws Exception {
		// The tasks run one after another on SERIAL_EXECUTOR, so this one ends after them.
		FutureTask<Void> last = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		// A refresh that hangs makes get throw a TimeoutException after 30 seconds, instead of
		// blocking the test run.
		last.get(30, TimeUnit.SECONDS);
		// Results posted to the main looper reach the list only once idle runs those queued
		// messages.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
