/*
 * Turns each CargosModel into a row with a goods picture, a start-to-end route, the goods name
 * with a kg/m³ figure, the creation time, an urgent badge and a call button. Rows are recycled,
 * and each row keeps its view cache in its tag. Taps on the call button go to the CallListener
 * together with the row's position.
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
import com.zalteno.wuliu.launch_adapters.model.CargosModel;
import com.zalteno.wuliu.launch_adapters.viewcache.CargosViewCache;

import java.util.List;

public class CargosAdapter extends ArrayAdapter<CargosModel> {


	private ImageView display_cargos_photo;
	private TextView start_end_area;
	private TextView cargos_name_info;
	private TextView launch_time;
	private TextView is_top;
	private TextView call;
	

	private ListView listView = null;
	private interfaces.CallListener callListener;
	public CargosAdapter(Activity activity, List<CargosModel> image_Texts, ListView listView, interfaces.CallListener callListener) { 
		super( activity, 0 , image_Texts);
		this.listView=listView;
		this.callListener = callListener;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		CargosViewCache cargosViewCache;

		// A recycled row's tag holds the cache that was stored when this adapter inflated that
		// row.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_cargos, null);
			cargosViewCache = new CargosViewCache(rowView);
			rowView.setTag(cargosViewCache);
		} else {
			cargosViewCache = (CargosViewCache) rowView.getTag();

		}
		CargosModel item = getItem(position);
		display_cargos_photo = cargosViewCache.getDisplay_cargos_photo();
		String imageUrl = item.getImageUrl();
		// A missing or empty URL shows the logo; otherwise the logo is a placeholder until Glide
		// finishes loading.
		if (imageUrl != null && !imageUrl.equals("")) {
			Glide.with(activity).load(imageUrl).placeholder(R.mipmap.logo).into(display_cargos_photo);
		} else {
			display_cargos_photo.setImageResource(R.mipmap.logo);
		}
		start_end_area = cargosViewCache.getStart_end_area();
		// A begin area "A" and an end area "B" give "A——B". A null part is concatenated as the
		// text "null".
		start_end_area.setText(item.getBeginArea()+"——"+item.getEndArea());
		
		cargos_name_info = cargosViewCache.getCargos_name_info();
		// A goods name "Sand" with goods info "1.5" gives "Sand(1.5 kg/m³)".
		cargos_name_info.setText(item.getGoodsName()+"("+item.getGoodsInfo()+" kg/m³)");
		launch_time = cargosViewCache.getLaunch_time();
		launch_time.setText(item.getCreateTime());
		
		is_top = cargosViewCache.getIs_top();
		// Both states are set because a recycled row may still show the badge of another entry.
		if(item.getIsTop()){
			is_top.setVisibility(View.VISIBLE);
		}else{
			is_top.setVisibility(View.GONE);
		}

		call = cargosViewCache.getCall();
		// The listener is replaced on each bind, so a tap reports the position the row shows now.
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
