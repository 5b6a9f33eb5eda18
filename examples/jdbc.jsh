// The JDBC proxy driver: data sources "catt" and "catt_pool" of ./conf/conf.xml use <driver>cattDriver.mysql</driver>;
// SQL written with Oracle functions is rewritten for MySQL. Start jshell with -R--add-opens=java.base/java.lang=ALL-UNNAMED.
import com.solretec.pub.db.*;
import com.solretec.pub.db.jdbc.SqlParse;
DB.update("mariadb", "drop table if exists demo_d", new Object[0]);
DB.update("mariadb", "create table demo_d(id int, name varchar(20), note varchar(20), created datetime)", new Object[0]);
DB.batchUpdate("mariadb", "insert into demo_d values(?,?,?,?)", new Object[][]{{1, "alpha", null, "2026-12-01 08:15:00"}, {2, "beta", "b", "2026-12-01 13:30:00"}, {3, "gamma", null, "2026-12-02 21:00:00"}, {4, "delta", "d", "2026-12-03 09:00:00"}});
var sql = "select id, nvl(note, 'none'), substr(name, 1, 3), to_char(created, 'hh24') from demo_d where id > 1 and id not in (4)";
System.out.println("driver: " + DB.query("catt", sql + " limit 0, 2", new Object[0]));
System.out.println("pool:   " + DB.query("catt_pool", sql + " limit 1, 1", new Object[0]));
System.out.println("update: " + DB.update("catt", "update demo_d set note = 'z' where id not between 2 and 3", new Object[0]));
for (String db : new String[]{"mysql", "oracle", "sybase", "db2"}) System.out.println(db + ": " + new SqlParse(db).doParse(null, sql));
/exit
