/*
 * Shows the photos of one chosen directory in a grid and keeps a selection of up to canSelectCount
 * photos, with an optional camera tile in front. getItemViewType, getItemCount and
 * onBindViewHolder all shift positions by one through showCamera(). showCamera() is true only
 * while hasCamera is set and directory 0 is shown, so the camera tile never appears in other
 * directories. The selection list is not tied to a directory: switching directories changes what
 * is listed but leaves selectedPhotos alone, so picks from several directories add up. Taps reach
 * the host through three optional listeners set after construction.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.wenzhen.domain.LocalPhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙界面的RecyclerView对应的RecyclerView适配类
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    //定义Item的两个类型常量，分别表示启动相机的条目和图片条目
    public static final int ITEM_TYPE_CAMERA = 100;
    /**
     * The two view types are distinct values, so RecyclerView keeps camera and photo holders in
     * separate pools and a camera holder, whose listener is set only at creation, is never bound
     * as a photo.
     */
    public static final int ITEM_TYPE_PHOTO = 101;

    //RecyclerView的数据源（包含了需要展示的目录）
    protected List<LocalPhotoDirectory> photoDirectories = new ArrayList<>();
    //被选中的图片列表
    protected List<LocalPhoto> selectedPhotos = new ArrayList<>();
    //当前展示的目录的下标
    public int currentDirectoryIndex = 0;
    //条目被选中回调接口
    private OnItemCheckListener onItemCheckListener = null;
    //图片被点击的回调接口
    private OnPhotoClickListener onPhotoClickListener = null;
    //启动相机的按钮被点击的回调接口
    private View.OnClickListener onCameraClickListener = null;
    //是否展示启动相机的按钮
    private boolean hasCamera = true;
    //是否支持多选
    private boolean isMulti = true;

    private Context mContext;


    /**
     * Upper limit on selectedPhotos.size(); the click path and toggleSelection compare the size to
     * it with ==, so adding stops exactly when the count reaches it.
     */
    private final int canSelectCount ;

    /**
     * 带参构造方法
     *
     * @param context           上下文
     * @param photoDirectories  目录集合
     * @param canSelectCount    图片的最大选择张数
     */
    public PhotoGridAdapter(Context context, List<LocalPhotoDirectory> photoDirectories,int canSelectCount) {
        // The list is kept by reference, so changes the caller makes to it show up on the next
        // count or bind.
        this.photoDirectories = photoDirectories;
        this.mContext = context;
        this.canSelectCount = canSelectCount;
    }

    /**
     * 获得Item的类型事件
     *
     * @param position 当前Item的下标
     * @return 类型（分为两类）
     */
    @Override
    public int getItemViewType(int position) {
        // With the camera shown, position 0 is the camera tile and every other position is a
        // photo; in any directory other than 0 every position is a photo.
        return showCamera() && position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }

    /**
     * 创建ViewHolder的事件
     *
     * @param parent   父容器
     * @param viewType Item的类型
     * @return ViewHolder
     */
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //布局填充器，用于将布局xml填充为View对象（可以调用View类的findViewById方法了）
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both item types share this one layout and differ only in what creation and binding put
        // into it.
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(view);
        // Only camera holders get their click listener here; photo holders get a new one on every
        // bind, since it must capture the photo being shown.
        if (viewType == ITEM_TYPE_CAMERA) {
            //如果是第一个Item，隐藏选择按钮
            holder.ivSelected.setVisibility(View.GONE);
            //并为图标设置点击后启动相机功能
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after the holder
                    // was made still takes effect.
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        //判断类型不为相机类型
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            // Position maps to a photo index by subtracting the camera tile: with the camera
            // shown, position 3 is photos.get(2).
            List<LocalPhoto> photos = getCurrentPhotos();
            //该张图片
            final LocalPhoto localPhoto = showCamera() ? photos.get(position - 1) : photos.get(position);
            //构造LocalPhoto对应请求的图片资源封装对象（PipeLine管线）
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(localPhoto.getPath())))
                    .setAutoRotateEnabled(true) //自动旋转图片
                    .setResizeOptions(new ResizeOptions(100, 100))  //自动设置图片显示大小
                    .build();   //使用PipeLine建造者的build()方法来构造ImageRequest对象
            //使用PipeLine管线后获得的是DraweeView专用的DraweeController控制对象
            //通过DraweeView的getController()方法获得现在使用的DraweeController对象作为参数构造新的DraweeController对象
            //因为只改变了图片而不是创建全新的一次请求，所以参数为原来的DraweeController对象
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.setOldController(holder.ivPhoto.getController())
            .setImageRequest(imageRequest).build(); //使用DraweeController的构造者的build()方法来构建DraweeController控制对象

            //使用setController()方法，为DraweeView设置控制或者设置新的控制对象
            holder.ivPhoto.setController(controller);

            //判断当前图片是否已被选中
            final boolean isChecked = isSelected(localPhoto);
            // isChecked is read once per bind and captured by the badge listener below, so it is
            // the state as of the last bind; notifyItemChanged after each change rebinds it.
            holder.ivSelected.setSelected(isChecked);
            holder.ivPhoto.setSelected(isChecked);
            //为每个图片项设置点击监听
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果设置了图片被点击的监听回调，调用回调的OnClick方法，实现跳转到大图界面
                    if (onPhotoClickListener != null) {
                        // canPreview carries showCamera() at tap time, true only in directory 0
                        // with the camera on.
                        onPhotoClickListener.onClick(v, localPhoto, showCamera());
                    }
                }
            });

            //为每个条目的选择按钮设置点击事件监听
            holder.ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // At the cap the only change allowed is removing a photo already picked; it is
                    // removed here directly because toggleSelection refuses every change at the
                    // cap. Example: canSelectCount 3 with three picks, tapping a picked photo
                    // removes it and tapping any other shows a toast.
                    if(canSelectCount == getSelectedItemCount()){
                        if(selectedPhotos.contains(localPhoto)){
                            selectedPhotos.remove(localPhoto);
                            //改变条目的样式
                            notifyItemChanged(position);
                        }else{
                            ToastUtil.showToast(mContext,"您可以选择的图片数量已经达到上限了");
                        }
                    }else{
                        //判断目前被点击条目的选择状态（选择 -> 取消，取消 -> 选择）
                        boolean flag = onItemCheckListener == null ? true : onItemCheckListener.OnItemCheck(position, localPhoto, isChecked, selectedPhotos.size());

                        // The size is read again after the listener returns; if it now equals the
                        // cap the change is dropped and the toast names the cap.
                        if (canSelectCount == getSelectedItemCount()) {
                            flag = false;
                            ToastUtil.showToast(mContext,"您最多能选择" + canSelectCount + "张图片");
                        }

                        if (flag) {
                            //改变该LocalPhoto的状态：选中列表中存在就删除，否则添加
                            toggleSelection(localPhoto);
                            //改变条目的样式
                            notifyItemChanged(position);
                        }
                    }

                }
            });

            // When isMulti is false the select badge is hidden on every bound photo, leaving only
            // the photo tap.
            if (!isMulti) {
                holder.ivSelected.setVisibility(View.GONE);
            }
        } else {
            //如果是相机选项，使用setImageResource()方法设置图片
            holder.ivPhoto.setImageResource(R.drawable.ic_photo_camera_white_48dp);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // With no directories getCurrentPhotos is not reached, since it indexes photoDirectories;
        // the result is then 0, or 1 for a lone camera tile. Example: directory 0 with 4 photos
        // and the camera on gives 5.
        if (photoDirectories.size() == 0) {
            count = 0;
        } else {
            count = getCurrentPhotos().size();
        }
        //列表中显示的条目的资源总数（如果有启动相机的按钮，资源总数 +1）
        return showCamera() ? count + 1 : count;
    }

    public boolean isSelected(LocalPhoto photo) {
        // Uses List.contains, so matching goes by LocalPhoto's equals and scans every pick.
        return selectedPhotos.contains(photo);
    }

    public void toggleSelection(LocalPhoto photo) {

        // At the cap nothing changes, not even removal of a picked photo, and a toast is shown;
        // below it the photo is removed if present or else appended, so the list keeps the order
        // of picking.
        if(canSelectCount == getSelectedItemCount()){
            ToastUtil.showToast(mContext,"您可以选择的图片数量已经达到上限了");
        }else{
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
            } else {
                selectedPhotos.add(photo);
            }
        }
    }

    public void clearSelection() {
        // Does not notify the view, so shown check marks stay until the host refreshes.
        selectedPhotos.clear();
    }

    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    /**
     * Does not notify the view and does no range check; showCamera, getItemCount and binding read
     * the new index at once, so the index must be valid and the host should refresh after calling.
     */
    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public List<LocalPhoto> getCurrentPhotos() {
        return photoDirectories.get(currentDirectoryIndex).getLocalPhotos();
    }

    public List<String> getCurrentPhotoPaths() {
        // Paths come out in the directory's photo order.
        List<String> currentPhotoPaths = new ArrayList<>(getCurrentPhotos().size());
        for (LocalPhoto localPhoto : getCurrentPhotos()) {
            currentPhotoPaths.add(localPhoto.getPath());
        }
        return currentPhotoPaths;
    }

    public List<LocalPhoto> getSelectedPhotos() {
        // Returns a copy, so callers can change it without touching the adapter's selection.
        return new ArrayList<>(selectedPhotos);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        // Paths follow the order in which photos were picked, not grid order.
        ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());
        for (LocalPhoto localPhoto : selectedPhotos) {
            selectedPhotoPaths.add(localPhoto.getPath());
        }
        return selectedPhotoPaths;
    }

    public void setShowCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    public boolean showCamera() {
        return (hasCamera && currentDirectoryIndex == 0);
    }

    /**
     * 条目选择回调接口（用于点击后判断选中状态，选中就被取消，未选中就选中）
     */
    public interface OnItemCheckListener {
        /**
         * Called on a badge tap below the cap, before anything changes; returning false cancels
         * it. position counts the camera tile when it is shown.
         */
        boolean OnItemCheck(int position, LocalPhoto photo, boolean isCheck, int currentSelectedCount);
    }

    /**
     * 图片点击回调接口
     */
    public interface OnPhotoClickListener {
        void onClick(View v, LocalPhoto localPhoto, boolean canPreview);
    }

    /**
     * 缓存类
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView ivPhoto;
        private View ivSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Camera holders also carry ivSelected from the shared layout but hide it at creation.
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }
}
