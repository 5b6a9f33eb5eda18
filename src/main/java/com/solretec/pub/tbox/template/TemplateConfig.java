/*
 * Holds the settings a Template reads: the placeholder pattern, date pattern, read and write
 * encodings, and whether to load the template through a class's loader instead of the file system.
 * A single instance can be shared by many templates, so changes made to it later reach all of
 * them, except the date format, which each template captures when built.
 */
package com.solretec.pub.tbox.template;

/**
 * 封装Template对象的配置信息。
 */
public class TemplateConfig {

	// 变量名的占位符。替换的是其中的'.'
	private String variableFormat;
	// 日期类型变量的格式
	private String dateFormat;
	// 读取模板文件的编码格式
	private String readFileEncoding;
	// 生成新文件的编码
	private String writeFileEncoding;
	// 是否查找jar文件内的文件
	private boolean jarFile;
	// 为了在读取jar文件时获取内部文件而使用的类对象
	private Class<?> relClass;
	
	/**
	 * Both encodings default to utf-8 with a date pattern set, while jarFile stays false and
	 * relClass null, so resource loading needs both setJarFile(true) and setRelClass.
	 */
	public TemplateConfig(String variableFormat)
	{
		this.variableFormat=variableFormat;
		this.readFileEncoding="utf-8";
		this.writeFileEncoding="utf-8";
		this.dateFormat="yyyy-MM-dd HH:mm:ss";
	}
	
	public static TemplateConfig getDefaultConfig(){
		// With "$." the variable "name" is matched as "$name" with no closing marker, so it also
		// matches the start of "$names".
		return new TemplateConfig("$.");
	}

	public String getVariableFormat() {
		return variableFormat;
	}
	public void setVariableFormat(String variableFormat) {
		this.variableFormat = variableFormat;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getReadFileEncoding() {
		return readFileEncoding;
	}
	public void setReadFileEncoding(String readFileEncoding) {
		this.readFileEncoding = readFileEncoding;
	}
	public String getWriteFileEncoding() {
		return writeFileEncoding;
	}
	public void setWriteFileEncoding(String writeFileEncoding) {
		this.writeFileEncoding = writeFileEncoding;
	}
	public Class<?> getRelClass() {
		return relClass;
	}
	public void setRelClass(Class<?> relClass) {
		this.relClass = relClass;
	}
	public boolean isJarFile() {
		return jarFile;
	}
	public void setJarFile(boolean jarFile) {
		this.jarFile = jarFile;
	}
	
	
	
}
