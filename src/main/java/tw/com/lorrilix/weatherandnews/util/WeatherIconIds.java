/*
 * Puts the four news buttons' view ids in one array so callers can loop over them by index.
 */
package tw.com.lorrilix.weatherandnews.util;

import tw.com.lorrilix.sgweatherandnews.R;

public class WeatherIconIds
{
	//新聞網站按鈕，依 array_website_title 與 array_news 的順序
	public static final int[] shortWeatherIconIds =
	{
		R.id.button_news1, R.id.button_news2, R.id.button_news3, R.id.button_news4
	};
}
