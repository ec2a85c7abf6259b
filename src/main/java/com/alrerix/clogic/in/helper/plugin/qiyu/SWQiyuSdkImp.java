package com.alrerix.clogic.in.helper.plugin.qiyu;

/**
 * Has no members. The loader finds this class by its fully qualified name, so moving or renaming
 * it changes which instance is used.
 */
public class SWQiyuSdkImp {
}
