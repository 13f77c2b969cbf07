/*
 * Lists card entries, each with a card number and a hospital name, in one of two modes fixed at
 * construction. In MODE_ALL a row shows the delete icon and the number view beside it, and tapping
 * delete passes the card's id to the registered listener. Any other mode shows only the read-only
 * number view. add, addAll, insert and remove edit mData and send matching item-level
 * notifications, so only the changed rows update.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.JzCardList;

import java.util.ArrayList;
import java.util.List;

public class JzCardListAdapter extends RecyclerView.Adapter<JzCardListAdapter.ViewHolder> {

    /**
     * Callers must pass 100 to get delete controls. Any other value, including 101, behaves as
     * read-only, because only MODE_ALL is tested.
     */
    private final int MODE_ALL = 100;
    private final int MODE_READ_ONLY = 101;

    private int currentMode;

    public JzCardListAdapter(int mode) {
        currentMode = mode;
    }

    public void add(JzCardList.JzCard jzCard) {
        insert(jzCard, mData.size());
    }

    public void addAll(List<JzCardList.JzCard> list) {

        int size = mData.size();

        mData.addAll(size, list);

        // Notifies the range starting at the old size. For example, 5 existing cards plus 3 new
        // ones report inserted positions 5 to 7.
        notifyItemRangeInserted(size, list.size());
    }

    public void insert(JzCardList.JzCard jzCard, int index) {
        // index must lie between 0 and the current size, as ArrayList.add requires.
        mData.add(index, jzCard);
        notifyItemInserted(index);
    }

    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void removeAll() {
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public JzCardListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jzcard, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // The delete listener is attached once per holder and looks up the card through
        // getLayoutPosition at tap time, so it stays correct after rows shift.
        // setOnItemClickListener must be called before any delete tap.
        if (MODE_ALL == currentMode) {
            viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onDelete(v, mData.get(viewHolder.getLayoutPosition()).getId());
                }
            });
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.jzCardTv.setText(mData.get(position).getCardNo());
        holder.jzCardOnlyTv.setText(mData.get(position).getCardNo());
        holder.hospitalTv.setText(mData.get(position).getHospitalName());
        // Both branches set all three views, so a recycled row never keeps the other mode's
        // visibility.
        if (MODE_ALL == currentMode) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.jzCardTv.setVisibility(View.VISIBLE);
            holder.jzCardOnlyTv.setVisibility(View.GONE);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
            holder.jzCardTv.setVisibility(View.GONE);
            holder.jzCardOnlyTv.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private List<JzCardList.JzCard> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView hospitalTv;
        TextView jzCardTv;
        TextView jzCardOnlyTv;
        ImageView deleteImg;
        View divLine;

        public ViewHolder(View itemView) {
            super(itemView);
            hospitalTv = (TextView) itemView.findViewById(R.id.hospital_tv);
            jzCardTv = (TextView) itemView.findViewById(R.id.jzCard_tv);
            jzCardOnlyTv = (TextView) itemView.findViewById(R.id.jzCard_only_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            divLine = (View) itemView.findViewById(R.id.div_line_view);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    // 自定义监听接口，方便响应条目事件
    public interface OnItemClickListener {
        void onDelete(View view, int id);
    }
}
