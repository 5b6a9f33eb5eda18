// DB object checks, primary-key cache and bean generation on the data source "mariadb" of ./conf/conf.xml
import com.solretec.pub.db.*;
import com.solretec.pub.db.pk.PKCache;
var conn = DB.getConnection("mariadb");
DB.update(conn, "drop table if exists demo_c");
DB.update(conn, "create table demo_c(id int, name varchar(20), created datetime)");
DB.update(conn, "drop trigger if exists demo_trg");
DB.update(conn, "create trigger demo_trg before insert on demo_c for each row set new.name = upper(new.name)");
DB.update(conn, "drop function if exists demo_fn");
DB.update(conn, "create function demo_fn(x int) returns int deterministic return x + 1");
DB.update(conn, "drop procedure if exists demo_pr");
DB.update(conn, "create procedure demo_pr(x int) select x");
System.out.println("table: " + DBCheckUtils.tableExists(conn, "select id, name from demo_c") + " / missing " + DBCheckUtils.tableExists(conn, "select id from demo_none"));
System.out.println("columns: " + DBCheckUtils.tableAndFieldExists(conn, "select id, name, nosuch from demo_c"));
System.out.println("trigger: " + DBCheckUtils.triggerExists(conn, "demo_trg") + " / " + DBCheckUtils.triggerExists(conn, "no_trg"));
System.out.println("function: " + DBCheckUtils.functionExists(conn, "select demo_fn(1)") + " / " + DBCheckUtils.functionExists(conn, "select no_fn(1)"));
System.out.println("procedure: " + DBCheckUtils.storedProcedureExists(conn, "call demo_pr(1)") + " / " + DBCheckUtils.storedProcedureExists(conn, "call no_pr(1)"));
PKCache.createEnvironment(conn);
var pk = new PKCache("mariadb", 3);
System.out.println("ids: " + pk.getID("demo_c") + " " + pk.getID("demo_c") + " " + pk.getID("demo_c") + " " + pk.getID("demo_c") + " other table " + pk.getID("other"));
DBTools.getBeanFromDB(conn, "demo.bean", "gen", new String[]{"demo_c"});
DBTools.getBeanFromPDM("demo.pdm", "demo.bean", "gen", new String[]{"T_USER_INFO"});
DB.close(conn);
System.out.println(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("gen/DemoC.java")), "UTF-8"));
System.out.println("javac: " + javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "gen", "gen/DemoC.java", "gen/TUserInfo.java"));
/exit
