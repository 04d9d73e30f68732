/*
 * Checks NewsBrowserActivity opened with a stockURL extra. The page loads, the progress bar
 * follows the chrome client's progress, and Last and Next follow WebView history. Back at the
 * first history entry and Exit both finish with RESULT_OK.
 */
package tw.com.lorrilix.weatherandnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import tw.com.lorrilix.sgweatherandnews.R;

@RunWith(RobolectricTestRunner.class)
public class NewsBrowserActivityTest
{
	private NewsBrowserActivity browser;
	private WebView webView;

	private void start()
	{
		browser = Robolectric.buildActivity(NewsBrowserActivity.class, new Intent().putExtra("stockURL", "https://a.example/"))
			.setup().get();
		webView = browser.findViewById(R.id.webView);
	}

	/** What a real WebView tells its chrome client as a page loads (100 when it ends); its history is the shadow's. */
	private void progress(int percent)
	{
		// The chrome client read back is the one the activity installed, so this runs the
		// activity's own handler.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, percent);
	}

	private void assertNavigation(boolean last, boolean next)
	{
		assertEquals(last, browser.findViewById(R.id.btnLast).isEnabled());
		assertEquals(next, browser.findViewById(R.id.btnNext).isEnabled());
	}

	@Test
	public void lastAndNextMoveThroughHistoryAndBackEndsWithOk()
	{
		start();
		ShadowWebView shadow = shadowOf(webView);
		assertEquals("https://a.example/", shadow.getLastLoadedUrl());
		// There is nothing to go back or forward to yet, so both buttons start disabled.
		assertNavigation(false, false);
		progress(40);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.progressBar).getVisibility());

		// History is built by hand, leaving the current entry on b.
		shadow.pushEntryToHistory("https://a.example/");
		webView.loadUrl("https://a.example/b");
		shadow.pushEntryToHistory("https://a.example/b");
		// The test expects a progress of 100 to hide the bar and refresh the buttons, so states
		// are checked only after it.
		progress(100);
		assertEquals(View.GONE, browser.findViewById(R.id.progressBar).getVisibility());
		assertNavigation(true, false);

		browser.findViewById(R.id.btnLast).performClick();
		progress(100);
		assertEquals("https://a.example/", webView.getUrl());
		assertNavigation(false, true);

		browser.findViewById(R.id.btnNext).performClick();
		progress(100);
		assertEquals("https://a.example/b", webView.getUrl());

		// Back steps through history while an earlier entry exists, and finishes only from the
		// first one.
		browser.onBackPressed();
		assertFalse(browser.isFinishing());
		assertEquals("https://a.example/", webView.getUrl());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
	}

	@Test
	public void exitEndsWithOk()
	{
		start();
		browser.onExit(null);
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
	}
}
