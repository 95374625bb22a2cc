package com.jalrarix.xiaomifeng.utils;

/**
 * 通用工具方法
 */
public class Util {

}
