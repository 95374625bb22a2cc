package com.jalrarix.xiaomifeng.model;

/**
 * Model 基础类
 */
public class BaseBean {

}
