// Stand-in for the ads library's AdListener: a() is told when an ad has loaded; no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener
{
	//廣告已載入
	public void a()
	{
	}
}
