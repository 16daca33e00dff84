/*
 * Turns each CarsModel into a row with a picture, a vehicle type, up to three spec lines, a call
 * button and an urgent badge. getView recycles rows through the view cache kept in each row's tag.
 * It formats the first two spec lines by matching the type text against fixed names. Taps on the
 * call button go to the CallListener together with the row's position. Each bind sets every view
 * it shows again, because a recycled row still holds the text and visibility of the entry it
 * showed before.
 */
package com.zalteno.wuliu.launch_adapters.view_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.launch_adapters.interfaces;
import com.zalteno.wuliu.launch_adapters.model.CarsModel;
import com.zalteno.wuliu.launch_adapters.viewcache.CarsViewCache;

import java.util.List;

public class CarsAdapter extends ArrayAdapter<CarsModel> {


	private ImageView displayCarPictrue;
	private TextView carType;

	private TextView carType1;
	private TextView carType2;

	private TextView carType3;
	private TextView isTop;
	private TextView call;

	private LinearLayout carType2Layout;
	private LinearLayout carType3Layout;
	
	private ListView listView = null;
	/**
	 * Receives call-button taps; when it is null, taps do nothing.
	 */
	private interfaces.CallListener callListener;
	
	public CarsAdapter(Activity activity, List<CarsModel> image_Texts, ListView listView, interfaces.CallListener callListener) {

		super( activity, 0 , image_Texts);
		this.listView=listView;
		this.callListener = callListener;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		CarsViewCache carsViewCache;

		// A recycled row's tag holds the cache that was stored when this adapter inflated that
		// row.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_cars, null);
			carsViewCache = new CarsViewCache(rowView);
			rowView.setTag(carsViewCache);
		} else {
			carsViewCache = (CarsViewCache) rowView.getTag();

		}

		CarsModel item = getItem(position);

		String car_pictrueUrl = item.getDisplayCarPictrue();
		displayCarPictrue = carsViewCache.getDisplayCarPictrue();
		// A missing or empty URL shows the logo; otherwise the logo is a placeholder until Glide
		// finishes loading.
		if (car_pictrueUrl != null && !"".equals(car_pictrueUrl)) {
			Glide.with(activity).load(car_pictrueUrl).placeholder(R.mipmap.logo).into(displayCarPictrue);
		} else {
			displayCarPictrue.setImageResource(R.mipmap.logo);
		}

		// 车辆信息
		carType = carsViewCache.getCarType();
		// The type text is dereferenced in each branch test below, so it must not be null.
		carType.setText(item.getCarType());
		carType1 = carsViewCache.getCarType1();

		carType2Layout = carsViewCache.getCarType2Layout();
		carType2 = carsViewCache.getCarType2();

		carType3Layout = carsViewCache.getCarType3Layout();
		carType3 = carsViewCache.getCarType3();

		// Spec formatting depends on the exact type string; a type matching no branch clears
		// carType1 and carType2.
		if(item.getCarType().equals("普通车") || item.getCarType().equals("翻斗车")){
			// A null value, "" and the string "null" all count as empty.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				// With values "4.2" and "2.3", the spec lines read 长4.2米 and 宽2.3米.
				carType1.setText("长"+item.getCarType1()+"米");
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText("宽"+item.getCarType2()+"米");
			}else{
				// An empty second spec stays visible with blank text, keeping its place in the
				// row.
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("微型车") ||
				item.getCarType().equals("中型车") ||
				item.getCarType().equals("牵引车")){
			// For 微型车, 中型车 and 牵引车 the first spec is shown as given, and the second becomes a
			// length: "6" gives 长6米.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText("长"+item.getCarType2()+"米");
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("吊车")){
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				// For 吊车, the values 20吨 and 25吨 already carry their unit and are shown with the
				// second spec as given. Any other value, for example "50", becomes 50吨, and the
				// second spec is cleared.
				if(item.getCarType1().equals("20吨")||item.getCarType1().equals("25吨")){
					carType1.setText(item.getCarType1());
					if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
						carType2.setText(item.getCarType2());
					}else{
						carType2.setVisibility(View.VISIBLE);
						carType2.setText("");
					}

				}else{
					carType1.setText(item.getCarType1()+"吨");

					carType2.setText("");
				}
			}else{
				carType1.setText("");
				carType2.setText("");
			}
			
		}else if(item.getCarType().equals("自卸吊")){
			// For 自卸吊 the first spec gets the weight unit ("8" gives 8吨), and the second spec is
			// shown as given.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1()+"吨");
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2());
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("压路机")){
			// For 压路机 the second spec is a weight: "12" gives 12吨.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2()+"吨");
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("挖机") ){
			// Only 挖机 is matched here, so 铲车 and 平地机 fall through to the final branch and have
			// both spec lines cleared.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2());
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("洒水车")){
			// For 洒水车 the volume unit goes on the first spec ("10" gives 10立方), and the second
			// spec is shown as given.
			if(item.getCarType1()!=null&&!item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1()+"立方");
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&&!item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2());
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else{
			carType1.setText("");
			carType2.setText("");
		}

		// An empty carType3 is hidden with GONE; a filled one is made VISIBLE again.
		if(item.getCarType3()!=null&&!item.getCarType3().equals("")&&!item.getCarType3().equals("null")){
			carType3.setVisibility(View.VISIBLE);
			carType3.setText(item.getCarType3());
		}else{
			carType3.setVisibility(View.GONE);
			carType3.setText("");
		}
		
		// 打电话
		call = carsViewCache.getCall();
		// A fresh listener on each bind replaces the one from the row's previous entry, so a tap
		// reports the current position.
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callListener != null) {
					callListener.onCallClick(v, position);
				}
			}
		});

		// 加急
		isTop = carsViewCache.getIsTop();
		// Both states are set because a recycled row may still show the badge of another entry.
		if (item.getIsTop()) {
			isTop.setVisibility(View.VISIBLE);
		} else {
			isTop.setVisibility(View.GONE);
		}

		return rowView;
	}
}
