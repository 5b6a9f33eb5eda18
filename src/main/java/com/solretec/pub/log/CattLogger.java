/*
 * Routes log4j events into per-category files for log, heartbeat, exception and SQL events, plus
 * the root console, by attaching appenders to each logger lazily. Each interface method first
 * calls addAppender for its category. On a logger's first call, addAppender attaches the root
 * Console appender and turns off additivity. Once per category it then builds a daily rolling zip
 * file appender from the settings of the root logger's same-named appender. File appenders live in
 * a static map keyed by path, so every instance writes each file through one shared appender, and
 * each new attachment is followed by a reflective LogObserver setup. The custom methods instead
 * swap all attached appenders for a one-off file appender for a single event.
 */
package com.solretec.pub.log;

import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.connector.log.CattLoggerType;
import com.solretec.pub.connector.log.ICattLogger;
import com.solretec.pub.log.factory.CattLoggerFactory;
import com.solretec.pub.log.filter.ExceptionLevelRangeFilter;
import com.solretec.pub.log.filter.HeartbeatLevelRangeFilter;
import com.solretec.pub.log.filter.LogLevelRangeFilter;
import com.solretec.pub.log.filter.SQLLevelRangeFilter;
import com.solretec.pub.log.logtools.CattLevel;
import com.solretec.pub.log.zip.DailyRollingZipFileAppender;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * CATT 日志模块，支持<code>CattLevel</code>级别的区分，可以灵活输出不同类别的日志文件<br>
 * 
 * @see 目前代码共分4类日志级别：
 *      RUN,LOG,EXCEPTION,SQL<br>
 *      封装了以上4个方法：<code>run()、log()、exception()、sql()</code>
 * 
 * @see 自定义输出日志：<code>custom(Object message, String filename)</code><br>
 *      default layout:"[%-5p][%d{yyyy-MM-dd hh:mm:ss.SSS}][%-17c{5}:%4L][%10t]:[%m]%n"<br>
 *      有两个方法支持自定义输出日志，可以自定义输出位置。<br>
 *      其中一个 同时可以自定义layout
 **/
@Deprecated
public class CattLogger extends Logger implements ICattLogger
{

    /**
     * Loaded by name in init, so this module needs no compile-time reference to that class; if it
     * cannot be found, init prints the ClassNotFoundException and logging carries on.
     */
    private static final String UNITEDXML = "com.solretec.pub.conf.xml.CattUnitedXML";
    /**
     * Passed to log4j by every interface method as the caller boundary, so location fields such as
     * %L in a layout resolve to the frame that called CattLogger rather than to CattLogger itself.
     */
    public static String fqcn = CattLogger.class.getName();
    /**
     * Handed to log4j on every getLogger call; log4j consults it only to create the logger for a
     * name not yet in the repository.
     */
    private static CattLoggerFactory myFactory = new CattLoggerFactory();
    /**
     * Records root appenders under their root names (Console, log, heartbeat, exception, sql) as
     * addAppender meets them; being static, it is shared by all instances, and each instance puts
     * the same key and value again.
     */
    public static Map<String, Appender> map = new HashMap<>();
    /** The file appenders by path, shared by every CattLogger. */
    private static final Map<String, FileAppender> files = new HashMap<>();

    /**
     * Gets the configuration subject from the static getUnitedXMLInstance of the class loaded by
     * name and registers it with LogObserver under cattLogger. Any failure, from a missing class
     * to a failing getter, is printed and swallowed, so the calling log method still goes on to
     * write its event.
     */
    private void init()
    {
        try
        {
            Class<?> cf = Class.forName(UNITEDXML);
            Method method = cf.getMethod("getUnitedXMLInstance");
            // The getter is static, so the target passed to invoke is ignored.
            IConfSubject is = (IConfSubject) method.invoke(cf);
            LogObserver.init(is, "cattLogger");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public CattLogger(String name)
    {
        super(name);
    }

    // 日志输出文件与类型的对应关系，boolean为true表示，已经加过此类appender
    private boolean[] levelAddAppenderBool = new boolean[4];

    // 控制台appender是否已经加入
    public boolean isInitConsole = false;

    // 参数type为4种日志类型之一，RUN,LOG,EXCEPTION,SQL
    public void addAppender(CattLoggerType type)
    {
        // Runs once per instance: the root Console appender is attached here directly, and
        // additivity is switched off so events stop flowing up to the root's own appenders, which
        // would otherwise write them a second time.
        if (!isInitConsole)
        {
            isInitConsole = true;
            setAdditivity(false);
            Appender consoleAppender = Logger.getRootLogger().getAppender("Console");
            map.put("Console", consoleAppender);
            super.addAppender(consoleAppender);
        }
        Appender rootAppender = null;
        Layout layout = null;
        LevelRangeFilter filter = null;
        // Set by the switch to a fixed relative path under ./log; it is the key of the shared
        // files map, so loggers asking for the same type end up with the same appender object.
        String path = "";

        // 以根logger中同名appender的layout和filter创建按日压缩的文件appender
        switch (type)
        {
            case LOG:
            {
                // Each case returns early when its slot is already set, so after the first
                // successful call for a type the per-message cost of addAppender is this single
                // array check.
                if (levelAddAppenderBool[0])
                {
                    return;
                }
                // The flag is set before the file appender is built, and cleared again if that
                // fails.
                levelAddAppenderBool[0] = true;
                path = path + "./log/log.log";
                // The root logger must carry an appender with this name whose filter is a
                // LogLevelRangeFilter; otherwise the cast below throws ClassCastException and
                // nothing is attached.
                rootAppender = Logger.getRootLogger().getAppender("log");
                // The filter taken here is the root appender's own instance; the two set calls
                // write back its current bounds, so the range it keeps is exactly the one
                // configured on the root appender.
                filter = (LogLevelRangeFilter) rootAppender.getFilter();
                filter.setLevelMin(((LogLevelRangeFilter) rootAppender.getFilter()).getLevelMin());
                filter.setLevelMax(((LogLevelRangeFilter) rootAppender.getFilter()).getLevelMax());
                map.put("log", rootAppender);
                break;
            }
            case HEARTBEAT:
            {
                if (levelAddAppenderBool[1])
                {
                    return;
                }
                levelAddAppenderBool[1] = true;
                // Heartbeat events are written to run.log, using the root appender named heartbeat
                // for layout and filter.
                path = path + "./log/run.log";
                rootAppender = Logger.getRootLogger().getAppender("heartbeat");
                filter = (HeartbeatLevelRangeFilter) rootAppender.getFilter();
                filter.setLevelMin(((HeartbeatLevelRangeFilter) rootAppender.getFilter()).getLevelMin());
                filter.setLevelMax(((HeartbeatLevelRangeFilter) rootAppender.getFilter()).getLevelMax());
                map.put("heartbeat", rootAppender);
                break;
            }
            case EXCEPTION:
            {
                if (levelAddAppenderBool[2])
                {
                    return;
                }
                levelAddAppenderBool[2] = true;
                path = path + "./log/exception.log";
                rootAppender = Logger.getRootLogger().getAppender("exception");
                filter = (ExceptionLevelRangeFilter) rootAppender.getFilter();
                filter.setLevelMin(((ExceptionLevelRangeFilter) rootAppender.getFilter()).getLevelMin());
                filter.setLevelMax(((ExceptionLevelRangeFilter) rootAppender.getFilter()).getLevelMax());
                map.put("exception", rootAppender);
                break;
            }
            case SQL:
            {
                if (levelAddAppenderBool[3])
                {
                    return;
                }
                levelAddAppenderBool[3] = true;
                // The file name is capitalised, while the root appender is looked up under the
                // lower-case name sql.
                path = path + "./log/SQL.log";
                rootAppender = Logger.getRootLogger().getAppender("sql");
                filter = (SQLLevelRangeFilter) rootAppender.getFilter();
                filter.setLevelMin(((SQLLevelRangeFilter) rootAppender.getFilter()).getLevelMin());
                filter.setLevelMax(((SQLLevelRangeFilter) rootAppender.getFilter()).getLevelMax());
                map.put("sql", rootAppender);
                break;
            }
            // Any other type adds no file and skips init, but the console step above has already
            // run for this instance.
            default:
                return;
        }
        // The layout is read even when a cached appender exists, but it is used only when the
        // appender is created below, so the first logger to open a file fixes that file's layout.
        layout = rootAppender.getLayout();
        FileAppender appender = null;
        // Every CattLogger writes the same files, so one appender per file is shared by all.
        synchronized (files)
        {
            appender = files.get(path);
            if (appender == null)
            {
                try
                {
                    appender = new DailyRollingZipFileAppender(layout, path, true);
                }
                catch (IOException e)
                {
                    // The type stays without a file and is tried again on its next use.
                    e.printStackTrace();
                    levelAddAppenderBool[type.ordinal()] = false;
                    return;
                }
                // The filter is added only when the appender is created, so later loggers reuse
                // the appender without stacking a second copy; it is the same object the root
                // appender uses, so a change to its range affects both.
                appender.addFilter(filter);
                files.put(path, appender);
            }
        }
        // Attaching happens outside the lock; each logger holds a reference to the shared
        // appender, and the flag check above keeps one logger from attaching it twice.
        super.addAppender(appender);

        // Reached only after a type's file appender is attached, so it normally runs once per type
        // per logger, up to four times for one instance; early returns and a failed file open skip
        // it.
        init();
    }

    /**
     * 输出RUN日志文件
     * 
     * @param message
     *            日志内容
     **/
    public void run(Object message)
    {
        // Unlike the interface methods below, run, log, exception and sql attach nothing first:
        // they reach only appenders already on this logger and, while additivity is still on,
        // those of its ancestors.
        super.log(CattLevel.RUN, message);
    }

    /**
     * 输出正常日志文件
     * 
     * @param message
     *            日志内容
     **/
    public void log(Object message)
    {
        super.log(CattLevel.LOG, message);
    }

    /**
     * 输出异常日志文件
     * 
     * @param message
     *            日志内容
     **/
    public void exception(Object message)
    {
        super.log(CattLevel.EXCEPTION, message);
    }

    /**
     * 输出sql异常日志文件
     * 
     * @param message
     *            日志内容
     **/
    public void sql(Object message)
    {
        super.log(CattLevel.SQL, message);
    }

    /**
     * custom方法，是没有任何预设，直接打印到目标文件中<br>
     */
    public void custom(Object message, String filename) throws IOException
    {
        // Default pattern: priority, timestamp, the last five dot-separated parts of the logger
        // name with the line number, the thread name, and the message.
        String patternLayout = "[%-5p][%d{yyyy-MM-dd hh:mm:ss.SSS}][%-17c{5}:%4L][%10t]:[%m]%n";
        custom(patternLayout, message, filename);
    }

    /**
     * custom方法，是没有任何预设，直接打印到目标文件中，支持自定义patternLayout<br>
     * 输出期间临时替换已有的appender，输出后恢复<br>
     **/
    public void custom(String patternLayout, Object message, String filename) throws IOException
    {

        FileAppender appender = null;

        // The file is opened before anything is detached, so an IOException for a bad filename
        // propagates with the logger's appenders untouched.
        appender = new FileAppender(new PatternLayout(patternLayout), filename);

        List<Appender> list = new ArrayList<Appender>();

        // The appenders are copied into a list first and detached one by one: removeAllAppenders
        // would close them, and they are shared with the root logger and other loggers.
        Enumeration<Appender> appenders = super.getAllAppenders();
        while (appenders.hasMoreElements())
        {
            Appender app = appenders.nextElement();
            list.add(app);
        }
        for (Appender app : list)
        {
            super.removeAppender(app);
        }

        super.addAppender(appender);
        // The event still goes through the level check of log; if it is below the effective level
        // nothing is written, though the file was already created. Before any addAppender call,
        // additivity is still on and ancestor appenders receive the event too.
        super.log(CattLevel.CUSTOM, message);

        // Closes the temporary appender and restores the original appenders in their earlier
        // order.
        super.removeAppender(appender);
        appender.close();
        for (Appender app : list)
        {
            super.addAppender(app);
        }
    }

    /**
     * @see 实现ICattLogger接口方法
     */
    @Override
    public void logDebug(String message)
    {
        // Every interface method takes the same two steps: make sure its category's file appender
        // is attached, then log at the matching CattLevel with fqcn and the Throwable, which is
        // null in the one-argument forms.
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_DEBUG, message, null);
    }

    @Override
    public void logDebug(String message, Throwable t)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_DEBUG, message, t);
    }

    @Override
    public void logInfo(String message)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_INFO, message, null);
    }

    @Override
    public void logInfo(String message, Throwable t)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_INFO, message, t);
    }

    @Override
    public void logWarn(String message)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_WARN, message, null);
    }

    @Override
    public void logWarn(String message, Throwable t)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_WARN, message, t);
    }

    @Override
    public void logError(String message)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_ERROR, message, null);
    }

    @Override
    public void logError(String message, Throwable t)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_ERROR, message, t);
    }

    @Override
    public void logFatal(String message)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_FATAL, message, null);
    }

    @Override
    public void logFatal(String message, Throwable t)
    {
        addAppender(CattLoggerType.LOG);
        super.log(fqcn, CattLevel.LOG_FATAL, message, t);
    }

    @Override
    public void heartbeatDebug(String message)
    {
        // Heartbeat methods attach the file built from the root heartbeat appender and written to
        // ./log/run.log.
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, null);
    }

    @Override
    public void heartbeatDebug(String message, Throwable t)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, t);
    }

    @Override
    public void heartbeatInfo(String message)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, null);
    }

    @Override
    public void heartbeatInfo(String message, Throwable t)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, t);
    }

    @Override
    public void heartbeatWarn(String message)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, null);
    }

    @Override
    public void heartbeatWarn(String message, Throwable t)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, t);
    }

    @Override
    public void heartbeatError(String message)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, null);
    }

    @Override
    public void heartbeatError(String message, Throwable t)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, t);
    }

    @Override
    public void heartbeatFatal(String message)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, null);
    }

    @Override
    public void heartbeatFatal(String message, Throwable t)
    {
        addAppender(CattLoggerType.HEARTBEAT);
        super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, t);
    }

    @Override
    public void exceptionDebug(String message)
    {
        // Exception methods attach ./log/exception.log, built from the root appender named
        // exception.
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, null);
    }

    @Override
    public void exceptionDebug(String message, Throwable t)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, t);
    }

    @Override
    public void exceptionInfo(String message)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_INFO, message, null);
    }

    @Override
    public void exceptionInfo(String message, Throwable t)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_INFO, message, t);
    }

    @Override
    public void exceptionWarn(String message)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_WARN, message, null);
    }

    @Override
    public void exceptionWarn(String message, Throwable t)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_WARN, message, t);
    }

    @Override
    public void exceptionError(String message)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, null);
    }

    @Override
    public void exceptionError(String message, Throwable t)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, t);
    }

    @Override
    public void exceptionFatal(String message)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, null);
    }

    @Override
    public void exceptionFatal(String message, Throwable t)
    {
        addAppender(CattLoggerType.EXCEPTION);
        super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, t);
    }

    @Override
    public void sqlDebug(String message)
    {
        // SQL methods attach ./log/SQL.log, built from the root appender named sql.
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_DEBUG, message, null);
    }

    @Override
    public void sqlDebug(String message, Throwable t)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_DEBUG, message, t);
    }

    @Override
    public void sqlInfo(String message)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_INFO, message, null);
    }

    @Override
    public void sqlInfo(String message, Throwable t)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_INFO, message, t);
    }

    @Override
    public void sqlWarn(String message)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_WARN, message, null);
    }

    @Override
    public void sqlWarn(String message, Throwable t)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_WARN, message, t);
    }

    @Override
    public void sqlError(String message)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_ERROR, message, null);
    }

    @Override
    public void sqlError(String message, Throwable t)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_ERROR, message, t);
    }

    @Override
    public void sqlFatal(String message)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_FATAL, message, null);
    }

    @Override
    public void sqlFatal(String message, Throwable t)
    {
        addAppender(CattLoggerType.SQL);
        super.log(fqcn, CattLevel.SQL_FATAL, message, t);
    }

    /**
     * 根据类名获取CattLogger对象
     * 
     * @param className
     *            类名
     * @return
     */
    public static CattLogger getCattLogger(String className)
    {
        // The cast holds only when the logger for this name was first created through the factory;
        // a name first registered elsewhere as a plain Logger makes it throw ClassCastException.
        return (CattLogger) CattLogger.getLogger(className);
    }

    /**
     * 根据类名获取一个logger对象
     * 
     * @param className
     *            类名
     * @return
     */
    public static Logger getLogger(String className)
    {
        // Hides the static Logger.getLogger(String), so a call made through CattLogger goes
        // through myFactory and yields a CattLogger for a new name.
        return Logger.getLogger(className, myFactory);
    }
}
