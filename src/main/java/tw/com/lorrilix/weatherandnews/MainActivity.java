/*
 * Shows one city's high and low temperature, condition and publish time, with buttons that open
 * news pages in NewsBrowserActivity, plus banner and interstitial ads. onCreate reads the saved
 * city, labels the news buttons and calls startWeatherFetch, which disables the update and more
 * buttons and runs FetchWeatherTask. The task downloads and parses JSON off the UI thread and
 * passes its list and resultCode to updateWeather, which fills the views and re-enables the
 * buttons. A changed city from CityActivity triggers a refetch, and returning from a news page may
 * show the interstitial. The banner is built after a delay, so adView is null until then.
 */
package tw.com.lorrilix.weatherandnews;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorrilix.sgweatherandnews.R;
import tw.com.lorrilix.weatherandnews.util.PreferenceStore;
import tw.com.lorrilix.weatherandnews.util.WeatherIconIds;

public class MainActivity extends Activity
{
	/**
	 * Kept as a field because the anonymous Runnable in scheduleBannerAd reads it when it posts
	 * the delayed banner load.
	 */
	private int delayMillis; //啟動時，Banner 廣告的延遲顯示時間，預設 100(0.1秒)	
	private AdView adView; //Banner 廣告	
	private InterstitialAd interstitial;	//Interstitial 廣告 
	private FetchWeatherTask weatherTask; //取得氣象非同步工作物件
	private TextView tempFahrenheitView; //華氏溫度顯示
	private TextView tempCelsiusView;  //攝氏溫度顯示
	private TextView conditionView; //天氣狀況顯示
	private TextView dateView; //晴雨表時間顯示
	private Button updateButton; //更新按鈕
	private Button moreButton; //相關新聞按鈕
	private PreferenceStore settings; //讀取與設定設定檔
	
	private int selectedCity; //目前的城市代碼
	private String newsLink; //新聞資訊連結
	
	private final int cityRequestCode = 100; //選擇城市回傳的 requestCode
	private final int newsRequestCode = 101; //新聞網頁瀏覽回傳的 requestCode
	
	private long lastBackPressTime = 0; //返回鍵上次按的時間
    private Toast exitToast = null; //返回鍵點兩次時顯示文字
    
    /**
     * Makes showInterstitial show the ad at most once per activity instance, however many news
     * pages are closed.
     */
    private boolean interstitialShown = false; //是否已顯示過 Interstitial 廣告
    
	/**
	 * Cleared only in the success branch of updateWeather, so failed fetches leave it true and the
	 * rate prompt is considered on the first successful update only.
	 */
	private boolean firstLaunch = true; //是否第一次啟動	
	
	public String getResourceString(int resId)
	{
		return getString(resId);
	}
	
	public void showInterstitial()
	{
		// Requires the ad object to exist and its a() to return true; the flag is set before b()
		// so a later call cannot show it again.
		if (!interstitialShown && interstitial != null && interstitial.a())
		{
			interstitialShown = true;
			interstitial.b();
		}
	}
	
	public synchronized void updateWeather(int resultCode, List<Map<String, Object>> weatherList)
	{
		//weatherList 成功時只會有一筆資料
		//如果不是剛好一筆，則視為無法連線
		
		//連線或解析失敗
		if (weatherList.size() != 1 || resultCode == 1)
		{	
			// Reached when the list lacks exactly one entry or the task reported 1; three non-200
			// replies leave the list empty with resultCode still 0, so the size test alone catches
			// that case.
			tempFahrenheitView.setText("");
			tempCelsiusView.setText("");
			conditionView.setText("");
			dateView.setText("");
			newsLink = "";
			
			updateButton.setEnabled(true);
			moreButton.setEnabled(false);
			
			updateButton.setBackgroundResource(R.drawable.button_city);
			moreButton.setBackgroundResource(R.drawable.button_city_disable);

			showUpdateOnceToast();
			return;
		}
		
		// The single map comes from parseWeatherJson, which adds it only after putting highTemp,
		// lowTemp, text, pubDate and link, so all those keys are present.
		Map<String, Object> map = weatherList.get(0);
		
		//取出溫度
		String highTemp = (String)map.get("highTemp");
		String lowTemp = (String)map.get("lowTemp");
		
		// Both values are treated as Fahrenheit, and trim drops surrounding spaces before parsing.
		double high = Double.parseDouble(highTemp.trim());
		double low =  Double.parseDouble(lowTemp.trim());
		
		String fahrenheitHigh = String.format("%.0f", high);
		String fahrenheitLow = String.format("%.0f", low);		
		tempFahrenheitView.setText(fahrenheitLow + "~" +  fahrenheitHigh + " ℉" + " ");
			
		// Worked example: low 70 and high 86 become 21.1 and 30.0, shown as "21~30 ℃" after %.0f
		// rounding, while the line above showed "70~86 ℉ ".
		high = ((high - 32) * 5) / 9 ;
		low = ((low - 32) * 5) / 9 ;
			
		String celsiusHigh = String.format("%.0f", high);
		String celsiusLow = String.format("%.0f", low);			
		tempCelsiusView.setText(celsiusLow + "~" + celsiusHigh + " ℃");
			
		//取出天氣狀況
		String text = (String)map.get("text");
		// The condition string is parsed as HTML, so entities or tags in it render instead of
		// appearing literally.
		conditionView.setText(Html.fromHtml(text.trim()));
			
		//取出晴雨表時間
		String pubDate = (String)map.get("pubDate");
		dateView.setText(pubDate);
			
		//取出新聞連結
		newsLink = (String)map.get("link");
		
		updateButton.setEnabled(true);
		moreButton.setEnabled(true);
		
		updateButton.setBackgroundResource(R.drawable.button_city);
		moreButton.setBackgroundResource(R.drawable.button_city);
		
		if (firstLaunch)
		{
			maybeShowRateDialog();
		}

		firstLaunch = false;
	}

	public void showUpdateOnceToast()
	{
		Toast.makeText(this, R.string.update_once, Toast.LENGTH_LONG).show();		
	}
	
	public void maybeShowRateDialog()
	{
		if (settings != null)
		{
			// RateActivity opens only when recordLaunchAndCheckRate returns true; with no settings
			// object nothing happens.
			if (settings.recordLaunchAndCheckRate())
			{
				Intent intent = new Intent();
				intent.setClass(this, RateActivity.class);
				startActivity(intent);				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//回傳選擇的城市代碼
		if (requestCode == cityRequestCode &&  resultCode == RESULT_OK)
		{
			// A missing extra yields -1, which the check below rejects; picking the current city
			// again causes no save and no refetch.
			int index = data.getIntExtra("selectedIndex", -1);
			
			//城市代碼改變
			if (index >= 0 && index != selectedCity)
			{
				selectedCity = index;		
				settings.setCity(selectedCity);
				// The city is saved before fetching, so the choice persists even when the fetch
				// fails.
				startWeatherFetch(index);
			}
			
		}
		else if (requestCode == newsRequestCode && resultCode == RESULT_OK)
		{
			//約三分之一的機率顯示 Interstitial 廣告
			int result = (int)(Math.random() * 3 + 1);
			// Math.random()*3+1 lies in [1,4) and the cast gives 1, 2 or 3; for example 0.5
			// becomes 2.5 and then 2, which shows the ad. Both news-page paths end with RESULT_OK,
			// so either can land here.
			if (result == 2)
			{
				showInterstitial();
			}
		}
	}
	
	@Override
    public void onBackPressed()
    {
		handleBackPress();
    }
	
	private void handleBackPress()
	{
		// Example: presses at t and t+1500 ms exit, while a second press at t+2500 shows the toast
		// again and restarts the window; since lastBackPressTime starts at 0, the first press
		// never exits.
		long currentTime = System.currentTimeMillis();
        
		//兩次按下時間在2秒以內，離開
        if (currentTime - lastBackPressTime <= 2000)
        {
       	 	// The pending toast is cancelled so it does not stay on screen after the activity
       	 	// closes.
       	 	if (exitToast != null)
       	 	{
       	 		exitToast.cancel();
       	 	}
       	 
       	 	super.onBackPressed();
        }
        else
        {
       	 	if (exitToast == null)
       	 	{
       	 		// Created once and reused, so repeated presses re-show one toast instead of
       	 		// stacking new ones.
       	 		exitToast = Toast.makeText(this, R.string.exit_message, Toast.LENGTH_LONG);
       	 	}
       	 
       	 	exitToast.show();
       	 	lastBackPressTime = currentTime;
        }
	}
	
	private void loadInterstitial() 
	{
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(getResourceString(R.string.banner_full_ad_unit_id));  
	    AdRequest adRequest = new AdRequest.Builder().a();
	    interstitial.loadAd(adRequest);
	}
	
	
	private void setupNewsButtons()
	{
		// Button i gets title i, so WeatherIconIds.shortWeatherIconIds needs at least as many
		// entries as array_website_title; onNews relies on the same index order.
		String[] items = getResources().getStringArray(R.array.array_website_title);
		int count = items.length;
		
		for (int i = 0; i < count; i++)
		{
			//設定按鈕文字
			((Button)findViewById(WeatherIconIds.shortWeatherIconIds[i])).setText(items[i]);
		}
	}
	
	private void loadBannerAd()
	{	     		
		   adView = new AdView(this);
		   adView.setAdUnitId(getResourceString(R.string.banner_ad_unit_id)); //廣告單元 ID			    
		    
		   adView.setAdSize(AdSize.g); //廣告尺寸
		    
		   LinearLayout adLayout = (LinearLayout) findViewById(R.id.llAdView);
		    	    
		   // The container is hidden right after the load request, and only the listener callback
		   // a below makes it visible.
		   adLayout.addView(adView);
		    	    
		   //進行廣告載入
		   AdRequest adRequest = new AdRequest.Builder().a();
		   adView.loadAd(adRequest);
		   adLayout.setVisibility(View.GONE);
		    
		   //為廣告設定監聽器
		   adView.setAdListener(new AdListener() 
		   {
	           @Override
	           public void a()
	           {
				   // The container is looked up again here instead of being captured; it is the
				   // same llAdView view.
				   LinearLayout layout = (LinearLayout)findViewById(R.id.llAdView);
				   layout.setVisibility(View.VISIBLE);
	           }
		   });		
	}
	
	/**
	 * Raw AsyncTask: doInBackground gets the URL array, and onPostExecute hands the list and
	 * resultCode back to the activity on the UI thread. Each instance fills its own list, and
	 * startWeatherFetch makes a new instance per fetch because an AsyncTask executes only once.
	 */
	@SuppressWarnings("unchecked")
	public class FetchWeatherTask extends AsyncTask
	{
		//weatherList 用來儲存網站溫度、天氣狀況與時間
		private List<Map<String, Object>> weatherList;
		/**
		 * Holds the outcome of the last attempt: 1 for a parse failure or an exception, otherwise
		 * 0, and a non-200 reply leaves it at 0.
		 */
		private int resultCode;
		
		public FetchWeatherTask()
		{
			weatherList = new ArrayList<Map<String, Object>>();
		}
		
		protected List<Map<String, Object>> requestWeather(String... urls)
		{
			// The loop runs i = 0..2, so up to three attempts, and timeouts grow as 4000 +
			// (i+1)*1200, giving 5200, 6400 and 7600 ms for both connect and read.
			final int maxRetries = 2; //最多重試兩次
			final int baseTimeout = 4000;
			final int adjustTime = 1200;
						
			//抓取網路資料
			String url = urls[0];
			
			//進行網路連線
			for (int i = 0; i <= maxRetries; i++)
			{
				HttpURLConnection connection = null;
				try
				{
					// Reset on each attempt so an exception in an earlier attempt does not outlast
					// a later success.
					resultCode = 0;
					connection = (HttpURLConnection) new URL(url).openConnection();
					int readTimeout = baseTimeout + (i + 1) * adjustTime;
					connection.setConnectTimeout(readTimeout);
					connection.setReadTimeout(readTimeout);
					
					int responseCode = connection.getResponseCode();
					
					// A non-200 reply neither parses nor breaks, so the loop moves on to the next
					// attempt.
					if (responseCode == HttpURLConnection.HTTP_OK)
					{	
						//取得 JSON 資料
						BufferedReader reader = new BufferedReader(
				                new InputStreamReader(connection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String line = null;
						
						//從網路串流取得 JSON 資料
						while ((line = reader.readLine()) != null) 
						{
							stringBuilder.append(line);
						}
											
						reader.close();
						String json = stringBuilder.toString();
						
						//解析 JSON 格式
						resultCode = parseWeatherJson(json);
						// Stops after any 200 reply, even when parsing returned 1, so parse
						// failures are not retried.
						break;
					}
					
				}
				catch (Exception e)
				{
					resultCode = 1;
				}
				finally
				{
					// Runs on every attempt, including failed and non-200 ones.
					if (connection != null)
					{
						connection.disconnect();
					}
				}
				
			}		
			return weatherList;
		}
		
		private int parseWeatherJson(String json)
		{
			// Cleared first and filled only after every field is read, so any missing key or wrong
			// type leaves the list empty and returns 1.
			weatherList.clear();
			
			try
			{
				Map<String, Object> oneSite = new HashMap<String, Object>();
				JSONObject jsonObj = new JSONObject(json);
				
				// Expects query.results.channel[0].item; get throws if a key is absent, and the
				// casts throw if a value has another type, and both land in the catch below.
				JSONObject queryObj = (JSONObject)jsonObj.get("query");
				JSONObject resultsObj = (JSONObject)queryObj.get("results");
				JSONArray channelArray = (JSONArray)resultsObj.get("channel");
				JSONObject firstElement = (JSONObject) channelArray.get(0);
				JSONObject itemObj = (JSONObject) firstElement.get("item");
				
				//晴雨表時間
				String pubDate = itemObj.getString("pubDate");
				oneSite.put("pubDate", pubDate);
				
				String link = itemObj.getString("link");
				// Keeps the text after the first '*', so "a*b" becomes "b"; with no '*' indexOf
				// gives -1, substring starts at 0 and the whole link is kept.
				link = link.substring(link.indexOf("*") + 1, link.length());
				oneSite.put("link", link);
				
				JSONObject conditionObj = (JSONObject) itemObj.get("condition");
				JSONArray forecastArray = (JSONArray)itemObj.get("forecast");
				
				//溫度
				String condition = conditionObj.getString("temp");				
				oneSite.put("temp", condition);
				
				//天氣狀況
				condition = conditionObj.getString("text");
				oneSite.put("text", condition);
					
				// Only the first forecast entry is read; an empty array throws and the parse
				// returns 1.
				JSONObject forecastObj = (JSONObject)forecastArray.get(0);
					
				//今天(forecast 陣列的第一個 Object)的最高溫度
				String highTemp = forecastObj.getString("high");
				oneSite.put("highTemp", highTemp);
					
				//今天(forecast 陣列的第一個 Object)的最低溫度
				String lowTemp = forecastObj.getString("low");
				oneSite.put("lowTemp", lowTemp);	
				
				weatherList.add(oneSite);
			}
			catch (Exception e)
			{
				return 1;
			}
			
			return 0;
		}
		
		protected void deliverResult(List<Map<String, Object>> weatherList)
		{
			// Called from onPostExecute on the UI thread, so updateWeather can touch views.
			updateWeather(resultCode, weatherList);
		}
		
		@Override
	    protected Object doInBackground(Object[] params)
		{
			// The cast holds because startWeatherFetch passes a String[] straight to execute as
			// the varargs array.
			return requestWeather((String[])params);
		}
		
		@Override
	    protected void onPostExecute(Object result)
		{
			deliverResult((List<Map<String, Object>>)result);
		}
	}
	
	private void startWeatherFetch(int cityIndex)
	{
		//停用按鈕
		updateButton.setEnabled(false);
		// Both buttons stay disabled until updateWeather re-enables them, which keeps the update
		// button from starting a second fetch while one runs.
		moreButton.setEnabled(false);		
		updateButton.setBackgroundResource(R.drawable.button_city_disable);
		moreButton.setBackgroundResource(R.drawable.button_city_disable);
			
		//非同步更新天氣
		String url = getResources().getString(R.string.hong_kong_adress, getResources().getStringArray(R.array.array_city_woeid)[cityIndex]);
			
		// The URL comes from formatting a string resource with the array_city_woeid entry at
		// cityIndex, so cityIndex must be within that array.
		weatherTask = new FetchWeatherTask();
		weatherTask.execute(new String[]{url});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);	
		
		// settings must exist before getCity and before updateWeather can reach
		// maybeShowRateDialog.
		settings = new PreferenceStore(this);
		
		selectedCity = settings.getCity();
		
		// Views are looked up before startWeatherFetch, which touches both buttons straight away.
		tempFahrenheitView = (TextView)findViewById(R.id.txtTempF);	
		tempCelsiusView = (TextView)findViewById(R.id.txtTempC);
		conditionView = (TextView)findViewById(R.id.txtText);
		dateView = (TextView)findViewById(R.id.txtDate);
		updateButton = (Button)findViewById(R.id.button_update);
		moreButton = (Button)findViewById(R.id.button_more);
		
		
		setupNewsButtons();
		
		//非同步更新天氣
		startWeatherFetch(selectedCity);
		
		//進行廣告載入
		scheduleBannerAd(100);
		// Starts loading the interstitial now so onActivityResult can show it later.
		loadInterstitial();
	}
	
	@Override
	public void onDestroy()
	{
	   super.onDestroy();
	   
	   // adView is created only when the delayed banner Runnable runs, so it may still be null
	   // here.
	   if (adView != null)
	   {
		   adView.c();
	   }
	}
	
	//顯示相關新聞
	public void onMore(View v)
	{		
		// newsLink is set only by a successful update, the only time the more button is enabled;
		// stockURL is the key NewsBrowserActivity reads.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		//傳送參數
		bundle.putString("stockURL", newsLink);
		intent.putExtras(bundle);
		intent.setClass(this, NewsBrowserActivity.class);
						
		//回傳 newsRequestCode，返回時可能顯示 Interstitial 廣告
		startActivityForResult(intent, newsRequestCode);
	}
	
	//顯示所點選的新聞網站
	public void onNews(View v) 
	{
		int resourceId = v.getId();
		int index = -1;
		
		// Finds the clicked button's position in WeatherIconIds.shortWeatherIconIds, and the same
		// position picks the address from array_news; a view not in the list opens nothing.
		for (int i = 0, count = WeatherIconIds.shortWeatherIconIds.length; i < count; i++)
		{
			if (resourceId == WeatherIconIds.shortWeatherIconIds[i])
			{
				index = i;
				break;
			}
		}
		
		if (index >= 0)
		{
			String newsAddress = getResources().getStringArray(R.array.array_news)[index];
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			bundle.putString("stockURL", newsAddress);
			intent.putExtras(bundle);
			intent.setClass(this, NewsBrowserActivity.class);
							
			startActivityForResult(intent, newsRequestCode);
		}
	}
	
	//選擇城市
	public void onCitySettings(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, CityActivity.class);
		// The current index goes to CityActivity, and the choice comes back under selectedIndex in
		// onActivityResult.
		intent.putExtra("CurrentCity", selectedCity);
		
		//回傳 cityRequestCode 以取得選擇的城市
		startActivityForResult(intent, cityRequestCode);
	}
	
	//更新天氣
	public void onUpdate(View v)
	{	
		startWeatherFetch(selectedCity);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
	    // Null until the delayed banner load has run.
	    if (adView != null)
	    {
	    	adView.b();
	    }
	}

	@Override
	public void onResume()
	{
	   super.onResume();
	   
	   // Null until the delayed banner load has run.
	   if (adView != null)
	   {
	   		adView.a();
	   }		   
	}
	
	private void scheduleBannerAd(int millis)
	{
		delayMillis = millis;
		
		runOnUiThread(new Runnable() 
		{	
			@Override
			public void run()
			{
				// The Handler binds to the looper of the thread running this code, the UI thread
				// here, so loadBannerAd runs there after delayMillis.
				new Handler().postDelayed(new Runnable()
				{					
					@Override
					public void run()
					{
						loadBannerAd();
					}
				}, delayMillis);
			}
		});	
	}
}
