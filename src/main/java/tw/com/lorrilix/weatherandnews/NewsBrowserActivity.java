/*
 * Shows one web page in a WebView and lets the user move back and forward through its history.
 * onCreate reads the address from the stockURL extra, disables both navigation buttons and calls
 * loadPage. The progress callback in loadPage shows or hides the progress bar and re-enables the
 * buttons as the history allows. Leaving through the back key with no earlier page, or through
 * onExit, sets RESULT_OK, which MainActivity uses when deciding on an interstitial.
 */
package tw.com.lorrilix.weatherandnews;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import tw.com.lorrilix.sgweatherandnews.R;

public class NewsBrowserActivity extends Activity
{	
	private WebView webView; //網頁瀏覽元件
	private ProgressBar progressBar; //網路連線進度列
	
	private Button nextButton; //下一頁
	private Button lastButton; //上一頁
	
	private final String tag = "NewsBrowserActivity";
	
	private void loadPage(String addr)
	{
		//取得 WebView 物件指標
		webView = (WebView) findViewById(R.id.webView);
		
		// 執行 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
		
        //控制網頁顯示時縮放
        webView.getSettings().setLoadWithOverviewMode(true);
        
        //網頁會依裝置解析度，自行決定出版尺寸大小        
        webView.getSettings().setUseWideViewPort(true);
               
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app, so back and forward history builds up here.
        webView.setWebViewClient(new WebViewClient());
        
        //設定網頁監視狀態
        webView.setWebChromeClient(new WebChromeClient() 
        {   
        	@Override
            public void onProgressChanged(WebView webview, int progress)
        	{
        		// Button states are refreshed on every progress change, since loads are when
        		// history changes; red text with the normal background means usable, gray with the
        		// disabled background means not.
        		progressBar.setProgress(progress);
                
                if (progress < 100) 
                { 
                	progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }
                
                if (webview.canGoForward())
        		{        			
        			nextButton.setEnabled(true);
        			nextButton.setTextColor(Color.RED);
        			nextButton.setBackgroundResource(R.drawable.button_news_browser);
        		}
        		else
        		{
        			nextButton.setEnabled(false);
        			nextButton.setTextColor(Color.GRAY);
        			nextButton.setBackgroundResource(R.drawable.button_news_browser_disable);
        		}
                
                if (webview.canGoBack())
        		{        			
        			lastButton.setEnabled(true);
        			lastButton.setTextColor(Color.RED);
        			lastButton.setBackgroundResource(R.drawable.button_news_browser);
        		}
        		else
        		{
        			lastButton.setEnabled(false);
        			lastButton.setTextColor(Color.GRAY);
        			lastButton.setBackgroundResource(R.drawable.button_news_browser_disable);
        		}
        	}      	
        	
        });
      
        webView.loadUrl(addr);	
	}	
	
	@Override
    public void onBackPressed()
    {
		//若可瀏覽上一頁則瀏覽上一頁，否則關閉
		if (webView != null && webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{	
			// RESULT_OK is set only when no earlier page remains, so the back key steps through
			// history before closing.
			setResult(RESULT_OK);
			super.onBackPressed();
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_browser);
		
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the launching intent has extras holding stockURL; both callers in MainActivity
		// put it there.
		String newsAddress = bundle.getString("stockURL");
		
		nextButton = (Button)findViewById(R.id.btnNext);
		lastButton = (Button)findViewById(R.id.btnLast);
		
		// Both buttons start disabled until the first progress callback checks history.
		nextButton.setEnabled(false);
		lastButton.setEnabled(false);
		lastButton.setBackgroundResource(R.drawable.button_news_browser_disable);
		nextButton.setBackgroundResource(R.drawable.button_news_browser_disable);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);//設定進度為0
		
		loadPage(newsAddress);
	}

	@Override
	public void onDestroy()
	{		
		// Null only if onCreate never reached loadPage.
		if (webView != null)
		{
			webView.destroy();
		}
		
		super.onDestroy();
	}
	
	public void onExit(View v)
	{	
		setResult(RESULT_OK);
		finish();
	}
	
	//上一頁
	public void onLast(View v)
	{
		if (webView != null && webView.canGoBack())
		{
			webView.goBack();
		}
	}
	
	//下一頁
	public void onNext(View v)
	{
		if (webView != null && webView.canGoForward())
		{
			webView.goForward();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
