package com.zy.wenzhen.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok generates the accessors, equals, hashCode, toString and both constructors. The all-args
 * constructor takes the fields in declaration order, so reordering fields silently changes its
 * parameter order.
 */
@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Update implements Serializable{
	private int id;
	private int code; // 版本号
	private String versionNo; // 版本名称
	private String constraintUpdate; // 是否为强制更新
	private String updateUrl; // 升级包的下载地址
	private String fileName; // 下载升级文件的名称 ：升级包加上版本号的名称
	private String title; // 升级包的标题
	private String updateExplain; // 升级说明
	private String status; // 状态
	private long publishTime; // 发布时间 
	private int publishUserId;  // 发布人ID 
	private String publishIp;  // 发布人IP 
	private String secretKey; // 是否为测试版
	private int advertisingPlatformId; // 创客平台Id
	private String isDelete; // 删除状态
	private long lastUpdateDate; // 重新发布时间
	private String upgradeType; // 更新模式 
	private String updateExplainUrl; // 更新说明内容的URL
	private boolean needUpdate;//是否有新版本


}
