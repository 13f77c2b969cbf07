/*
 * Update-check contract that groups a presenter taking the current version code with a view told
 * need-update, no-update or load failure.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.UpdateInfo;

public interface UpdateContract {
    interface Presenter extends BasePresenter {
        void checkUpdate(int versionCode);
    }

    interface View extends BaseView {
        void needUpdate(UpdateInfo updateInfo);

        void noUpdate();

        void onLoadFail();
    }
}
