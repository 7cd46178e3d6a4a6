/*
 * Fills a vertical LinearLayout with rows of three wallpaper thumbnails, inflating one row layout
 * per group of three items. Each image loads through the shared ImageLoader. The constructor
 * builds the rows, and each filled cell carries its item id as a tag. A tap reports that id, plus
 * the caller's tag string, to the listener. The listener and tag are read at click time, so
 * setOnImageClickListener may be called after the rows exist.
 */
package com.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import java.util.List;

public class ImageGrid {

    private LayoutInflater inflater;
    private LinearLayout container;
    private List<WallpaperItem> items;
    /**
     * Fixed at 3 to match the three cell containers in the row layout.
     */
    private int columns = 3;
    private int rowCount = 0;
    DisplayImageOptions imageOptions;
    private OnImageClickListener listener;
    private String tag = "";

    public interface OnImageClickListener{
        void onImageClick(String id, String tag);
    }

    public ImageGrid(Context context, LinearLayout cc, List<WallpaperItem> list){

        // With a null context, nothing is set up and no rows are built.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            container = cc;
            items = list;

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

            // Ceiling division: 7 items give 7/3 = 2 with remainder 1, so 3 rows; 6 items give
            // exactly 2, and an empty list gives 0 rows.
            if(list.size()%columns==0){
                rowCount = list.size()/columns;
            }else{
                rowCount = list.size()/columns + 1;
            }

            buildRows();
        }
    }

    /**
     * Each call inflates and appends rowCount more rows, leaving any rows added earlier in place.
     */
    public void buildRows(){
        for(int i=0; i<rowCount; i++){

            View gridRow = inflater.inflate(R.layout.vertical_image_item, container, false);

            LinearLayout ll_img_container1 = (LinearLayout)gridRow.findViewById(R.id.ll_img_container1);
            LinearLayout ll_img_container2 = (LinearLayout)gridRow.findViewById(R.id.ll_img_container2);
            LinearLayout ll_img_container3 = (LinearLayout)gridRow.findViewById(R.id.ll_img_container3);

            ImageView iv_img1 = (ImageView)gridRow.findViewById(R.id.iv_img1);
            ImageView iv_img2 = (ImageView)gridRow.findViewById(R.id.iv_img2);
            ImageView iv_img3 = (ImageView)gridRow.findViewById(R.id.iv_img3);

            // The first cell always has an item, since row i < rowCount means i*3 is below the
            // list size.
            WallpaperItem item = items.get(i*columns);
            String url = item.getFullPath();
            ll_img_container1.setTag(item.getId());
            ImageLoader.getInstance().displayImage(url, iv_img1, imageOptions);
            ll_img_container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onImageClick(v.getTag().toString(), tag);
                }
            });

            // In the last row of 7 items, index 6 fills cell 1 while 7 and 8 are past the end.
            // Cells 2 and 3 then get no image, tag or click handler and show whatever the layout
            // defines.
            if(i*columns+1 < items.size()){
                item = items.get(i*columns+1);
                url = item.getFullPath();
                ll_img_container2.setTag(item.getId());
                ImageLoader.getInstance().displayImage(url, iv_img2, imageOptions);
                ll_img_container2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onImageClick(v.getTag().toString(), tag);
                    }
                });
            }

            if(i*columns+2 < items.size()){
                item = items.get(i*columns+2);
                url = item.getFullPath();
                ll_img_container3.setTag(item.getId());
                ImageLoader.getInstance().displayImage(url, iv_img3, imageOptions);
                ll_img_container3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onImageClick(v.getTag().toString(), tag);
                    }
                });
            }

            // The row was inflated with attachToRoot false and is added here, so it carries layout
            // params generated by container.
            container.addView(gridRow);
        }
    }

    /**
     * t is stored and passed back unchanged with every click.
     */
    public void setOnImageClickListener(OnImageClickListener clickListener, String t) {
        listener = clickListener;
        tag = t;
    }
}
