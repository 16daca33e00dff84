/*
 * Turns each Car_TransferModel into a row with a picture, a vehicle type, up to three spec lines,
 * an urgent badge and a call button. getView reuses rows through the view cache kept in each row's
 * tag. It formats the first two spec lines by matching the type text against fixed names. Taps on
 * the call button go to the CallListener together with the row's position. Every view a row shows
 * is set again on each bind, because recycled rows keep the text and visibility of the position
 * they showed before.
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
import com.zalteno.wuliu.launch_adapters.interfaces;
import com.zalteno.wuliu.launch_adapters.model.Car_TransferModel;
import com.zalteno.wuliu.launch_adapters.viewcache.Car_TransferViewCache;

import java.util.List;

public class Car_TransferAdapter extends ArrayAdapter<Car_TransferModel> {


	private ImageView displayCarPictrue;
	private TextView carType;
	private TextView carType1;
	private TextView carType2;
	private TextView carType3;
	private TextView isTop;
	private TextView call;
	
	private ListView listView = null;
	/**
	 * Receives call-button taps; when it is null, taps do nothing.
	 */
	private interfaces.CallListener callListener;
	
	public Car_TransferAdapter(Activity activity, List<Car_TransferModel> image_Texts, ListView listView, interfaces.CallListener callListener) {
		super( activity, 0 , image_Texts);
		this.listView=listView;
		this.callListener = callListener;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		Car_TransferViewCache car_TransferViewCache;

		// A new row is inflated and its cache stored in its tag; a recycled row's cache is read
		// back from that tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_car_transfer, null);
			car_TransferViewCache = new Car_TransferViewCache(rowView);
			rowView.setTag(car_TransferViewCache);
		} else {
			car_TransferViewCache = (Car_TransferViewCache) rowView.getTag();

		}

		Car_TransferModel item = getItem(position);

		String car_pictrueUrl = item.getDisplayCarPictrue();
		displayCarPictrue = car_TransferViewCache.getDisplayCarPictrue();
		// A missing or empty URL shows the logo directly; a present URL shows the logo as a
		// placeholder until Glide finishes loading.
		if (car_pictrueUrl != null && !"".equals(car_pictrueUrl)) {
			Glide.with(activity).load(car_pictrueUrl).placeholder(R.mipmap.logo).into(displayCarPictrue);
		} else {
			displayCarPictrue.setImageResource(R.mipmap.logo);
		}

		// 车辆信息
		carType = car_TransferViewCache.getCarType();
		carType1 = car_TransferViewCache.getCarType1();
		carType2 = car_TransferViewCache.getCarType2();
		carType3 = car_TransferViewCache.getCarType3();

		carType.setText(item.getCarType());

		// getCarType is dereferenced on each branch test, so the type must not be null. For 普通车 or
		// 翻斗车 with values "4.2" and "2.3", the two spec lines read 长4.2米 and 宽2.3米.
		if(item.getCarType().equals("普通车") || item.getCarType().equals("翻斗车")){
			// The null check runs before equals, so a null getCarType1 is treated as empty; the literal
			// "null" string is treated as empty too.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText("长"+item.getCarType1()+"米");
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText("宽"+item.getCarType2()+"米");
			}else{
				// An empty second spec stays visible with blank text, so it keeps its place in the
				// row.
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("微型车") ||
				item.getCarType().equals("中型车") ||
				item.getCarType().equals("牵引车")){
			// For these three types the first spec is shown as given, and the second becomes a
			// length: "6" gives 长6米.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText("长"+item.getCarType2()+"米");
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("吊车")){
			// For 吊车, the values 20吨 and 25吨 already carry their unit and are shown with the
			// second spec as given. Any other value, for example "50", gets the unit appended as
			// 50吨, and the second spec is cleared.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				if(item.getCarType1().equals("20吨")||item.getCarType1().equals("25吨")){
					carType1.setText(item.getCarType1());
					if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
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
			// For 自卸吊 the unit goes on the first spec ("8" gives 8吨), and the second spec is shown
			// as given.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1()+"吨");
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2());
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("压路机")){
			// For 压路机 the second spec is a weight: "12" gives 12吨.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2()+"吨");
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("挖机") || item.getCarType().equals("铲车") || item.getCarType().equals("平地机")){
			// These three machine types show both specs as given, with no unit added.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2());
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else if(item.getCarType().equals("洒水车")){
			// For 洒水车 the second spec is a volume: "10" gives 10立方.
			if(item.getCarType1()!=null&& !item.getCarType1().equals("")&&!item.getCarType1().equals("null")){
				carType1.setText(item.getCarType1());
			}else{
				carType1.setText("");
			}
			if(item.getCarType2()!=null&& !item.getCarType2().equals("")&&!item.getCarType2().equals("null")){
				carType2.setText(item.getCarType2()+"立方");
			}else{
				carType2.setVisibility(View.VISIBLE);
				carType2.setText("");
			}
		}else{
			// Any type text that matches no branch, including one that differs only by spacing,
			// clears both spec lines.
			carType1.setText("");
			carType2.setText("");
		}

		
		// The third spec is shown as given. When it is empty it stays visible with blank text.
		if(item.getCarType3()!=null&& !item.getCarType3().equals("")&&!item.getCarType3().equals("null")){
			carType3.setText(item.getCarType3());
		}else{
			carType3.setText("");
			carType3.setVisibility(View.VISIBLE);
		}

		// 加急
		isTop = car_TransferViewCache.getIsTop();
		// Both states are set because a recycled row may still carry the badge state of another
		// entry.
		if(item.getIsTop()){
			isTop.setVisibility(View.VISIBLE);
		}else{
			isTop.setVisibility(View.GONE);
		}

		// 打电话
		call = car_TransferViewCache.getCall();
		// A fresh listener on each bind replaces the previous position's listener, so a tap
		// reports the row's current position.
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callListener != null) {
					callListener.onCallClick(v, position);
				}
			}
		});

		return rowView;
	}
}
