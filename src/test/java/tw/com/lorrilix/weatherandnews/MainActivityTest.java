package tw.com.lorrilix.weatherandnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.lorrilix.sgweatherandnews.R;
import tw.com.lorrilix.weatherandnews.util.WeatherIconIds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void newsButtonsOpenTheirSites()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] titles = activity.getResources().getStringArray(R.array.array_website_title);
		String[] sites = activity.getResources().getStringArray(R.array.array_news);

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
}
