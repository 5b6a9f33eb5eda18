/*
 * Compares the live structure of a MySQL database with a snapshot file, or creates that snapshot
 * when none exists. check() reads the configuration, finds the data source among the loaded
 * configuration spaces, opens a connection, and queries the whole database structure. It closes
 * the connection before filtering or comparing. Objects whose names match the configured exclusion
 * patterns are removed next. Then either the file is parsed and compared category by category, or
 * the filtered structure is written out as the new snapshot. Differences go out through addResult,
 * and the overall outcome is recorded as 1 or 0.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.DB;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBType;
import com.solretec.pub.db.structure.CompareBeanUtils;
import com.solretec.pub.db.structure.IQueryStructure;
import com.solretec.pub.db.structure.bean.BaseBean;
import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;
import com.solretec.pub.db.structure.impl.MysqlImpl;
import com.solretec.pub.db.structure.tofile.BeanFormatUtils;
import com.solretec.pub.db.structure.tofile.StringToBeanUtils;
import com.solretec.pub.start.check.AbstractCheck;
import com.solretec.pub.start.check.exception.AutoDbCheckException;
import com.solretec.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.dom4j.Element;

/**
 * 配置信息例子：<br>
 * <code><pre>
 * &lt;autoDbCheck caption="AutoCheck数据库环境检查"&gt;
		&lt;dataSourceId&gt;WLAN&lt;/dataSourceId&gt;
		&lt;autoDbFilePath&gt;db/autoDbFile.sql&lt;/autoDbFilePath&gt;
		&lt;exclude&gt;
			&lt;tables&gt;BIN_.*&lt;/tables&gt;
			&lt;views&gt;&lt;/views&gt;
			&lt;triggers&gt;&lt;/triggers&gt;
			&lt;functions&gt;&lt;/functions&gt;
			&lt;procedures&gt;&lt;/procedures&gt;
		&lt;/exclude&gt;
	&lt;/autoDbCheck&gt;
 * </pre></code><br>
 * 缺省文件路径为${user.dir}/script/autoDbFile.sql<br>
 */
public class AutoDbCheck extends AbstractCheck {

    /**排除的表列表**/
    private String[] excludeTables;
    
    /**排除的视图列表**/
    private String[] excludeViews;
    
    /**排除的触发器列表**/
    private String[] excludeTriggers;
    
    /**排除的函数列表**/
    private String[] excludeFunctions;
    
    /**排除的存储过程列表**/
    private String[] excludeProcedures;

    /**缺省自动生成文件路径**/
    private String autoDbFilePath = System.getProperty("user.dir")
            + File.separator + "script" + File.separator + "autoDbFile.sql";

    /**配置的数据源Id**/
    private String dsId;

    /**
     * 将数据库信息写入到指定文件中
     * 1、判断文件是否存在，如果存在则进入预期值与实际值比较，如果不存在则进入服务器值写入
     *
     * @throws AutoDbCheckException 
     * @see com.solretec.pub.start.check.AbstractCheck#check()
     */
    @Override
    public boolean check() throws AutoDbCheckException {
        // Must run first: it sets dsId, the snapshot path and the five exclusion arrays that every
        // later step reads. A missing dataSourceId stops the check here, before any connection is
        // attempted.
        initConf(CONF);

        //获取数据库连接，并判断类型
        DataSourceBean ds = initDataSource(dsId);
        // The connection lives only while the structure is queried. finally closes it whether or
        // not the query succeeds, and the comparison below needs no database access.
        Connection conn = null;
        DatabaseBean newBean = null;
        try {
            // getConnection throws AutoDbCheckException for an unsupported database type as well.
            // The catch below re-wraps that with the connection-failure message, so both cases
            // surface under the same text.
            conn = getConnection(ds);
            //创建查询语句实现类对象，目前只支持mysql
            IQueryStructure query = new MysqlImpl();
            newBean = query.queryDatabaseBean(ds.getDbname(), conn);
        } catch (Exception e) {
            throw new AutoDbCheckException("获取数据库连接失败，无法进行自动检测", e);
        } finally {
            DB.close(conn);
        }

        //remove exclude objects
        filterDatabaseBean(newBean, excludeTables, excludeViews, excludeTriggers,
                excludeFunctions, excludeProcedures);

        // Filtering happens before this point, so both the comparison and a newly written snapshot
        // see only objects not covered by the exclusion patterns.
        boolean flag = true;
        //判断文件是否存在
        File file = new File(autoDbFilePath);
        // Either branch decides the result. The first run writes the baseline and passes; later
        // runs compare against that baseline until the file is removed.
        if (file.exists()) {
            LOG.info("找到比较文件，开始进行环境比较");
            DatabaseBean oldBean = null;
            try {
                // A parse failure and any runtime exception raised during the comparison both end
                // up as the same snapshot-reading exception.
                oldBean = StringToBeanUtils
                        .databaseBeanFormat(file.getAbsolutePath());

                //调用比较方法
                flag = compare(oldBean, newBean);
                LOG.info("数据库环境比较完成");
            } catch (Exception e) {
                throw new AutoDbCheckException("数据库环境比对文件读取异常", e);
            }
        } else {
            // The snapshot is written from the filtered structure, so excluded objects never enter
            // the baseline.
            LOG.info("数据库环境文件不存在，开始创建数据库环境比对文件{}", autoDbFilePath);

            //创建数据库环境比对文件
            createFile(newBean, autoDbFilePath);
            LOG.info("数据库环境比对文件创建完成");

            //认为比较是成功
            flag = true;
        }

        // Records the summary status (1 for pass, 0 for fail) after any detail messages that
        // compare added.
        if (flag) {
            this.addResult(1);
        } else {
            this.addResult(0);
        }

        return flag;
    }

    /**
     * 比较oldBean和newBean中的内容，把不同处以文本的形式输出
     * 注意：比较过程中oldBean,newBean中的列表对象必须全部存在
     *
     * @param oldBean
     * @param newBean
     * @return 所有对象比较均一致时返回true
     */
    private boolean compare(DatabaseBean oldBean, DatabaseBean newBean) {
        // flag holds the outcome of the latest category; reFlag keeps the overall outcome and only
        // ever changes from true to false.
        boolean flag = true;
        
        //记录返回结果
        boolean reFlag = true;

        //比较数据库版本
        String oldVer = oldBean.getDbVersion();
        String newVer = newBean.getDbVersion();
        // A version difference is reported but does not change reFlag. If only the version
        // differs, the method still returns true.
        if (!oldVer.equalsIgnoreCase(newVer)) {
            this.addResult("数据库版本差异, 记录值: " + oldVer + ", 数据库值: "
                    + newVer);
        }

        // One list is shared by all five comparisons. After each failing category, only its last
        // entry is reported, giving one message per failing category.
        List<String> descs = new ArrayList<String>();

        //比较表
        flag = CompareBeanUtils.compareTables(oldBean.getTables(),
                newBean.getTables(), descs);
        // A failed category clears the overall result, but comparison continues, so every
        // differing category is reported in a single run.
        if (!flag) {
            reFlag = false;
            this.addResult(descs.get(descs.size() - 1));
        }
        //比较视图
        flag = CompareBeanUtils.compareViews(oldBean.getViews(),
                newBean.getViews(), descs);
        if (!flag) {
            reFlag = false;
            this.addResult(descs.get(descs.size() - 1));
        }
        //比较函数
        flag = CompareBeanUtils.compareFunctions(oldBean.getFunctions(),
                newBean.getFunctions(), descs);
        if (!flag) {
            reFlag = false;
            this.addResult(descs.get(descs.size() - 1));
        }
        //比较触发器
        flag = CompareBeanUtils.compareTriggers(oldBean.getTriggers(),
                newBean.getTriggers(), descs);
        if (!flag) {
            reFlag = false;
            this.addResult(descs.get(descs.size() - 1));
        }
        //比较存储过程
        flag = CompareBeanUtils.compareProcedures(oldBean.getProcedures(),
                newBean.getProcedures(), descs);
        if (!flag) {
            reFlag = false;
            this.addResult(descs.get(descs.size() - 1));
        }

        // Returns true only when tables, views, functions, triggers and procedures all matched.
        return reFlag;
    }

    /**
     * 过滤DatabaseBean中配置在排除列表中的对象<br>
     *
     * @param bean
     * @param excludeTables
     * @param excludeViews
     * @param excludeTriggers
     * @param excludeFunctions
     * @param excludeProcedures
     */
    private void filterDatabaseBean(DatabaseBean bean, String[] excludeTables,
            String[] excludeViews, String[] excludeTriggers,
            String[] excludeFunctions, String[] excludeProcedures) {
        //设置排除的表列表
        List<TableBean> tables = filterList(bean.getTables(), excludeTables);
        // filterList edits the bean's own list in place and returns that same list, so each setter
        // stores it back. A null exclusion array leaves its category unchanged.
        bean.setTables(tables);

        //设置排除的视图列表
        List<TableBean> views = filterList(bean.getViews(), excludeViews);
        // Views are held as TableBean lists, like tables, but are filtered with their own
        // patterns.
        bean.setViews(views);

        //设置排除的函数列表
        List<FunctionBean> functions = filterList(bean.getFunctions(), excludeFunctions);
        bean.setFunctions(functions);

        //设置排除的存储过程列表
        List<ProcedureBean> procedures = filterList(bean.getProcedures(), excludeProcedures);
        bean.setProcedures(procedures);

        //设置排除的触发器列表
        List<TriggerBean> triggers = filterList(bean.getTriggers(), excludeTriggers);
        bean.setTriggers(triggers);
    }

    /**
     * 对列表进行过滤，将列表中在排除列表中的对象移除
     *
     * @param list
     * @param exclude 排除的名称正则表达式
     * @return 将list中在exclude中的对象移除
     */
    private List filterList(List list, String[] exclude) {
        //未配置排除项时不做过滤
        if (exclude == null) {
            // No exclusion configured for this category means no filtering.
            return list;
        }
        // Walks backwards so that removing an element does not shift indexes that are still to be
        // visited.
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            Object obj = list.get(i);
            BaseBean bean = (BaseBean) obj;

            String name = bean.getName();

            //判断是否在排除之列
            for (String reg : exclude) {
                // String.matches must match the whole name, and case counts. For example, "BIN_.*"
                // removes "BIN_ITEM" but not "XBIN_ITEM" or "bin_item". An empty pattern matches
                // only an empty name.
                if (name.matches(reg)) {
                    LOG.info("过滤掉的对象{}", name);
                    list.remove(obj);
                    // Once one pattern removes the object, the remaining patterns are skipped.
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 以databaseBean的对象，创建比对文件
     *
     * @param bean
     * @param autoDbFilePath
     * @throws AutoDbCheckException
     */
    private static void createFile(DatabaseBean bean, String autoDbFilePath) throws AutoDbCheckException {
        String str;
        try {
            // Serializes the bean into the text format that StringToBeanUtils reads back on later
            // runs, then writes it to the given path. IO failures become AutoDbCheckException.
            str = BeanFormatUtils.databaseBeanFormat(bean);
            File file = new File(autoDbFilePath);
            FileUtils.write(file, str);
        } catch (IOException e) {
            throw new AutoDbCheckException("写文件异常", e);
        }
    }

    /**
     * 在已加载的配置空间中查找指定ID的数据源
     *
     * @param dsId
     * @return 找到的数据源
     * @throws AutoDbCheckException
     */
    @SuppressWarnings("unchecked")
    private DataSourceBean initDataSource(String dsId)
            throws AutoDbCheckException {
        //获取配置的数据源Id对应的信息
        Iterator<String> it = CattXMLSpaceBox.getInstn().getSpaceBox()
                .keySet().iterator();
        // Searches every loaded configuration space in the key set's iteration order. The first
        // space that defines dsId supplies the data source.
        DataSourceBean ds = null;
        while (it.hasNext()) {
            String id = it.next();
            CattXMLSpace space = CattXMLSpaceBox.getInstn().getSpace(id);
            if (space.getDataSources().containsKey(dsId)) {
                ds = space.getDataSources().get(dsId);
                break;
            }
        }

        // If no space defines the ID, the check cannot run, so it fails with the ID in the
        // message.
        if (ds == null) {
            throw new AutoDbCheckException("数据源ID配置错误，没有在内存找到ID："+dsId+"的数据源：");
        }
        return ds;
    }

    /**
     * 获取不使用连接池的数据库连接，仅支持mysql
     *
     * @param ds
     * @return 数据库连接
     * @throws AutoDbCheckException
     */
    private Connection getConnection(DataSourceBean ds)
            throws AutoDbCheckException {
        // Clears the pool setting on the data source bean before connecting, so DB.getConnection
        // is asked for a connection with an empty pool name.
        ds.setPool("");
        //获取数据库连接
        Connection conn = null;
        try {
            conn = DB.getConnection(ds);
        } catch (Exception e) {
            throw new AutoDbCheckException("获取数据库连接失败，无法进行自动检测", e);
        }

        //验证数据库类型mysql
        DBType type = DBTools.judgeDBType(conn);
        // The type description must be exactly "MYSQL"; any other database is rejected with an
        // exception.
        if (!"MYSQL".equals(type.getDesc())) {
            throw new AutoDbCheckException("不支持mysql以外的数据库");
        }
        
        return conn;
    }

    /**
     * 读取数据源ID、比对文件路径及排除配置
     *
     * @param conf
     * @throws AutoDbCheckException
     */
    private void initConf(MultipleUtilityConf conf)
            throws AutoDbCheckException {
        //获取配置的数据源Id
        dsId = conf.getValue("startCheck/autoDbCheck/dataSourceId");
        // A missing or empty ID is fatal, because the data source lookup needs it.
        if (dsId == null || dsId.length() == 0) {
            throw new AutoDbCheckException("缺少数据源ID配置，无法进行");
        }
        LOG.info("检查的数据源ID：{}", dsId);

        //获取自动生成文件路径
        String filePath = conf
                .getValue("startCheck/autoDbCheck/autoDbFilePath");
        // A missing or empty path keeps the default: script/autoDbFile.sql under the working
        // directory.
        if (filePath != null && filePath.length() > 0) {
            autoDbFilePath = filePath;
        }
        LOG.info("自动生成文件路径：{}", autoDbFilePath);

        //获取排除的对象
        Element exclude = conf.getElement("startCheck/autoDbCheck/exclude");
        // The exclusion arrays are set only when the exclude element exists and the sub-tag has a
        // value; otherwise they stay null and nothing in that category is filtered.
        if (exclude != null) {
            String tables = conf
                    .getValue("startCheck/autoDbCheck/exclude/tables");
            if (tables != null) {
                // Comma-separated regexes, for example "BIN_.*,TMP_.*" gives two patterns. An
                // empty value splits into one empty pattern, which matches only an empty name.
                excludeTables = tables.split(",");
            }

            String views = conf
                    .getValue("startCheck/autoDbCheck/exclude/views");
            if (views != null) {
                excludeViews = views.split(",");
            }

            String triggers = conf.getValue("startCheck/autoDbCheck/exclude/triggers");
            if (triggers != null) {
                excludeTriggers = triggers.split(",");
            }

            String functions = conf.getValue("startCheck/autoDbCheck/exclude/functions");
            if (functions != null) {
                excludeFunctions = functions.split(",");
            }
            
            String procedures = conf
                    .getValue("startCheck/autoDbCheck/exclude/procedures");
            if (procedures != null) {
                excludeProcedures = procedures.split(",");
            }

            LOG.info("      表排除配置[{}]", ArrayUtils.toString(excludeTables));
            LOG.info("    视图排除配置[{}]", ArrayUtils.toString(excludeViews));
            LOG.info("    函数排除配置[{}]", ArrayUtils.toString(excludeFunctions));
            LOG.info("  触发器排除配置[{}]", ArrayUtils.toString(excludeTriggers));
            LOG.info("存储过程排除配置[{}]", ArrayUtils.toString(excludeProcedures));
        } else {
            LOG.info("没有排除配置");
        }
    }

    /* (non-Javadoc)
     * @see com.solretec.pub.start.check.AbstractCheck#getElementName()
     */
    @Override
    public String getElementName() {
        // Besides returning the element name, this sets the display name of the result on each
        // call.
        result.setName("自动数据库环境检查");
        return "autoDbCheck";
    }
}
