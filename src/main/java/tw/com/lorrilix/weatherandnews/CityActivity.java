/*
 * Picks one city from array_city: the row named by the CurrentCity extra (row 0 if it is absent)
 * starts checked, and a tap returns that row's position as selectedIndex with RESULT_OK, then
 * closes.
 */
package tw.com.lorrilix.weatherandnews;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tw.com.lorrilix.sgweatherandnews.R;

public class CityActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//列出城市，並標示目前的城市
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.array_city)));
		// Must be set before setItemChecked, which has no effect while the list has no choice
		// mode.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(getIntent().getIntExtra("CurrentCity", 0), true);
	}
	
	//回傳選擇的城市代碼
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id)
	{
		setResult(RESULT_OK, new Intent().putExtra("selectedIndex", position));
		finish();
	}
}
