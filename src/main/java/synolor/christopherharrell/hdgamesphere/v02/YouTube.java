package synolor.christopherharrell.hdgamesphere.v02;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * launchVideo targets this class when no vnd.youtube handler exists. It shows the page of the
 * video given in the VIDEO_ID extra.
 */
public class YouTube extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("http://www.youtube.com/watch?v=" + getIntent().getStringExtra("VIDEO_ID"));
	}
}
