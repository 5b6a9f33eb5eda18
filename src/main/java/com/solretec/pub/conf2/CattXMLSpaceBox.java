package com.solretec.pub.conf2;

import com.solretec.pub.conf2.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p/>
 * 标题：空间容器<br/>
 * 单例 一个JVM拥有一个空间容器 首次获取实例时加载 配置文件地址初始化为sys_cfg.xml conf.xml用户应用容器默认的id是
 * "_default"
 */
public class CattXMLSpaceBox {
	protected static final Logger LOG = LoggerFactory.getLogger(CattXMLSpaceBox.class);
	public static final String DEFAULT_NAME = "_default";
	protected static final String SEP = File.separator;
	// 默认的配置文件路径
	protected static String sysFilePath = "conf/sys_cfg.xml";
	protected static String appFilePath = "conf" + SEP + "app_cfg.xml";
	protected static String userFilePath = "conf" + SEP + "conf.xml";

	// 唯一实例
	private static volatile CattXMLSpaceBox instance = null;
	// 初始化中的实例，只由持有类锁的初始化线程读取
	private static CattXMLSpaceBox building = null;

	// 空间容器
	private Map<String, CattXMLSpace> spaceBox = new LinkedHashMap<String, CattXMLSpace>();

	private CattXMLSpaceBox() {
	}
	
	/**
	 * @description 单例模式，从空间箱中获取唯一实例
	 * @return 返回唯一实例
	 */
	public static CattXMLSpaceBox getInstn() {
		
		// Double-checked locking; volatile makes the assignment visible to other threads.
		if (instance == null) {
			synchronized (CattXMLSpaceBox.class) {
				if (instance == null) {
					// Runs inside the class lock; calls to getInstn from within init return the box
					// being built instead of recursing. Other threads wait for the lock, and the
					// instance is published only once init has finished.
					if (building != null) {
						return building;
					}
					building = new CattXMLSpaceBox();
					building.init();// 初始化属性
					instance = building;
				}
			}
		}
		
		return instance;
	}

	/**
	 * 默认初始化
	 */
	private void init() {
		LOG.debug("static添加_default默认XML空间和空间文件！");
		CattXMLSpace def = new CattXMLSpace(DEFAULT_NAME);
		// The space is registered before loading, so it stays in the box even if a load below
		// fails.
		this.addSpace(def);
		// 加载系统配置
		try {
			// 从jar包读取系统配置
			def.addJarPath(sysFilePath);
			// 优先 载入 app_cfg.xml
			File file = new File(appFilePath);
			if (file.exists()) {
				def.addPath(appFilePath);
			}
			// 其次 载入conf.xml
			file = new File(userFilePath);
			if (file.exists()) {
				def.addPath(userFilePath);
			}
		} catch (DocumentException e) {
			LOG.error("static添加_default默认XML空间和空间文件出错！", e);
		}

	}

	/**
	 * @description 获取空间箱对象
	 * @return 返回空间箱对象
	 */
	public Map<String, CattXMLSpace> getSpaceBox() {
		return spaceBox;
	}

	/**
	 * @description 根据空间id获取空间对象
	 * @return 返回空间对象
	 */
	public CattXMLSpace getSpace(String id) {
		return spaceBox.get(id);
	}

	/**
	 * @description 空间对象名称为_default
	 * @return 返回默认的空间对象
	 */
	public CattXMLSpace getSpace() {
		return spaceBox.get(DEFAULT_NAME);
	}

	/**
	 * @description 添加分空间
	 * @param space 空间对象
	 */
	public void addSpace(CattXMLSpace space) {
		spaceBox.put(space.getId(), space);
	}

	/**
	 * 允许用户重置默认配置文件的路径
	 * 
	 * @throws DocumentException
	 */
	public void setDefPath(String sysFilePath, String appFilePath, String userFilePath) throws DocumentException {
		if (Utils.isNotEmpty(sysFilePath)) {
			CattXMLSpaceBox.sysFilePath = sysFilePath;
		}
		if (Utils.isNotEmpty(appFilePath)) {
			CattXMLSpaceBox.appFilePath = appFilePath;
		}
		if (Utils.isNotEmpty(userFilePath)) {
			CattXMLSpaceBox.userFilePath = userFilePath;
		}
		LOG.debug("重置了默认空间后，刷新默认空间！");
		// Replaces the old "_default" space under the same key. Any timer the old space started
		// keeps running.
		CattXMLSpace def = new CattXMLSpace(DEFAULT_NAME);
		this.addSpace(def);
		def.addJarPath(CattXMLSpaceBox.sysFilePath);
		// Unlike init, these paths are loaded without an existence check and are expected to be
		// present.
		def.addPath(CattXMLSpaceBox.appFilePath);
		def.addPath(CattXMLSpaceBox.userFilePath);
		LOG.debug("默认空间状态：{}", def);
	}

	/**
	 * @description 返回每个空间的基本情况
	 * @return 返回状态信息
	 */
	public String getState() {
		StringBuffer buf = new StringBuffer();
		buf.append("#####CattXMLSpaceBox State：\n");
		Iterator<String> it = spaceBox.keySet().iterator();

		while (it.hasNext()) {
			CattXMLSpace space = spaceBox.get(it.next());
			buf.append(space).append("\n");
		}

		return buf.toString();
	}

}
