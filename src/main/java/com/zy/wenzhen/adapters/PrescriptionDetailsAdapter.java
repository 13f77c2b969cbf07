/*
 * Shows a prescription's medicines as one list in groups of five, each group led by a subtitle row
 * holding its group number. The constructor flattens the medicines of every Rxs entry, in order,
 * into mMedicines. getItemCount, getItemViewType and onBindViewHolder then share one layout rule:
 * every sixth position from 0 is a subtitle and the five after it are medicines. Example with 7
 * medicines: position 0 subtitle, 1 to 5 medicines 0 to 4, 6 subtitle, 7 and 8 medicines 5 and 6,
 * nine rows in all. Each method works the positions out on its own, so a change to the rule must
 * touch all three.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.PrescriptionDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 处方单详情页面的RecyclerView对应的适配器
 */
public class PrescriptionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Item的类型
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SUB_TITLE = 3;

    //数据源
    private List<PrescriptionDetail.Rxs> mRxs;

    //存放全部药品信息的集合
    private List<PrescriptionDetail.Rxs.Medicines> mMedicines;


    //构造法
    public PrescriptionDetailsAdapter(PrescriptionDetail prescriptionDetail) {
        // Medicines keep the order of their Rxs entries and of each entry's list; Rxs boundaries
        // are not kept, so groups break every five medicines whichever entry they came from.
        mRxs = prescriptionDetail.getRxs();
        mMedicines = new ArrayList<>();
        for (int i = 0; i < mRxs.size(); i++) {
            for (int j = 0; j < mRxs.get(i).getMedicines().size(); j++) {
                //从Rxs中取出每一个Medicines添加到mMedicines中
                mMedicines.add(mRxs.get(i).getMedicines().get(j));
            }
        }

        LogUtil.d("preDetail: ", prescriptionDetail.toString());
        LogUtil.d("medicineSize: ", mRxs.toString());
    }


    //子标题使用的中文序号
    private static final String[] PRESCRIPTION_TITLE_NUMBER = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十"};

    //初始化ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        // The header and subtitle types share the subtitle layout; any other type falls back to
        // the medicine row layout.
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_list, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_HEADER || viewType == TYPE_SUB_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_sub_title, parent, false);
            return new SubTitleHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_list, parent, false);

        return new ViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //每组（6个条目）中的行数
        int row = position % 6;

        // The index drops the subtitles at or before this position, one at 0 plus one per full
        // group of 6 before it. Example position 8: 8 - 1 - 1 = 6, the seventh medicine. For
        // subtitle rows p is 0, and get(0) is in range whenever any row exists, because an empty
        // list gives no rows.
        int p = row == 0 ? 0 : position - 1 - position / 6;
        PrescriptionDetail.Rxs.Medicines medicines = mMedicines.get(p);

        // 判断是否是标题头的Item
        if (holder instanceof SubTitleHolder) {
            SubTitleHolder subTitleHolder = (SubTitleHolder) holder;
            // The group at position 6k shows entry k + 1, so the first group takes index 1. Groups
            // beyond the last entry use the last entry.
            subTitleHolder.listSubtitle.setText(PRESCRIPTION_TITLE_NUMBER[position / 6 + 1 >= PRESCRIPTION_TITLE_NUMBER.length ? PRESCRIPTION_TITLE_NUMBER.length - 1 : position / 6 + 1]);
        } else {
            ViewHolder newHolder = (ViewHolder) holder;
            // The price is compared as text, so only the exact text "0.00" counts as zero.
            if (medicines.getPrice() == null || medicines.getPrice().equals("0.00")) {
                // 如果药品的价格为空或者为0元则隐藏对应标签
                newHolder.medicinePrice.setVisibility(View.GONE);
                newHolder.medicinePriceLabel.setVisibility(View.GONE);
            } else {
                newHolder.medicinePrice.setVisibility(View.VISIBLE);
                newHolder.medicinePriceLabel.setVisibility(View.VISIBLE);
                newHolder.medicinePrice.setText(medicines.getPrice());
            }
            // 展示药品的其他信息（每一味药的名称、规格、用量、用药方法、频次）
            newHolder.medicineNum.setText(String.format(Locale.CHINA, "%d", row));
            newHolder.medicineName.setText(medicines.getMedicineName());
            newHolder.medicineUnit2.setText(medicines.getUnit());
            newHolder.medicineCount.setText(String.format(Locale.CHINA, "%d", medicines.getAmount()));
            newHolder.medicineDirectionDose.setText(medicines.getDose());
            newHolder.medicineDirection.setText(medicines.getMedicationMethods());
            newHolder.medicineSpecification.setText(medicines.getSpecifications());
            newHolder.medicineDirectionFrequency.setText(String.format("%s", medicines.getFrequency()));
            //分组最后一项或列表最后一项时隐藏分隔线
            if ((position - 5) % 6 == 0 || position == getItemCount() - 1) {
                newHolder.divLine.setVisibility(View.GONE);
            } else {
                newHolder.divLine.setVisibility(View.VISIBLE);
            }
        }
    }

    //获取最新列表的长度
    @Override
    public int getItemCount() {
        // n medicines need n / 5 subtitles when 5 divides n, and one more for a partial last
        // group. Examples: 10 gives 10 + 2 = 12, 7 gives 7 + 1 + 1 = 9, and 0 gives 0.
        int subcount = mMedicines.size() / 5;
        if (mMedicines == null) {
            return 0;
        } else if (mMedicines.size() % 5 == 0) {
            return mMedicines.size() + subcount;
        }
        return mMedicines.size() + 1 + subcount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as TYPE_HEADER but uses the same holder and text as the other
        // subtitles; other multiples of 6 below the item count are subtitles.
        if(position == 0 ) {
            return TYPE_HEADER;
        } else if (position % 6 == 0 && position != getItemCount()) {
            return TYPE_SUB_TITLE;
        }
        return TYPE_NORMAL;
    }

    /**
     * 单个列表项的ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //列表中的药品编号的标签
        TextView medicineNum;
        //药品名字的标签：如半夏、淫羊藿
        TextView medicineName;
        //药品数量的标签
        TextView medicineCount;
        //药品用法的标签
        TextView medicineDirection;
        //分隔线
        View divLine;
        //药品规格的标签
        TextView medicineSpecification;
        //单次用量剂量的标签
        TextView medicineDirectionDose;
        //用药频次的标签
        TextView medicineDirectionFrequency;
        //药品单位的标签
        TextView medicineUnit2;
        //单价的文字标签
        TextView medicinePriceLabel;
        //药品单价的标签
        TextView medicinePrice;


        ViewHolder(View v) {
            super(v);

            divLine = v.findViewById(R.id.div_line);
            medicineUnit2 = v.findViewById(R.id.medicine_unit2);
            medicinePrice = v.findViewById(R.id.medicine_price);
            medicineNum = v.findViewById(R.id.medicine_num_text);
            medicineName = v.findViewById(R.id.medicine_name_text);
            medicineCount = v.findViewById(R.id.medicine_count_text);
            medicinePriceLabel = v.findViewById(R.id.medicine_price_label);
            medicineDirection = v.findViewById(R.id.medicine_direction_text);
            medicineSpecification = v.findViewById(R.id.medicine_specification_text);
            medicineDirectionDose = v.findViewById(R.id.medicine_direction_dose_text);
            medicineDirectionFrequency = v.findViewById(R.id.medicine_direction_frequency_text);
        }
    }


    /**
     * 子标题的ViewHolder（每5味药一个子标题）
     */
    static class SubTitleHolder extends RecyclerView.ViewHolder {
        //子标题布局
        RelativeLayout listSubtitleLayout;
        //子标题文本
        TextView listSubtitle;

        public SubTitleHolder(View itemView) {
            super(itemView);
            // Both header and subtitle rows bind only listSubtitle; the layout field is looked up
            // but not set during binding.
            listSubtitle = itemView.findViewById(R.id.prescription_list_subtitle_text);
            listSubtitleLayout = itemView.findViewById(R.id.prescription_list_subtitle_layout);
        }
    }
}
