package com.zy.wenzhen.domain;

import lombok.Data;

@Data
public class AppServiceMenu {
    private Integer uid;                        //主键：uid
    private Integer cityid;                     //所在城市：cityid
    private String createuser;                  //创建人：createuser
    private Long createdatetime;                //创建日期：createdatetime
    private String updateuser;                  //修改人：updateuser
    private Long updatedatetime;                //修改日期：updatedatetime
    private Integer status;                     //是否可用：status
    private String menuname;                    //app挂号接口名称：menuname
    private String menuenglishname;             //app挂号接口英文名称：menuenglishname
    private String discription;                 //接口描述：discription
    private String token;                      //核心token ：token
    private String appurl;                      //app请求url ：appurl
    private String usernaem;                    //app用户名 ：usernaem
    private String passwd;                      //密码 ：passwd
    private Integer sort;                    //排序：sort
    private String appico;                      //应用图标 ：appico
}
