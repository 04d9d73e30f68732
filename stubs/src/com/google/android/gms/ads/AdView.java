// Stand-in for the ads library's banner view: a plain grey strip, and no ad is served. loadAd
// reports "loaded" on the main thread, after the caller's current work.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
	private AdListener listener;
	
	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void setAdSize(AdSize adSize)
	{
	}
	
	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}
	
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
				{
					listener.a();
				}
			}
		});
	}
	
	//resume
	public void a()
	{
	}
	
	//pause
	public void b()
	{
	}
	
	//destroy
	public void c()
	{
	}
}
