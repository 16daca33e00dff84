/*
 * Turns NewsModel entries into rows with a title, a time and a picture. The picture view shrinks
 * to zero size when an entry has no picture URL. The layout's own picture size is recorded each
 * time a row is inflated, and that size is put back whenever a recycled row, possibly shrunk
 * earlier, shows a picture again.
 */
package com.zalteno.wuliu.launch_adapters.view_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.launch_adapters.model.NewsModel;
import com.zalteno.wuliu.launch_adapters.viewcache.NewsViewCache;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsModel> {

	private ImageView news_pic;
	private TextView title;
	private TextView time;
	
	private ListView listView = null;

	/**
	 * Picture size read from the layout. All rows share it: it is written on each inflation and
	 * read whenever a picture is shown.
	 */
	private int picWidth;
	private int picHeight;
	
	public NewsAdapter(Activity activity, List<NewsModel> image_Texts, ListView listView) { 
		
		super( activity, 0 , image_Texts);
		this.listView=listView;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		NewsViewCache newsViewCache;

		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.fragment_home_news_display, null);
			newsViewCache = new NewsViewCache(rowView);
			rowView.setTag(newsViewCache);
			// These parameters are read before any bind has changed them, so they hold the size
			// the layout declares.
			ViewGroup.LayoutParams defPara = newsViewCache.getNews_pic().getLayoutParams();
			picWidth = defPara.width;
			picHeight = defPara.height;
		} else {
			newsViewCache = (NewsViewCache) rowView.getTag();

		}
		NewsModel item = getItem(position);

		title = newsViewCache.getTitle();
		title.setText(item.getTitle());
		
		time = newsViewCache.getTime();
		// Appending "" turns the value into text, so a null time shows as "null".
		time.setText(item.getTime()+"");
		
		String newsPicUrl = item.getNewsPicUrl();
		news_pic = newsViewCache.getNews_pic();
		if (newsPicUrl != null && !"".equals(newsPicUrl)) {
			// The size is restored here because this row may have been shrunk to 0×0 for an
			// earlier entry with no picture.
			ViewGroup.LayoutParams picPara = news_pic.getLayoutParams();
			picPara.width = picWidth;
			picPara.height = picHeight;
			news_pic.setLayoutParams(picPara);
			Glide.with(rowView.getContext()).load(newsPicUrl).placeholder(R.mipmap.icon_def_no_pictrue).into(news_pic);
		} else {
			// Clears the bitmap left over from the row's previous entry before the view shrinks.
			news_pic.setImageBitmap(null);

			// 无图片时把图片控件缩为 0 尺寸
			ViewGroup.LayoutParams para = news_pic.getLayoutParams();
			para.height = 0;
			para.width = 0;
			news_pic.setLayoutParams(para);
		}

		return rowView;
	}
}
