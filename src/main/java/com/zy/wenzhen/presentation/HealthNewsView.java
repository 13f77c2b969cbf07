/*
 * Health news view that receives one HealthNewsPage per load.
 */
package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.HealthNewsPage;

public interface HealthNewsView extends BaseView {
    void loadSuccess(HealthNewsPage page);
}
