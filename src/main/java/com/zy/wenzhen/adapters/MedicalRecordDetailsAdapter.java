/*
 * Shows a medical record's medicines as a list cut into blocks of five, with a numbered title row
 * above each block. The constructor flattens the medicines of every prescription into one list.
 * getItemCount and getItemViewType lay positions out in runs of six: position 0 and each multiple
 * of six is a title row, and the next five positions are medicine rows. onBindViewHolder maps a
 * medicine row back to its index in the flat list and a title row to its block number, so all
 * three methods must keep the same six-position stride.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicalRecordDetails;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prescriptions from the record details, read only by the constructor to build the flat
     * medicine list.
     */
    private List<MedicalRecordDetails.ListPrescriptionInfoResponseModels> mPrescriptionInfoList;
    /**
     * Every medicine of every prescription, in prescription order and then medicine order. The
     * blocks of five are cut from this list, so a block can hold medicines from two prescriptions.
     */
    private List<MedicalRecordDetails.ListPrescriptionInfoResponseModels.ListPrescriptionDetailInfoResponseModels>
            mMedicalRecordsMedicines;

    private static final int TYPE_NORMAL = 0;
    /**
     * The header (position 0) and the later title rows share one layout and one holder type; they
     * differ only in the type code.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SUB_TITLE = 3;

    /**
     * Title numerals indexed by block number plus one, so entry 0 is never shown.
     */
    private static final String[] PRESCRIPTION_TITLE_NUMBER = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"
            , "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十"};

    public MedicalRecordDetailsAdapter(MedicalRecordDetails details) {
        mPrescriptionInfoList = details.getListPrescriptionInfoResponseModels();
        mMedicalRecordsMedicines = new ArrayList<>();
        // Copies the entries of each prescription's detail list into the flat list.
        for (int i = 0; i < mPrescriptionInfoList.size(); i++) {
            for (int j = 0; j < mPrescriptionInfoList.get(i).getListPrescriptionDetailInfoResponseModels().size(); j++) {
                mMedicalRecordsMedicines.add(mPrescriptionInfoList.get(i).getListPrescriptionDetailInfoResponseModels()
                        .get(j));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_list,
                        parent, false);
                return new ViewHolder(view);

            case TYPE_HEADER:
            case TYPE_SUB_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_sub_title,
                        parent, false);
                return new SubTitleHolder(view);
            // Unknown types fall back to a medicine row, so a holder is always returned.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_prescription_details_list,
                        parent, false);
                return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // index is the slot within a run of six, where 0 is the title row. A medicine row drops
        // the title rows before it and the header: position 7 gives 7 - 1 - 1 = 5, the sixth
        // medicine. Title rows fetch element 0, which they never use.
        int index = position % 6;
        int pos = index == 0 ? 0 : (position - 1 - position / 6);
        MedicalRecordDetails.ListPrescriptionInfoResponseModels.ListPrescriptionDetailInfoResponseModels obj =
                mMedicalRecordsMedicines.get(pos);
        if (holder instanceof SubTitleHolder) {
            SubTitleHolder subTitleHolder = ((SubTitleHolder) holder);
            int index2 = position / 6;

            // The title is the block number plus one, e.g. position 6 gives entry 2. Blocks past
            // the last entry use the last entry, which keeps the lookup inside the 21-entry table
            // (position 114 gives entry 20).
            if (index2 + 1 >= PRESCRIPTION_TITLE_NUMBER.length) {
                subTitleHolder.listSubtitle.setText(PRESCRIPTION_TITLE_NUMBER[PRESCRIPTION_TITLE_NUMBER.length - 1]);
            } else {
                subTitleHolder.listSubtitle.setText(PRESCRIPTION_TITLE_NUMBER[index2 + 1]);
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Price and its label stay hidden in this list, whatever the layout shows by default.
            viewHolder.medicinePrice.setVisibility(View.GONE);
            viewHolder.medicinePriceLabel.setVisibility(View.GONE);
            // Shows the medicine's number within its block (1 to 5), not its index in the whole
            // list.
            viewHolder.medicineNum.setText(index + "");
            viewHolder.medicineName.setText(obj.getMedicineName());
            viewHolder.medicineUnit2.setText(obj.getUnit());
            viewHolder.medicineCount.setText(obj.getAmount() + "");
            viewHolder.medicineDirectionDose.setText(obj.getDose());
            viewHolder.medicineDirection.setText(obj.getMedicationMethods());
            viewHolder.medicineSpecification.setText(obj.getSpecifications());
            viewHolder.medicineDirectionFrequency.setText(obj.getFrequency() + "");
            // Hides the divider under the fifth row of a block (positions 5, 11, 17, …) and under
            // the very last row, so it never runs into a title row or the end of the list.
            if ((position - 5) % 6 == 0 || position == getItemCount() - 1) {
                viewHolder.divLine.setVisibility(View.GONE);
            } else {
                viewHolder.divLine.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // Counts one row per medicine plus a title row for each block. Seven medicines give i = 1
        // and size = 8, so count = 9: header, five medicines, a title, two medicines. Ten give i =
        // 2 and size = 10, so count = 12. An empty list gives 0, and no header is drawn.
        int i = mMedicalRecordsMedicines.size() / 5;
        int size = mMedicalRecordsMedicines == null ? 0 :
                mMedicalRecordsMedicines.size() % 5 == 0 ? mMedicalRecordsMedicines.size() :
                        (mMedicalRecordsMedicines.size()) + 1;
        count = size + i;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Every later multiple of six starts a new block, matching the
        // stride that onBindViewHolder uses.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position % 6 == 0 && position != getItemCount()) {
            return TYPE_SUB_TITLE;
        }
        return TYPE_NORMAL;
    }

    /**
     * Holder for the header and title rows; only the text view is written during binding.
     */
    static class SubTitleHolder extends RecyclerView.ViewHolder {
        TextView listSubtitle;
        RelativeLayout listSubtitleLayout;

        public SubTitleHolder(View view) {
            super(view);
            listSubtitle = (TextView) view.findViewById(R.id.prescription_list_subtitle_text);
            listSubtitleLayout = (RelativeLayout) view.findViewById(R.id.prescription_list_subtitle_layout);
        }
    }

    /**
     * Holder for a medicine row. The price views are kept only so that binding can hide them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView medicinePrice, medicineNum, medicineName,medicinePriceLabel,
                medicineCount, medicineDirection, medicineSpecification,
                medicineDirectionDose, medicineDirectionFrequency,medicineUnit2;
        View divLine;

        ViewHolder(View view) {
            super(view);
            divLine = view.findViewById(R.id.div_line);
            medicineUnit2 = view.findViewById(R.id.medicine_unit2);
            medicinePrice = view.findViewById(R.id.medicine_price);
            medicineNum = (TextView) view.findViewById(R.id.medicine_num_text);
            medicineName = (TextView) view.findViewById(R.id.medicine_name_text);
            medicineCount = (TextView) view.findViewById(R.id.medicine_count_text);
            medicinePriceLabel = (TextView) view.findViewById(R.id.medicine_price_label);
            medicineDirection = (TextView) view.findViewById(R.id.medicine_direction_text);
            medicineSpecification = (TextView) view.findViewById(R.id.medicine_specification_text);
            medicineDirectionDose = (TextView) view.findViewById(R.id.medicine_direction_dose_text);
            medicineDirectionFrequency = (TextView) view.findViewById(R.id.medicine_direction_frequency_text);
        }
    }
}
