/*
 * Binds a list of PhotoChooseModel entries to grid cells, each showing a photo loaded with Glide
 * and a delete icon. getView reuses a recycled cell by reading the PhotoChooseViewCache from its
 * tag, or inflates photo_choose and attaches a new cache. A tap on a cell's delete icon is handed
 * back, with that cell's position, to the DeletePhotoClickListener given to the constructor. The
 * adapter itself never removes items from the list.
 */
package com.zalteno.wuliu.launch_adapters.view_adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.custom_view.CustomGridView;
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel;
import com.zalteno.wuliu.launch_adapters.viewcache.PhotoChooseViewCache;

import java.util.List;

public class PhotoChooseAdapter extends ArrayAdapter<PhotoChooseModel> {

    /**
     * Overwritten on every getView call, so these two fields only ever hold the views of the last
     * cell bound, not per-cell state.
     */
    private ImageView photo;
    private ImageView delete_image;
    private CustomGridView gridView;
    /**
     * May be null, in which case delete taps are ignored.
     */
    private DeletePhotoClickListener deletePhotoClickListener;

    public PhotoChooseAdapter(Activity activity, List<PhotoChooseModel> image_Texts, CustomGridView gridView, DeletePhotoClickListener deletePhotoClickListener) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default row.
        super(activity, 0, image_Texts);
        this.gridView = gridView;
        this.deletePhotoClickListener = deletePhotoClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because the constructor only accepts an Activity as the context; the
        // activity supplies both the inflater and the Glide scope.
        final Activity activity = (Activity) getContext();
        View rowView = convertView;

        final PhotoChooseViewCache viewCache;
        // Every cell created here gets its cache as the tag, which is what lets the recycled
        // branch cast the tag without checking it.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.photo_choose, null);

            viewCache = new PhotoChooseViewCache(rowView);
            rowView.setTag(viewCache);

        } else {
            viewCache = (PhotoChooseViewCache) rowView.getTag();
        }

        PhotoChooseModel item = getItem(position);

        photo = viewCache.getPhoto();
        String Url = item.getPhotoUrl();

        Log.d("UrlUrl", "Url===" + Url);

        // Empty and the literal text "null" both skip loading; the cell then shows the placeholder
        // instead of the image it had before recycling. A null URL would throw here.
        if (!Url.equals("") && !Url.equals("null")) {
            Glide.with(activity).load(Url).placeholder(R.mipmap.icon_def_no_pictrue).into(photo);
        } else {
            // Loading a null model through Glide, instead of skipping the call, replaces any
            // request still attached to the recycled ImageView.
            Glide.with(activity).load((String) null).placeholder(R.mipmap.icon_def_no_pictrue).into(photo);
        }

        delete_image = viewCache.getDelete_image();
        // A fresh listener is set on each bind, so a recycled cell reports its current position
        // rather than the one it was created for.
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deletePhotoClickListener != null) {
                    deletePhotoClickListener.onDeletePhotoClick(view,position);
                }
            }
        });


        return rowView;
    }


    //回调型接口
    public interface DeletePhotoClickListener {
        /**
         * view is the delete icon that was tapped and position is its cell's adapter index, for
         * example 2 for the third photo.
         */
        void onDeletePhotoClick(View view, int position);
    }

}
