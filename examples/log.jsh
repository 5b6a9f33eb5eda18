// Category logging: ./log/log.log, run.log, exception.log, SQL.log, ./log/<custom name>/, ./log/<thread name>/
import com.solretec.pub.log.*;
import com.solretec.pub.log.logtools.*;
var l = LoggerUtils.getXmlLogger("demo.A");
l.logInfo("info line");
l.heartbeatInfo("heartbeat line");
l.exceptionError("exception line", new RuntimeException("boom"));
l.sqlDebug("select 1");
var c1 = LoggerUtils.getCustomLogger("demo.B", "job1");
var c2 = LoggerUtils.getCustomLogger("demo.C", "job2");
c1.logInfo("job1 line");
c2.logInfo("job2 line");
var t = LoggerUtils.getThreadLogger("demo.T");
t.logWarn("thread line");
l.custom("own file line", "log/custom.log");
l.logInfo("after custom");
// connector wrappers and the slf4j facade
import com.solretec.pub.connector.log.*;
new BasicCattLogger(CattLoggerType.SQL, "demo.W").info("wrapper sql line");
new BasicCustomLogger(CattLoggerType.LOG, "demo.W", "job3").warn("wrapper custom line");
new BasicThreadLogger(CattLoggerType.HEARTBEAT, "demo.W").info("wrapper thread line");
new Basic4jLogger("demo.plain").info("plain log4j line");
com.solretec.pub.connector.log.Logger.LOG.info("slf4j line");
// a level changed in <loggers> of conf/conf.xml applies after the configuration reloads
Thread.sleep(1100);
var p = java.nio.file.Paths.get("conf/conf.xml");
java.nio.file.Files.write(p, new String(java.nio.file.Files.readAllBytes(p), "UTF-8").replace("<log>debug</log>", "<log>warn</log>").getBytes("UTF-8"));
com.solretec.pub.conf.ConfUtils.refresh();
l.logInfo("info after the change: console only, not in log/log.log");
l.logWarn("warn after the change: in log/log.log");
/exit
