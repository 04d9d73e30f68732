package tw.com.lorrilix.weatherandnews.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
	private static final int launchesBeforeRate = 5; //第幾次啟動時詢問評論
	
	private final SharedPreferences preferences; //設定檔
	
	public PreferenceStore(Context context)
	{
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	public int getCity()
	{
		return preferences.getInt("city", 0);
	}
	
	public void setCity(int city)
	{
		preferences.edit().putInt("city", city).apply();
	}
	
	/**
	 * Counts one launch and tells whether the rate prompt is due: from the fifth counted launch
	 * on, unless the app was rated.
	 */
	public boolean recordLaunchAndCheckRate()
	{
		if (preferences.getBoolean("rated", false))
		{
			return false;
		}
		
		int launches = preferences.getInt("launchCount", 0) + 1;
		preferences.edit().putInt("launchCount", launches).apply();
		return launches >= launchesBeforeRate;
	}
	
	public void resetLaunchCount()
	{
		preferences.edit().putInt("launchCount", 0).apply();
	}
	
	public void setRated(boolean rated)
	{
		preferences.edit().putBoolean("rated", rated).apply();
	}
}
