/*
 * Drives a paged wallpaper grid in a RecyclerView made of three kinds of rows. Wallpaper image
 * cells and full-width native express ad rows come from the list, and one footer row after the
 * last item shows loading progress and asks for the next page. An item counts as an ad when its
 * cover is the string "ad_type", and its ad view comes from the item itself. In the loading state,
 * each bind of the footer calls onLoadMore, so scrolling the footer into view is what triggers
 * paging. Callers report results through setFooterState or pageFailed, and the same listener
 * receives the id of a tapped wallpaper.
 */
package com.caltatec.zcwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.media.util.ToastUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value other than image
     * or ad as the footer.
     */
    private final int TYPE_IMAGE = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_AD = 2;
    /**
     * "footer_nodata" shows the no-data text for a moment. "footer_loading" shows the spinner and
     * asks for the next page. "footer_failed" hides both and turns back into "footer_loading", so
     * the next bind asks for the page again. Any other value leaves the footer untouched.
     */
    private String footerState = "footer_nodata";
    /**
     * The most recently bound footer holder, which updateFooter and the delayed hide act on; it
     * stays null until the footer is first bound.
     */
    private FooterViewHolder footerHolder = null;
    private Context context;
    private List<WallpaperItem> items;
    private OnWallpaperActionListener loadMoreListener;
    private DisplayImageOptions imageOptions;

    public interface OnWallpaperActionListener {
        void onItemClick(String id);

        void onLoadMore();
    }

    public WallpaperAdapter(Context context, List<WallpaperItem> list) {
        this.context = context;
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
    }

    /**
     * Applies footerState to the current footer holder. Until a footer has been bound nothing
     * happens here, and the stored state is applied on the first bind. In the loading state the
     * listener is called every time this runs, both from setFooterState and from each bind of the
     * footer.
     */
    private void updateFooter() {
        if (footerHolder != null) {
            if (footerState.equals("footer_nodata")) {
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadingText.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setText(context.getString(R.string.nodata_str));
                hideFooterTextDelayed();
            } else if (footerState.equals("footer_loading")) {
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setText(context.getString(R.string.loading_str));
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            } else if (footerState.equals("footer_failed")) {
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadingText.setVisibility(View.GONE);
                footerState = "footer_loading";
            }
        }
    }

    private void hideFooterTextDelayed() {
        // A Handler created here posts to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread that binds views. After 1000 ms it hides the
        // text of whichever footer holder is current at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (footerHolder != null)
                    footerHolder.loadingText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 10 items give 11 positions, with the footer at position
        // 10.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return TYPE_FOOTER;
        } else {
            // Ad items are marked by the cover value "ad_type"; every other item is an image cell.
            String cover = items.get(position).getCover();
            if ("ad_type".equals(cover))
                return TYPE_AD;
            else
                return TYPE_IMAGE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View convertView = null;
        if (viewType == TYPE_IMAGE) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vertical_single_image, parent, false);
            viewHolder = new ImageViewHolder(convertView);
        } else if (viewType == TYPE_AD) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express_ad, parent, false);
            viewHolder = new AdViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.recyclerview_list_footer, parent, false);
            viewHolder = new FooterViewHolder(convertView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            WallpaperItem item = items.get(position);
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            if (viewHolder != null) {
                String url = item.getFullPath();
                // The id goes on the tag and is read back at click time, so the handler reports
                // the item this view currently shows.
                viewHolder.container.setTag(item.getId());
                ImageLoader.getInstance().displayImage(url, viewHolder.image, imageOptions);
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks use the same listener as paging; with none set, they are ignored.
                        if (loadMoreListener != null)
                            loadMoreListener.onItemClick(v.getTag().toString());
                    }
                });
            }
        } else if (holder instanceof AdViewHolder) {
            // An ad item must carry an ad view. That view moves between containers as rows are
            // recycled, so it sits in at most one container at a time.
            WallpaperItem item = items.get(position);
            AdViewHolder viewHolder = (AdViewHolder) holder;
            if (viewHolder != null) {
                // 广告数据
                NativeExpressADView nativeExpressADView = item.getAdView();
                // 展示广告容器
                if (viewHolder.adContainer.getChildCount() > 0 && viewHolder.adContainer.getChildAt(0) == nativeExpressADView) {
                    // 该view已经add到了一个viewGroup中,不需要再次addView
                } else {
                    // 注意：容器复用时必须先removeAllViews，否则会出它可能已经有一个child view，从而产生crash
                    if (viewHolder.adContainer.getChildCount() > 0) {
                        viewHolder.adContainer.removeAllViews();
                    }
                    // 将,view 添加至 ViewGroup 前，需要检查 View 是否已经被addView了
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    viewHolder.adContainer.addView(nativeExpressADView);
                    // 调用 render 方法后，sdk 才会开始展示广告
                    nativeExpressADView.render();
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // Remembering the holder lets setFooterState update the footer later without a rebind.
            footerHolder = (FooterViewHolder) holder;
            updateFooter();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only a GridLayoutManager that is set before the adapter is attached gets the span
        // lookup. Other managers keep their defaults, and staggered grids are handled in
        // onViewAttachedToWindow.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Footer and ad rows span the full width of the grid
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With span count 3, footer and ad positions get span 3 and each image
                        // gets 1, so ads and the footer fill a whole row.
                        int spanSize = 1;
                        if (getItemViewType(position) == TYPE_FOOTER) {
                            spanSize = gridLayoutManager.getSpanCount();
                        } else if (getItemViewType(position) == TYPE_AD) {
                            spanSize = gridLayoutManager.getSpanCount();
                        }
                        return spanSize;
                    }
                });
            }
        }
    }

    public void setOnLoadMoreListener(OnWallpaperActionListener listener) {
        loadMoreListener = listener;
    }

    public void setFooterState(String state) {
        // Setting "footer_loading" after the footer has been bound calls onLoadMore at once.
        // Setting "footer_nodata" shows the no-data text and hides it a second later.
        footerState = state;
        updateFooter();
    }

    /**
     * A page that could not be loaded: says so, and from page 2 on goes back one page and stops the footer, which asks
     * for that page again when it next shows. Returns the page now counted as loaded; adapter may be null on page 1.
     */
    public static int pageFailed(WallpaperAdapter adapter, int pageNo, int currentPage) {
        ToastUtils.showToast("加载失败");
        // For example, a failure on page 3 returns 2, so the caller's next request is page 3
        // again. A failure on page 1 leaves currentPage unchanged and never touches adapter.
        if (pageNo > 1) {
            adapter.setFooterState("footer_failed");
            return pageNo - 1;
        }
        return currentPage;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // StaggeredGridLayoutManager needs full span set on each item view's own layout params.
        // Footer and ad rows get it here each time they attach, while image cells keep one column.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            if (holder instanceof FooterViewHolder) {
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
                }
            } else if (holder instanceof AdViewHolder) {
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
                }
            }
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LinearLayout container;

        public ImageViewHolder(View convertView) {
            super(convertView);
            image = (ImageView) convertView.findViewById(R.id.iv_img);
            container = (LinearLayout) convertView.findViewById(R.id.ll_img_container);
        }
    }

    /**
     * Footer widgets: the spinner and status text that updateFooter shows or hides.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;

        public FooterViewHolder(View convertView) {
            super(convertView);
            progressBar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
            loadingText = (TextView) convertView.findViewById(R.id.tv_loading);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdViewHolder(View convertView) {
            super(convertView);
            adContainer = (FrameLayout) convertView.findViewById(R.id.express_ad_container);
        }
    }
}
