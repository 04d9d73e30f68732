// Stand-in for the ads library's AdSize: the one banner size the app names; no ad is served.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize g = new AdSize();
}
