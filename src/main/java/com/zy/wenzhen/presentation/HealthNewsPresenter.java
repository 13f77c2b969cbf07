package com.zy.wenzhen.presentation;

import com.zy.wenzhen.domain.ReadLog;

/**
 * All geHealthNews arguments are boxed Integers, so callers may pass null.
 */
public interface HealthNewsPresenter extends Presenter {

    /**
     * 获取健康资讯
     * @param pageNo
     * @param pageSize
     * @param categoryId
     * @param time
     */
    void geHealthNews(Integer pageNo, Integer pageSize, Integer categoryId, Integer time);

    /**
     * 阅读日志、记录
     *
     * @param readLog
     */
    void readLogRecords(ReadLog readLog);
}
