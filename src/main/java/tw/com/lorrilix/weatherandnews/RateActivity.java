package tw.com.lorrilix.weatherandnews;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import tw.com.lorrilix.sgweatherandnews.R;
import tw.com.lorrilix.weatherandnews.util.PreferenceStore;

public class RateActivity extends Activity
{		
	private PreferenceStore rateHelper; //設定檔讀取與設定	
	
	//停用返回鍵，必須選擇其中一個按鈕
	@Override
    public void onBackPressed()
    {
		
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);		
		rateHelper = new PreferenceStore(this);
	}
	
	//稍後評論
	public void onLater(View v)
	{
		// Later only resets the launch count and does not mark the app as rated.
		rateHelper.resetLaunchCount();
		this.finish();
	}
	
	//不要詢問
	public void onNever(View v)
	{
		rateHelper.setRated(true);
		this.finish();
	}
	
	//前往評論
	public void onRate(View v)
	{
		rateHelper.setRated(true);
		// Needs an app that handles the market scheme; without one the prompt just closes, rated
		// already set before this attempt.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(goMarket);
		}
		catch (ActivityNotFoundException e)
		{
		}
		this.finish();
	}
}
