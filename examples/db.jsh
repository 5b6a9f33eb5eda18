// DB access on the data sources of ./conf/conf.xml (MariaDB on 127.0.0.1:3306, database test)
import com.solretec.pub.db.*;
import com.solretec.pub.connector.bean.DataSourceBean;
DB.update("mariadb", "drop table if exists demo_t", new Object[0]);
DB.update("mariadb", "create table demo_t(id int primary key, name varchar(20))", new Object[0]);
System.out.println("update: " + DB.update("mariadb", "insert into demo_t values(?,?)", new Object[]{1, "a"}));
System.out.println("batch: " + java.util.Arrays.toString(DB.batchUpdate("mariadb", "insert into demo_t values(?,?)", new Object[][]{{2, "b"}, {3, "c"}})));
var conn = DB.getConnection("mariadb");
System.out.println("transaction: " + java.util.Arrays.toString(DB.transactionBatchUpdate(conn, new String[]{"update demo_t set name='B' where id=2", "insert into demo_t values(4,'d')"})));
System.out.println("execute: " + DBUtils.execute(conn, "update demo_t set name=? where id=?", new Object[]{"C", 3}));
System.out.println("queryKVS: " + DBUtils.queryKVS(conn, "select id, name from demo_t"));
DB.close(conn);
System.out.println("query by id: " + DB.query("mariadb", "select * from demo_t where id>?", new Object[]{1}));
var bean = new DataSourceBean();
bean.setId("byBean"); bean.setDriver("com.mysql.cj.jdbc.Driver"); bean.setIp("127.0.0.1"); bean.setPort("3306"); bean.setDbname("test"); bean.setUsername("root"); bean.setPassword("");
System.out.println("query by bean: " + DB.query(bean, "select count(*) n from demo_t", new Object[0]));
System.out.println("DBUtils (logs to the sql logger): " + DBUtils.query("mariadb", "select name from demo_t where id=?", new Object[]{4}));
System.out.println("pool: " + DB.query("mariadb_pool", "select count(*) n from demo_t", new Object[0]) + " status " + DBUtils.getProxoolStatus("mariadb_pool"));
System.out.println("retry wrapper: " + new DBReUtils().query("mariadb", "select max(id) m from demo_t", new Object[0]) + " " + new DBReUtils().update("mariadb", "delete from demo_t where id=?", new Object[]{4}));
// scripts: run examples/demo.sql (statements, comments, quotes, a DELIMITER block), and split it with the two splitters
var script = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("demo.sql")), "UTF-8");
DB.update("mariadb", "drop table if exists demo_s", new Object[0]);
DB.update("mariadb", "drop procedure if exists demo_p", new Object[0]);
conn = DB.getConnection("mariadb");
System.out.println("execSQLString (timed by LogDBTools): " + java.util.Arrays.toString(new LogDBTools().execSQLString(conn, script, 0)) + " rows " + DB.query(conn, "select * from demo_s"));
DB.close(conn);
System.out.println("splitsql2: " + com.solretec.pub.db.splitsql2.SqlSplit.split("demo.sql"));
var sc = new com.solretec.pub.db.splitsql5.Scanner("demo.sql", "UTF-8");
sc.work();
System.out.println("splitsql5: " + sc.getSqls());
var row = new java.util.LinkedHashMap<String, Object>(); row.put("id", 5); row.put("name", "o'k"); row.put("created", new java.util.Date(0));
System.out.println("insert text: " + DBUtils.createInsertSQL("demo_t", row, 1) + " | " + DBUtils.createInsertSQL("demo_t", row, 2));
/exit
