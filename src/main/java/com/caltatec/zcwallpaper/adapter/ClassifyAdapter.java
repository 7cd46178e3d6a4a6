/*
 * Shows a list of resources in a RecyclerView, one card each with a title and an image loaded
 * asynchronously through the shared ImageLoader. Each card's container carries the resource id as
 * its view tag, and a click hands that id to the listener registered through
 * setOnItemClickListener. The adapter keeps the list it was given rather than a copy, so callers
 * that change it must notify the adapter themselves.
 */
package com.caltatec.zcwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.ResourceInfo;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<ResourceInfo> items;
    DisplayImageOptions imageOptions;

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(String id);
    }

    public ClassifyAdapter(Context context, List<ResourceInfo> list){
        inflater = LayoutInflater.from(context);
        items = list;

        // Shared by every bind. Missing or failed URLs show image404, and a recycled view is
        // cleared before loading so an old picture never lingers. Images are cached in memory and
        // on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image404)
                .showImageOnFail(R.drawable.image404)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every position gets an ImageViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder;

        View view = inflater.inflate(R.layout.classify_single_img, parent, false);
        viewHolder = new ImageViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ResourceInfo info = items.get(position);
        ImageViewHolder viewHolder = (ImageViewHolder)holder;

        if (viewHolder != null) {
            String url = info.getFullPath();
            // The click handler reads the id back from the tag at click time, so it reports the
            // item the view currently shows.
            viewHolder.container.setTag(info.getId());
            viewHolder.name.setText(info.getTitle());
            ImageLoader.getInstance().displayImage(url, viewHolder.image, imageOptions);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after binding still
                    // receives clicks; with none set, clicks are ignored.
                    if (listener != null)
                        listener.onItemClick(v.getTag().toString());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public LinearLayout container;
        public TextView name;

        public ImageViewHolder(View convertView) {
            super(convertView);
            image = (ImageView) convertView.findViewById(R.id.iv_img);
            container = (LinearLayout) convertView.findViewById(R.id.ll_img_container);
            name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
