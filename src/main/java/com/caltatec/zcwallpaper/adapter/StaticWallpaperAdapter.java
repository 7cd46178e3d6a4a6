/*
 * Builds ViewPager pages that each show one static wallpaper, with owner info, the image scaled to
 * a fixed width, and banner ads. Each page view is inflated once, cached by position in a
 * SparseArray, and re-added on later instantiateItem calls instead of being rebuilt. A page loads
 * one banner as soon as it is built, and a second one the first time its scroll view reaches the
 * bottom. Taps on the image go to the listener set through setOnWallpaperClickListener.
 */
package com.caltatec.zcwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.views.BottomScrollView;
import com.views.CircleImageView;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import java.util.List;

public class StaticWallpaperAdapter extends PagerAdapter {
    private Context context;
    private List<WallpaperItem> items;
    private DisplayImageOptions imageOptions;
    /**
     * Page views by position; entries are never removed, so a page revisited after destroyItem
     * keeps its loaded image and banners.
     */
    private SparseArray<View> views;
    /**
     * Target image width in pixels, given by the caller; every loaded image is stretched or shrunk
     * to it.
     */
    private int imageWidth = 0;
    private OnWallpaperClickListener listener;

    public interface OnWallpaperClickListener{
        void onWallpaperClick();
    }

    public StaticWallpaperAdapter(Context context, List<WallpaperItem> items, int width){
        this.context = context;
        this.items = items;
        imageWidth = width;
        // The initial capacity is only a hint; positions are added as pages are first shown.
        views = new SparseArray<View>(items.size());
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

    // Scales the image view to the configured width, keeping the bitmap's aspect ratio
    private void fitImageToWidth(View view, Bitmap b){
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();

        // A 1000x1500 bitmap with imageWidth 720 gets height 1500*720/1000 = 1080, and integer
        // division drops any remainder. The cast below needs RelativeLayout params, so the image
        // view has to sit inside a RelativeLayout.
        int h = bHeight*imageWidth/bWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = h;

        ((ImageView)view).setImageBitmap(b);
    }

    /**
     * Resizing happens only in onLoadingComplete. On failure, the image404 placeholder keeps the
     * view's layout size.
     */
    private void loadImage(String url, final ImageView imageView){
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fitImageToWidth(view, loadedImage);
            }
        });
    }

    private BannerView addBannerAd(FrameLayout container){
        // The cast throws ClassCastException unless the adapter was built with a
        // StaticWPInfoActivity context.
        StaticWPInfoActivity activity = (StaticWPInfoActivity)context;
        // 创建Banner实例
        BannerView adView = new BannerView(activity, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        adView.setRefresh(0);
        adView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(),
                                adError.getErrorMsg()));
            }
        });
        // Each call adds another BannerView to the same container, so one page can end up holding
        // two banners.
        container.addView(adView);
        return adView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view skips inflation and binding and is only re-added to the container.
        View view = views.get(position);
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.staticwp_viewpager_item, container, false);
            WallpaperItem item = items.get(position);
            if (view != null && item != null) {
                CircleImageView civ = (CircleImageView)view.findViewById(R.id.civ_owner);
                TextView owner = (TextView)view.findViewById(R.id.tv_owner_name);
                TextView date = (TextView)view.findViewById(R.id.tv_owner_date);
                ImageView staticwp_iv = (ImageView)view.findViewById(R.id.iv_static_wallpaper);
                final FrameLayout bannerContainer = (FrameLayout)view.findViewById(R.id.bannerContainer);
                civ.setImageResource(R.drawable.user_default);
                owner.setText(item.getIcon());
                date.setText(item.getTitle());
                loadImage(item.getFullPath(), staticwp_iv);
                staticwp_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onWallpaperClick();
                    }
                });

                // The first banner loads right away; the scroll listener below adds at most one
                // more.
                addBannerAd(bannerContainer).loadAD();

                BottomScrollView scrollView = (BottomScrollView)view.findViewById(R.id.sv_container);
                scrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
                    // One flag for each page.
                    private boolean adLoaded = false;

                    @Override
                    public void onScrollToBottom(boolean bottom) {
                        // bottom is true when BottomScrollView reports the vertical scroll clamped
                        // at a nonzero position, which is the bottom edge. adLoaded keeps repeated
                        // over-scrolls from adding more banners.
                        if (bottom && !adLoaded) {
                            addBannerAd(bannerContainer).loadAD();
                            adLoaded = true;
                        }
                    }
                });
            }

            // Cached even when the item was null, in which case the page stays unbound.
            views.put(position, view);
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for this position rather than the passed object; both are the
        // same view, since instantiateItem returns the cached one.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setOnWallpaperClickListener(OnWallpaperClickListener l){
        listener = l;
    }
}
