package com.solretec.pub.db;

import com.solretec.pub.connector.bean.BeansEnum;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.conf.IConfObserver;
import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.db.exception.NoConfException;
import com.solretec.pub.db.pool.DBPoolConfTran;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * 监听配置文件
 */
public class DbObserver implements IConfObserver{
	
	public static HashMap<String,DataSourceBean> dsMap = new HashMap<String,DataSourceBean>();
	
	/**
	 * 初始化
	 * @param cs
	 * @return
	 */
	public static HashMap<String,DataSourceBean> init(IConfSubject cs){
		DbObserver db = new DbObserver();
		cs.setObserver(db);
		return dsMap;
	}
	/**
	 * 配置变化时调用：首次调用时记录数据源，
	 * 之后对参数有变化且配置了连接池的数据源重新注册连接池
	 */
	public boolean update(List<Object> obj) {
		// An empty map means first delivery: every bean is recorded and no pool is touched. A bean
		// whose id is blank is stored under "_defalut_datasource".
		if(dsMap.isEmpty()){//初始化
			DataSourceBean bean = null;
			for(Object o : obj){
				bean = (DataSourceBean)o;
				if(DBTools.checkNotNull(bean.getId())){
					dsMap.put(bean.getId(), bean);
				}else{
					dsMap.put("_defalut_datasource",bean);
				}
			}
			return false;
		}
		boolean flag = false;
		List<DataSourceBean> list = new ArrayList<DataSourceBean>();
		for(Object o : obj){
			DataSourceBean newBean = (DataSourceBean)o;
			// The same fallback key as above must be used here, or a blank-id bean would not find
			// its earlier entry.
			String beanId = DBTools.checkNotNull(newBean.getId())?newBean.getId():"_defalut_datasource";
			DataSourceBean oldBean = dsMap.get(beanId);
			// A bean whose id was not present at first load counts as changed.
			flag = newBean.equals(oldBean);
			if(!flag){
				list.add(newBean);
				dsMap.put(beanId, newBean);
			}
		}
		DataSourceBean bean = null;
		// Changed beans replace their entries in dsMap, so later comparisons run against them.
		for(DataSourceBean o : list){
			bean = o;
			// Only changed beans with a pool setting are re-registered; an existing pool is removed
			// first so initPool can register the same id again.
			if(DBTools.checkNotNull(bean.getPool())){
				try {
					if(Arrays.asList(ProxoolFacade.getAliases()).contains(bean.getId()))
						ProxoolFacade.removeConnectionPool(bean.getId());
					DBPoolConfTran.initPool(bean);
				} catch (Exception e) {
					throw new NoConfException("修改参数后数据源注册连接池失败，请确定修改的参数是否正确！",e);
				}
			}
			
		}
		return false;
	}

	/**
	 * Records the bean under the same key rule as update, then registers its pool only when a pool
	 * is configured.
	 */
	protected static void initPool(DataSourceBean ds) throws Exception{
		if(DBTools.checkNotNull(ds.getId())){
			dsMap.put(ds.getId(), ds);
		}else{
			dsMap.put("_defalut_datasource",ds);//默认连接池为id为“_defalut_datasource”
		}
		if(DBTools.checkNotNull(ds.getPool())){
			//注册池
			DBPoolConfTran.initConfig(ds);
		}
	}
	
	/**
	 * 标签类型，用于将指定的标签分发到指定的观察者
	 */
	public int getLabelType() {
		// The data-source label type is what routes data-source configuration to this observer.
		return BeansEnum.DATASOURCE_BEAN;
	}

}
