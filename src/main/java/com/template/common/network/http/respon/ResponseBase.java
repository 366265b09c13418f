package com.template.common.network.http.respon;

/**
 * 通用的返回类的标识类
 */
public interface ResponseBase {

}
