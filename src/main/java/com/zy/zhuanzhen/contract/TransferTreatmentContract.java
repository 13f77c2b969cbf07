/*
 * Declares two view and presenter pairs, one for current transfers and one for history. Each
 * presenter takes a page number, page size and payStatus, and each view receives a
 * TransferTreatmentList page.
 */
package com.zy.zhuanzhen.contract;

import com.zy.wenzhen.presentation.BaseView;
import com.zy.zhuanzhen.domain.TransferTreatmentList;

public class TransferTreatmentContract {
    public interface TransferTreatmentsView extends BaseView {
        /**
         * 加载转诊记录
         */
        void loadTransfers(TransferTreatmentList transferTreatmentList);
    }

    public interface HistoryTransferTreatmentView extends BaseView{
        void loadHistoryTransfers(TransferTreatmentList transferTreatmentList);

    }

    public interface TransferTreatmentsPresenter {
        void getTransfers(int pageNum, int pageSize, int payStatus);
    }

    public interface HistoryTransferTreatmentsPresenter{
        void getHistoryTransfers(int pageNum, int pageSize, int payStatus);
    }
}
