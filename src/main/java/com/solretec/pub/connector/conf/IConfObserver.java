package com.solretec.pub.connector.conf;

import java.util.List;

/**
 * <h3>Description: 配置观察者接口定义:用于观察指定标签所对应的数据是否发生变化，当变化时，
 * 自动更新{@link #update(List)}用户自定义数据返回集合，如果需要继续监控，返回<b>TRUE</b>，不需要继续监控返回<b>FALSE</b>.</h3>
 * 
 */
public interface IConfObserver {

	/**
	 * <h4>获取监控的配置标签.</h4>
	 * 
	 * @return 需要监控的配置标签代码
	 */
	public int getLabelType();

	/**
	 * <h4>根据用户自定义数据的更新方式更新包装的数据，使包装的数据能及时更新.</h4>
	 * 
	 * @param objList {@link #getLabelType()}对应配置数据的最新的对象集合
	 * @return 状态，如果需要继续监控则返回<b>TRUE</b>，否则返回<b>FALSE</b>
	 */
	public boolean update(List<Object> objList);
}
