// ActiveMQ factory and 001 utilities; class path: target/classes plus the test class path (activemq-broker)
import com.solretec.pub.net.jms.service.AActiveMQConnectionFactory;
import com.solretec.util.lang.*;
import javax.jms.*;
var conn = new AActiveMQConnectionFactory("vm://demo?broker.persistent=false").createAActiveMQConnection();
conn.start();
var s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
var q = s.createQueue("demo");
var c = s.createConsumer(q);
s.createProducer(q).send(s.createTextMessage("hello"));
System.out.println("received: " + ((TextMessage) c.receive(5000)).getText());
conn.close();
System.out.println(NumberUtils.isNumber("12.5") + " " + NumberUtils.hexStrToInt("0x1f") + " " + NumberUtils.intToBinStr(5));
System.out.println(RandomUtils.randomInt(5, 9) + " " + RandomUtils.randomChineseName());
/exit
