// Stand-in for the ads library's InterstitialAd: no ad is served; it counts as loaded once loadAd
// is called, and shows a plain full-screen dialog with the word "Ad" that back closes.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class InterstitialAd
{
	private final Context context;
	private boolean loaded;
	
	public InterstitialAd(Context context)
	{
		this.context = context;
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void loadAd(AdRequest request)
	{
		loaded = true;
	}
	
	//是否已載入
	public boolean a()
	{
		return loaded;
	}
	
	//顯示廣告
	public void b()
	{
		TextView text = new TextView(context);
		text.setText("Ad");
		text.setTextSize(48);
		text.setGravity(Gravity.CENTER);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(text);
		dialog.show();
	}
}
