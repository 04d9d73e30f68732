// Stand-in for the ads library's AdRequest: it carries nothing, and no ad is served.
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final class Builder
	{
		//建立廣告要求
		public AdRequest a()
		{
			return new AdRequest();
		}
	}
}
