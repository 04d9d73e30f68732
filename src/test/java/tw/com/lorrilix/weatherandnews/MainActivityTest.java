/*
 * Runs MainActivity end to end. An in-process HTTP server, set as the JVM's HTTP proxy, answers
 * every weather request with the current status and body fields and logs each request URI. Tests
 * can therefore change the reply partway through and check which woeid was asked for. Preferences
 * persist across start() calls within one test, which the city and rate tests depend on.
 */
package tw.com.lorrilix.weatherandnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tw.com.lorrilix.sgweatherandnews.R;
import tw.com.lorrilix.weatherandnews.util.PreferenceStore;
import tw.com.lorrilix.weatherandnews.util.WeatherIconIds;

/** MainActivity as it runs, its weather service a local server reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private HttpServer server;
	/**
	 * Request URIs in arrival order. Through a proxy each one is the full URL with its query, so
	 * woeid checks can use contains.
	 */
	private final List<String> requests = new ArrayList<>();
	/**
	 * Both fields are read anew on every request, so a test can change the reply between fetches.
	 */
	private int status = 200;
	private String body = weather("Sunny", "86", "77", "Wed, 16 Dec 2026", "http://r.example/*http://news.example/a*b");

	/**
	 * Builds the smallest reply the app parses: one item with pubDate, link, a condition (temp
	 * fixed at 80) and one forecast day whose low and high become the range shown.
	 */
	static String weather(String text, String high, String low, String date, String link)
	{
		return "{\"query\":{\"results\":{\"channel\":[{\"item\":{\"pubDate\":\"" + date + "\",\"link\":\"" + link
			+ "\",\"condition\":{\"temp\":\"80\",\"text\":\"" + text + "\"},\"forecast\":[{\"high\":\"" + high
			+ "\",\"low\":\"" + low + "\"}]}}]}}}";
	}

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back below for the proxy
		// setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// These JVM properties send plain-http connections to this server, whatever host the app
		// names; stopServer clears them again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Runs AsyncTask background work inline on the calling thread instead of a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer()
	{
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheDaysWeather()
	{
		MainActivity activity = start();
		// Low 77 and high 86 ℉ give (77−32)×5/9 = 25 and (86−32)×5/9 = 30 ℃. The ℉ line ends in a
		// space and the ℃ line does not.
		assertEquals("77~86 ℉ ", text(activity, R.id.txtTempF));
		assertEquals("25~30 ℃", text(activity, R.id.txtTempC));
		assertEquals("Sunny", text(activity, R.id.txtText));
		assertEquals("Wed, 16 Dec 2026", text(activity, R.id.txtDate));
		assertTrue(activity.findViewById(R.id.button_update).isEnabled());
		assertTrue(activity.findViewById(R.id.button_more).isEnabled());
		assertTrue(requests.get(0).contains("woeid=1062617"));
	}

	@Test
	public void failedFetchEmptiesTheFields()
	{
		// Two ways to fail: HTTP 500 with a valid body, and 200 with a body that isn't JSON.
		String[][] failures = {{"500", body}, {"200", "not json"}};
		for (String[] failure : failures)
		{
			status = Integer.parseInt(failure[0]);
			body = failure[1];
			requests.clear();
			MainActivity activity = start();
			// Expects three requests for the 500 but only one for the bad body.
			assertEquals(status == 200 ? 1 : 3, requests.size());
			for (int id : new int[] {R.id.txtTempF, R.id.txtTempC, R.id.txtText, R.id.txtDate})
			{
				assertEquals("", text(activity, id));
			}
			assertEquals(activity.getString(R.string.update_once), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.findViewById(R.id.button_more).isEnabled());
			assertTrue(activity.findViewById(R.id.button_update).isEnabled());
		}
	}

	@Test
	public void updateFetchesAgain()
	{
		MainActivity activity = start();
		// Changes the reply after launch. The click fetches again, and idle() runs whatever that
		// fetch posted back.
		body = weather("Rain", "50", "32", "Thu, 17 Dec 2026", "x*y");
		activity.findViewById(R.id.button_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("32~50 ℉ ", text(activity, R.id.txtTempF));
		// 32 and 50 ℉ give (32−32)×5/9 = 0 and (50−32)×5/9 = 10 ℃.
		assertEquals("0~10 ℃", text(activity, R.id.txtTempC));
		assertEquals("Rain", text(activity, R.id.txtText));
		assertEquals("Thu, 17 Dec 2026", text(activity, R.id.txtDate));
	}

	@Test
	public void chosenCityIsFetchedAndKept()
	{
		MainActivity activity = start();
		activity.findViewById(R.id.button_city).performClick();
		Intent cityIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, cityIntent.getIntExtra("CurrentCity", -1));

		CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		assertEquals(0, city.getListView().getCheckedItemPosition());
		shadowOf(city.getListView()).performItemClick(2);
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());

		// Feeding the city screen's result back makes MainActivity fetch row 2's woeid and store
		// 2. A later start() reads that back and asks for the same woeid.
		shadowOf(activity).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertTrue(requests.get(requests.size() - 1).contains("woeid=2306179"));
		assertEquals(2, new PreferenceStore(activity).getCity());

		start();
		assertTrue(requests.get(requests.size() - 1).contains("woeid=2306179"));
	}

	@Test
	public void newsButtonsOpenTheirSites()
	{
		MainActivity activity = start();
		String[] titles = activity.getResources().getStringArray(R.array.array_website_title);
		String[] sites = activity.getResources().getStringArray(R.array.array_news);

		// Button i must show title i and open the browser with site i as stockURL. The title array
		// sets the loop bound, so it must not have more entries than the four ids.
		for (int i = 0; i < titles.length; i++)
		{
			Button button = activity.findViewById(WeatherIconIds.shortWeatherIconIds[i]);
			assertEquals(titles[i], button.getText().toString());
			button.performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(NewsBrowserActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(sites[i], started.getStringExtra("stockURL"));
		}
	}

	@Test
	public void moreOpensTheReportsLink()
	{
		MainActivity activity = start();
		activity.findViewById(R.id.button_more).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/a*b", started.getStringExtra("stockURL"));
	}

	@Test
	public void interstitialShowsOnceAfterNewsEndsWithOk()
	{
		MainActivity activity = start();
		activity.findViewById(WeatherIconIds.shortWeatherIconIds[0]).performClick();
		Intent news = shadowOf(activity).getNextStartedActivity();
		// Sixty cancelled returns from the news page bring no dialog. Of sixty OK returns, exactly
		// one does.
		for (int i = 0; i < 60; i++)
		{
			shadowOf(activity).receiveResult(news, Activity.RESULT_CANCELED, null);
		}
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		for (int i = 0; i < 60; i++)
		{
			shadowOf(activity).receiveResult(news, Activity.RESULT_OK, null);
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bannerShowsAfterTheDelayOnceLoaded()
	{
		MainActivity activity = start();
		ViewGroup adLayout = activity.findViewById(R.id.llAdView);
		// Right after start the ad slot is empty. Within 100 ms of looper time an AdView has been
		// added and the slot is visible.
		assertEquals(0, adLayout.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, adLayout.getVisibility());
	}

	/**
	 * Every call is a new launch; it reports whether that launch started RateActivity first.
	 */
	private static boolean startOpensRate()
	{
		Intent started = shadowOf(start()).getNextStartedActivity();
		return started != null && started.getComponent().getClassName().equals(RateActivity.class.getName());
	}

	@Test
	public void rateOpensAtTheFifthSuccessfulLaunch()
	{
		MainActivity activity = start();
		// Update clicks after launch 1 don't count as launches, and nothing has been started.
		for (int i = 0; i < 5; i++)
		{
			activity.findViewById(R.id.button_update).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// A launch whose fetch fails isn't counted. Launches 2 to 5 follow, and only the fifth
		// prompts.
		status = 500;
		assertFalse(startOpensRate());
		status = 200;
		for (int launch = 2; launch <= 5; launch++)
		{
			assertEquals(launch == 5, startOpensRate());
		}

		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		// Back is swallowed on the rate screen. Later closes it and the count starts over, so the
		// fifth launch prompts again.
		rate.onBackPressed();
		assertFalse(rate.isFinishing());
		rate.onLater(null);
		assertTrue(rate.isFinishing());
		for (int launch = 1; launch <= 5; launch++)
		{
			assertEquals(launch == 5, startOpensRate());
		}

		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		// Rate opens the market page for the app's package, and the next launch doesn't prompt.
		rate.onRate(null);
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=tw.com.lorrilix.sgweatherandnews", market.getDataString());
		assertFalse(startOpensRate());

		// With activity checking on, starting an intent that nothing resolves throws. Rate is
		// expected to finish even so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		rate.onRate(null);
		assertTrue(rate.isFinishing());
	}

	@Test
	public void neverStopsTheRatePrompt()
	{
		// Never, pressed before any launch, keeps all six launches below from prompting.
		Robolectric.buildActivity(RateActivity.class).setup().get().onNever(null);
		for (int launch = 1; launch <= 6; launch++)
		{
			assertFalse(startOpensRate());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves()
	{
		MainActivity activity = start();
		// The first press only shows the exit toast; a second press right after finishes the
		// activity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
