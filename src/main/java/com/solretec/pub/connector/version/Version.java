package com.solretec.pub.connector.version;

/**
 * 版本信息基类的原有名称，所有逻辑位于BaseVersion
 */
public class Version extends BaseVersion {
}
