package com.zy.wenzhen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 注解作用于类上
@Target({ElementType.TYPE})
// 让注解信息被 jvm 读取
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionCode {

    /**
     * 默认数值
     */
    int value() default 1;

}
