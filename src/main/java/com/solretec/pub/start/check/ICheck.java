package com.solretec.pub.start.check;

/**
 * 检查抽象类接口
 */
public interface ICheck {
	/**
	 * Node name under startCheck that holds this check's configuration.
	 */
	public String getElementName();

	/**
	 * 启动检查
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean check() throws Exception;

	public void addResult(String msg);

	/**
	 * 0不通过1通过
	 * 
	 * @param reCode
	 */
	public void addResult(int reCode);
}
