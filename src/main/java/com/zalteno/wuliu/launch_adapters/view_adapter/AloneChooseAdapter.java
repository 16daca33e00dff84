/*
 * Turns a list of AloneChooseModel entries into rows that each show the entry's name, with at most
 * one row highlighted. A caller stores the highlighted index through setSelectedPosition, and each
 * later getView call compares that index with the row's position to choose a grey or a white
 * background. Rows are recycled, and each row keeps its view cache in its tag.
 */
package com.zalteno.wuliu.launch_adapters.view_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.launch_adapters.model.AloneChooseModel;
import com.zalteno.wuliu.launch_adapters.viewcache.AloneChooseViewCache;

import java.util.List;

public class AloneChooseAdapter extends ArrayAdapter<AloneChooseModel>{


	private TextView content;
	private ListView listView = null;
	private List<AloneChooseModel> image_Texts;
	private LinearLayout contentLayout;
	
	/**
	 * -1 matches no position, so no row is highlighted until a caller sets one.
	 */
	private int selectedPosition = -1;// 选中的位置
	
	public AloneChooseAdapter(Activity activity,  List<AloneChooseModel> image_Texts, ListView listView) { 
		
		super( activity, 0 , image_Texts);
		this.listView=listView;
		this.image_Texts=image_Texts;
	}
	
	@Override
	public int getCount() {
		return image_Texts.size();
	}

	@Override
	public AloneChooseModel getItem(int position) {
		return image_Texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 /**
	  * This only stores the index: rows already on screen keep their look until the list binds
	  * them again.
	  */
	 public void setSelectedPosition(int position) { 
	        selectedPosition = position; 
	    } 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		AloneChooseViewCache viewCache;
		// A recycled row's tag holds the cache, because every row this adapter creates gets its
		// cache attached here.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_alone_choose, null);
			viewCache = new AloneChooseViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (AloneChooseViewCache) rowView.getTag();

		}

		AloneChooseModel item = getItem(position);

		contentLayout=viewCache.getContentLayout();
		content=viewCache.getContent();
		String name=item.getName();
		content.setText(name);
		
		// Both branches set all three states, because a recycled row may still show the highlight
		// of the position it held before.
		if (selectedPosition == position) { 
			contentLayout.setSelected(true);
			contentLayout.setPressed(true);
			contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_divider_dedede));
        }else{
        	contentLayout.setSelected(false);
			contentLayout.setPressed(false);
			contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}

		return rowView;
	}
}
