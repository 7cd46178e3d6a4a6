/*
 * Lists downloaded videos as rows showing a cached thumbnail, a shortened name and a formatted
 * size, and reports row taps by task id. On bind, a thumbnail file is looked up in the thumbnail
 * directory. When it is absent, a thumbnail is extracted from the video file and saved there, so
 * later binds decode the saved JPEG instead. The click listener reads the id from the row's tag,
 * which every bind sets.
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

import com.media.util.BitmapUtils;
import com.media.util.FileUtils;
import com.media.util.VideoThumbnailUtils;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.DownloadTask;
import com.caltatec.zcwallpaper.util.PathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater = null;
    private List<DownloadTask> videos;
    private OnItemClickListener listener;

    public VideoAdapter(Context context, List<DownloadTask> videos) {
        super();
        if(context != null){
            inflater = LayoutInflater.from(context);
        }
        this.videos = videos;
    }

    /**
     * Formats a byte count to two decimals with half-up rounding, in M above 1 MiB and otherwise
     * in K. For example, 1572864 becomes 1.5M, while exactly 1048576 is not above the limit and
     * becomes 1024.0K.
     */
    private String formatSize(long bytes) {
        float size;
        String unitStr;
        if(bytes > 1024 * 1024) {
            size = (float)bytes / 1024.0F / 1024.0F;
            unitStr = "M";
        }else{
            size = (float)bytes / 1024.0F;
            unitStr = "K";
        }
        BigDecimal b = new BigDecimal(size);
        size = b.setScale(2, 4).floatValue();
        return size + unitStr;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to baseDirectory/fileName; a file that cannot be
     * opened is only logged and nothing is written.
     */
    private void saveBitmap(String baseDirectory, String fileName, Bitmap bm) {
        File f = new File(baseDirectory, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            if (null != fos) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null != fos) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // videos must be non-null, because the list passed to the constructor is read directly.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(inflater != null){
            view = inflater.inflate(R.layout.vertical_single_video, parent, false);
        }

        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadTask task = videos.get(position);
        VideoViewHolder vh = (VideoViewHolder)holder;
        if(vh != null) {
            // The tag holds the task id, so the click listener reports whichever task was last
            // bound to this reused row.
            vh.container.setTag(task.getId()+"");
            String baseDirectory = PathHelper.getThumbnailDir();
            // The cache file name depends only on the task id, so each task keeps one thumbnail
            // across binds.
            String fileName = "localvideo_"+task.getId()+"_zc.jpg";
            String thumbnailFilePath = baseDirectory + "/" + fileName;
            Bitmap thumbnailBitmap;
            if(FileUtils.exists(thumbnailFilePath)) {
                thumbnailBitmap = BitmapUtils.decodeFile(thumbnailFilePath);
            }else{
                // Extraction runs on the binding thread only when no cached file exists, and a
                // null result is not saved, so it is tried again on the next bind.
                thumbnailBitmap = VideoThumbnailUtils.extractVideoThumbnail(task.getFilePath(),480,720,1);
                if(thumbnailBitmap != null){
                    saveBitmap(baseDirectory, fileName, thumbnailBitmap);
                }
            }
            // When there is no bitmap, the ImageView is cleared of the one bound before.
            vh.thumbnail.setImageBitmap(thumbnailBitmap);
            String videoName = task.getName();
            // Names longer than 11 characters are cut to their first 10, while an 11-character
            // name is kept whole.
            if (videoName.length() > 11) {
                videoName = videoName.substring(0,10);
            }
            vh.nameView.setText(videoName);
            // The value of getStartTime() is passed to formatSize as the byte count for the size
            // label.
            String sizeUnit = formatSize(task.getStartTime());
            vh.sizeView.setText(sizeUnit);
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onItemClick(v.getTag().toString());
                    }
                }
            });
        }
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four row views, looked up once from the inflated layout; they stay null when the
     * item view is null.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail;
        public LinearLayout container;
        public TextView nameView;
        public TextView sizeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            if(itemView != null){
                this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_img);
                this.container = (LinearLayout) itemView.findViewById(R.id.ll_img_container);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
                this.sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            }
        }
    }

    /**
     * Receives the task id in the string form stored in the row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(String taskId);
    }

}
