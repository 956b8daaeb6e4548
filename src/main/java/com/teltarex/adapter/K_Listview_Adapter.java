/*
 * Shows a list of videos, each row holding a thumbnail, a title and three fields filled from
 * format string resources with the item's time, category name and country values. Recycled row
 * views keep their child views in a Holder stored as the view's tag, and each bind refills every
 * field from the item at the position, so nothing from an earlier item stays on a reused row.
 * Thumbnails load through the shared ImageLoader with BitmapUtil's display options.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarex.R;
import com.teltarex.model.VideoModel;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 视频列表的适配器
 *
 */

public class K_Listview_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in, so the count and rows follow the caller's list once the
     * adapter is notified of a change.
     */
    private List<VideoModel> listitems;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public K_Listview_Adapter(Context context, ArrayList<VideoModel> listitems) {
        this.context = context;
        this.listitems = listitems;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listitems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A null convertView means no row is free to reuse; the layout is inflated and its five
        // child views are looked up once, then read from the tag on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_item_layout, null);
            holder = new Holder();
            holder.k_listview_item_image = (ImageView) convertView.findViewById(R.id.k_listview_item_image);
            holder.k_listview_title = (TextView) convertView.findViewById(R.id.k_listview_title);
            holder.k_listview_item_time = (TextView) convertView.findViewById(R.id.k_listview_item_time);
            holder.k_listview_item_category = (TextView) convertView.findViewById(R.id.k_listview_item_category);
            holder.k_listview_item_country = (TextView) convertView.findViewById(R.id.k_listview_item_country);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //准备数据
        VideoModel item = listitems.get(position);

        holder.k_listview_title.setText(item.getTitle());
        // Each resource string is a String.format template taking the item's value as its one
        // argument; the lookup runs on every bind.
        holder.k_listview_item_time.setText(String.format(context.getResources().getString(R.string.k_listview_item_time), item.getLongtime()));
        holder.k_listview_item_category.setText(String.format(context.getResources().getString(R.string.k_listview_item_category), item.getClassTypeName()));
        holder.k_listview_item_country.setText(String.format(context.getResources().getString(R.string.k_listview_item_country), item.getFrom()));

        // Runs on every bind so a reused ImageView shows the current item's image path rather than
        // the one it had before.
        imageLoader.displayImage(item.getImgPath(), holder.k_listview_item_image, BitmapUtil.getImageLoaderOption());
        return convertView;
    }

    static class Holder {
        ImageView k_listview_item_image;
        TextView k_listview_title, k_listview_item_time, k_listview_item_category, k_listview_item_country;
    }
}
