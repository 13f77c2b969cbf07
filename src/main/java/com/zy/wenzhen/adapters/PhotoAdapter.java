/*
 * Shows a grid of local photos with a fixed camera tile in front. Position 0 is always the camera
 * tile and position n shows photo n-1, so getItemCount is one more than the list and every photo
 * lookup subtracts one. Taps go to OnInteractionListener: the camera tile passes the whole list to
 * selectPhoto, and a photo tile passes its photo to selectItem. addPhoto and deletePic change the
 * shared list and redraw every tile.
 */
package com.zy.wenzhen.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.LocalPhoto;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    public static final int ITEM_TYPE_CAMERA = 100;
    public static final int ITEM_TYPE_PHOTO = 101;
    /**
     * Held as given and changed in place by addPhoto and deletePic, so the caller's list changes
     * too.
     */
    private final List<LocalPhoto> mList;
    /**
     * Must be set before any tile is tapped, since the click handler calls it directly.
     */
    private OnInteractionListener mListener;

    public PhotoAdapter(List<LocalPhoto> photoList) {
        mList = photoList;
    }


    public interface OnInteractionListener {

        //选择图片进行预览
        void selectItem(LocalPhoto localPhoto);

        //进入拍照界面
        void selectPhoto(List<LocalPhoto> localPhoto);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);


        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_adapter, parent, false);

        final PhotoViewHolder holder = new PhotoViewHolder(view);
        // The captured viewType stays correct because RecyclerView only reuses a holder for the
        // same type. The photo index is read at click time from the layout position, so a tap on
        // position 3 opens mList item 2.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == ITEM_TYPE_CAMERA) {
                    mListener.selectPhoto(mList);
                } else {
                    mListener.selectItem(mList.get(holder.getLayoutPosition() - 1));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_PHOTO) {
            LocalPhoto localPhoto = mList.get(position - 1);
            Uri uri = Uri.fromFile(new File(localPhoto.getPath()));
            // The file is decoded at about 100 by 100 with EXIF rotation applied; passing the old
            // controller lets Fresco reuse it for recycled rows.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(100, 100))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.ivPhoto.getController())
                    .setImageRequest(request)
                    .build();
            holder.ivPhoto.setController(controller);
        } else {
            // The camera tile always shows the same drawable resource.
            holder.ivPhoto.setImageResource(R.drawable.pic);
        }
    }

    /*
   删除图片
    */
    public void deletePic(int id) {
        // Scans from the end and removes only the first match found, the last photo with that id,
        // then redraws everything; an id not in the list changes nothing.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (id == mList.get(i).getId()) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    //添加图片
    public void addPhoto(List<LocalPhoto> newPhotoUrls) {
        // Appends in order after the existing photos and then redraws every tile.
        for (LocalPhoto url : newPhotoUrls) {
            mList.add(url);
        }
        notifyDataSetChanged();
    }

    public void setInteractionListener(OnInteractionListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra one is the camera tile, so an empty list still shows one tile.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }
}
