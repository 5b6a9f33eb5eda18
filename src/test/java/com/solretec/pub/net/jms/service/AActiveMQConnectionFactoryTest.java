package com.solretec.pub.net.jms.service;

import static org.junit.Assert.assertEquals;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.junit.Test;

public class AActiveMQConnectionFactoryTest {

	@Test
	public void sendsAndReceivesThroughEmbeddedBroker() throws Exception {
		// vm starts an embedded broker in this JVM, without persistence or JMX.
		AActiveMQConnectionFactory factory = new AActiveMQConnectionFactory("vm://test?broker.persistent=false&broker.useJmx=false");
		ActiveMQConnection conn = factory.createAActiveMQConnection();
		try {
			conn.start();
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createQueue("test.queue");
			// The consumer exists before the send. receive waits up to 5 seconds and returns null
			// on timeout.
			MessageConsumer consumer = session.createConsumer(queue);
			session.createProducer(queue).send(session.createTextMessage("hello"));
			assertEquals("hello", ((TextMessage) consumer.receive(5000)).getText());
		} finally {
			conn.close();
		}
	}

	@Test(expected = JMSException.class)
	public void wrongUrlGivesJmsException() throws Exception {
		// An unknown transport scheme must surface as a JMSException.
		new AActiveMQConnectionFactory("nosuch://127.0.0.1:1").createAActiveMQConnection();
	}
}
