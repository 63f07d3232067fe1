package com.zennedex.yuelm.permission;

/**
 * 权限检查（调用处只声明了这个类型）
 */
public class CheckPermission {
}
