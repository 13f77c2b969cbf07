/*
 * Plain data holder for a social-network account; Lombok supplies accessors, equals, hashCode,
 * toString and both no-argument and all-field constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SNSAccount {
	private String city;
	private String country;
	/**
	 * The time stays a raw String, unparsed.
	 */
	private String creatTime;
	private String headimgurl;
	private int id;
	private int isBind;
	private int isSubscribe;
	private String nickname;
	private String province;
	private int sex;
	private String thirdAccountId;
	private int type;
	private int userId;
	private int userType;
}
