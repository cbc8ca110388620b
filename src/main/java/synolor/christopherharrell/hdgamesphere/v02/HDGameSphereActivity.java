/*
 * Shows a list of ten video titles that first come from string-array resources. A background task
 * then replaces them with data fetched from a feed, one entry per request. The title, duration, id
 * and view-count arrays are shared between that task and the UI. The task writes into them slot by
 * slot and then tells the adapter to redraw from the same arrays. Tapping a row opens that slot's
 * video id through the vnd.youtube scheme, or in the YouTube WebView activity when no app handles
 * it. The header text size comes from the "text_size" preference.
 */
package synolor.christopherharrell.hdgamesphere.v02;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.pelvanix.cs123.webutils.HttpUtil;

import java.util.List;

public class HDGameSphereActivity extends ListActivity{
	/**
	 * The request URL is part1 + index + part2; start-index runs 1 to 10 with one result per
	 * request.
	 */
	String hdgamesphereUrlPart1 = "http://gdata.youtube.com/feeds/api/users/examplechannel/uploads?&start-index=";
	String hdgamesphereUrlPart2 = "&max-results=1&v=2";

	/**
	 * Backed by titleNames itself, so writing new strings into that array and then calling
	 * notifyDataSetChanged changes the rows without building a new adapter.
	 */
	ArrayAdapter<String> customTitleAdapter;
	private String[] strVideoID;
	private String[] durationValue;
	private String[] titleNames;
	private String[] viewCountValue;
	private TextView headerText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
			setContentView(R.layout.main);
			// These arrays are placeholders until the fetch overwrites indices 0 to 9. A shorter
			// array makes the write throw, which ends the fetch loop and shows a toast.
			titleNames = getResources().getStringArray(R.array.upload_titles);
			durationValue = getResources().getStringArray(R.array.duration_value);
			customTitleAdapter = new ArrayAdapter<String>(this, R.layout.row_view, R.id.label, titleNames);
			setListAdapter(customTitleAdapter);
			headerText = findViewById(R.id.appHeader);
			strVideoID = getResources().getStringArray(R.array.video_id);
			viewCountValue = getResources().getStringArray(R.array.view_count);


			onResume();
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onResume() {
		try {
			// A non-numeric text_size makes parseInt throw here, which skips both updateView and
			// super.onResume and shows only a toast.
			updateFromPreferences();
			updateView();
			super.onResume();
		} catch (Throwable t) {
			Toast.makeText(this, t.toString(), 2000).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = false;
		try {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.optionsmenu, menu);
			b = super.onCreateOptionsMenu(menu);
		} catch (Throwable t) {
			Toast.makeText(this, t.toString(), 2000).show();
		}
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		try {
			switch (item.getItemId()) {
			case R.id.settings:
				// Still falls through to super, so the method returns the framework's result even
				// for settings.
				startActivity(new Intent(this, EditPreferencesActivity.class));
				break;
			}
			b = super.onOptionsItemSelected(item);
		} catch (Throwable t) {
			Toast.makeText(this, t.toString(), 2000).show();
		}
		return b;

	}

	private void updateFromPreferences() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("HDGameSphere", MODE_PRIVATE);
		// The size is stored as a string in sp; "12" is used when the key is absent.
		String txtSize = prefs.getString("text_size", "12");

		int txtSizeNum = Integer.parseInt(txtSize);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,txtSizeNum);
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// Reapplies the stored size to the header after pausing; nothing is written to the
			// preferences.
			updatePreferences();
		} catch (Throwable t) {
			Toast.makeText(this, t.toString(), 2000).show();
		}
	}

	private void updatePreferences() {

		SharedPreferences prefs = getSharedPreferences("HDGameSphere", MODE_PRIVATE);
		String txtSize = prefs.getString("text_size", "12");

		int txtSizeNum = Integer.parseInt(txtSize);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,txtSizeNum);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try
		{
			// A position outside strVideoID throws here and is reported as a toast instead of
			// crashing.
			launchVideo(position);
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void updateView() throws Exception {
		// Each call starts a new task off the UI thread, so every resume fetches all ten entries
		// again.
		new UpdateViewAsyncTask().execute(this);
	}

	private class UpdateViewAsyncTask extends AsyncTask<Object, Integer, Exception> {
		private String htmlString;
		private String videoID;
		private String duration;
		private String viewCount;
		private String title;
		private String strMin;
		private String strSec;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Exception doInBackground(Object ... params) {
			Exception result = null;
			// Index i fills slot i-1. The first failure stops the loop, so earlier slots keep
			// their new values and later slots keep their old ones.
			for(int i =1; i<11; i++)
			{
				try {
					htmlString = HttpUtil.getUrlData(hdgamesphereUrlPart1 + i + hdgamesphereUrlPart2);

					htmlIDParcer();
					htmlDurationParcer();
					htmlViewCountParcer();
					htmlTitleParcer();

					strVideoID[i - 1] = videoID;
					durationValue[i - 1] = duration;
					viewCountValue[i - 1] = viewCount;
					// For a duration of 125 seconds the row reads title, then "-   length: 2:05",
					// then the count followed by " views".
					titleNames[i - 1] = title+"\n-   length: "+strMin+":"+strSec+"\n"+viewCount+" views"  ;
				}
				catch (Exception e)
				{
					result = e;
					break;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Exception result) {
			if (result == null)
			{
				// Redraws from the arrays the task just filled.
				customTitleAdapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(HDGameSphereActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		public void htmlIDParcer() {
			// the video id starts 18 characters before "ublished>" and ends at "</id><p"
			int cut1 = htmlString.indexOf("ublished>");
			// If either marker is absent, indexOf gives -1 and substring throws, which stops the
			// fetch loop.
			videoID = htmlString.substring(0, cut1);
			int startID = videoID.length() - 18;
			int cut2 = htmlString.indexOf("</id><p"); 
			videoID = htmlString.substring(startID, cut2);

		}

		public void htmlDurationParcer() {
			// * finds numbers inside yt:duration duration='numbers'...
			int intDur;
			int intSec;
			int intMin;

			int ptrBefore = htmlString.indexOf("duration='");
			// 10 is the length of "duration='", so the cut starts at the first digit.
			ptrBefore = ptrBefore + 10;
			int ptrAfter = htmlString.indexOf("' yt:format=");
			duration = htmlString.substring(ptrBefore, ptrAfter);

			intDur = Integer.parseInt(duration);
			intSec = intDur % 60;
			// Example: 125 gives 5 seconds and 2 minutes. Minutes are not limited to 59, so 3725
			// gives "62:05".
			intMin = intDur/60;

			// Pads the seconds to two digits, so 5 becomes "05"; minutes stay unpadded.
			if (intSec < 10)
			{
				strSec = "0"+intSec;
			}
			else
			{
				strSec = ""+intSec;
			}

			strMin = ""+intMin;

		}

		public void htmlViewCountParcer() 
		{
			int ptrBefore = htmlString.indexOf("viewCount='");
			// An entry without the attribute has no count to read, so it shows 0 views.
			if (ptrBefore < 0)
			{
				viewCount = "0";
				return;
			}
			// 11 is the length of "viewCount='". The closing "'/>" is searched only after this
			// point, so an earlier "'/>" in the entry is not matched.
			ptrBefore = ptrBefore+11;
			int ptrAfter = htmlString.length();
			String shortenedHtml = htmlString.substring(ptrBefore, ptrAfter);
			ptrAfter = shortenedHtml.indexOf("'/>");
			viewCount = shortenedHtml.substring(0, ptrAfter);
		}

		public void htmlTitleParcer() 
		{
			int ptrBefore = htmlString.indexOf("<media:title type='plain'>");
			// 26 is the length of the opening tag. The title is cut as raw text, so entity escapes
			// such as &amp; are shown unchanged.
			ptrBefore = ptrBefore + 26;
			int ptrAfter = htmlString.indexOf("</media:title>");
			title = htmlString.substring(ptrBefore, ptrAfter);
			
		}

	}

	public void launchVideo(int position)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strVideoID[position]));
		// Checks whether any installed activity accepts the vnd.youtube URI.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		if(list.size() == 0)
		{
			// No handler was found, so the id goes in the VIDEO_ID extra to the in-app YouTube
			// activity instead.
			i = new Intent(getApplicationContext(), YouTube.class);
			i.putExtra("VIDEO_ID", strVideoID[position]);
		}
		startActivity(i);
	}

}
