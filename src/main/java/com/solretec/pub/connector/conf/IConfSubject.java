package com.solretec.pub.connector.conf;

/**
 * <h3>Description: 配置数据的接口主题,可用于监控一个一个类Bean的属性设置，或者一张数据表的数据配置 </h3>
 */
public interface IConfSubject {
	/**
	 * <h4>添加配置观察者：添加成功后，根据设置的属性开始监控</h4>
	 * 
	 * @param o 配置观察者
	 * @see IConfObserver
	 * @see #setRefresh(boolean)
	 * @see #setPeriod(long)
	 */
	public void setObserver(IConfObserver o);

	/**
	 * <h4>移除配置观察者：由于可以移除某个观察者，则理论上支持多个配置观察者，但实际上不会存在多个同时监控的对象</h4>
	 * 
	 * @param o 需要移除的配置观察者
	 */
	public void removeObserver(IConfObserver o);

	/**
	 * <h4>设置监控是否有效性：FALSE则不进行监控，默认TRUE</h4>
	 * 
	 * @param b 默认为TRUE进行监控，否则关闭监控功能
	 */
	public void setRefresh(boolean b);

	/**
	 * <h4>设置监控周期：以毫秒为单位</h4>
	 * 
	 * @param period 时间间隔，按周期扫描的方式
	 */
	public void setPeriod(long period);

}
