/*
 * Subclasses the ActiveMQ connection factory so callers can get connections typed as
 * ActiveMQConnection rather than the plain JMS Connection interface.
 */
package com.solretec.pub.net.jms.service;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;

public class AActiveMQConnectionFactory extends ActiveMQConnectionFactory {

	public AActiveMQConnectionFactory(String brokerURL) {
		super(brokerURL);
	}

	// Exposes the protected createActiveMQConnection() to callers outside the factory.
	public ActiveMQConnection createAActiveMQConnection() throws JMSException {
		// Callers reach ActiveMQ-specific connection settings without casting.
		return createActiveMQConnection();
	}
}
