/*
 * Builds the tester's only window on the Swing event thread and wires its buttons to Console's
 * static actions. The left area holds the editable request and also receives the output of the
 * test and generate buttons. The right area shows the read-only reply. The URL field spans the top
 * row; the buttons, the method field and the header checkbox sit on the second row. Every
 * component is placed with fixed pixel bounds in a null layout, so resizing the window does not
 * move them.
 */
package com.solretec.pub.tbox.wsclient;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FrmMain {

	JFrame frmWebservice;
	JTextField txtWsdl;
	
	/**
	 * Request area: send posts its text, while test and createXML both replace its contents.
	 */
	JTextArea txtSend = null;
	JTextArea txtGet = null;
	
	JButton btnTest = null;
	JButton btnCreate = null;
	JButton btnSend = null;
	private JTextField txtMethod;
	private JScrollPane scrollPaneSend;
	private JScrollPane scrollPaneGet;
	JCheckBox chckbxWithHead;

	public static void main(String[] args) {
		// Builds the window on the event dispatch thread, as Swing components must be created
		// there.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					FrmMain window = new FrmMain();
					// If construction throws, the trace is printed and no window appears.
					window.frmWebservice.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public FrmMain() {
		initialize();
	}

	/**
	 * 初始化窗体
	 */
	private void initialize() {
		frmWebservice = new JFrame();
		frmWebservice.setTitle("webservice接口测试");
		frmWebservice.setBounds(100, 100, 800, 600);

		frmWebservice.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout each component needs its own setBounds call; one added without bounds
		// has zero size and stays invisible.
		frmWebservice.getContentPane().setLayout(null);

		scrollPaneSend = new JScrollPane();
		scrollPaneSend.setBounds(5, 60, 380, 500);
		frmWebservice.getContentPane().add(scrollPaneSend);

		txtSend = new JTextArea(20, 80);
		scrollPaneSend.setViewportView(txtSend);
		// Wraps long lines at word boundaries, which matters for long single-line envelopes.
		txtSend.setWrapStyleWord(true);
		txtSend.setTabSize(4);
		txtSend.setLineWrap(true);

		scrollPaneGet = new JScrollPane();
		scrollPaneGet.setBounds(400, 60, 380, 500);
		frmWebservice.getContentPane().add(scrollPaneGet);

		txtGet = new JTextArea(20, 80);
		scrollPaneGet.setViewportView(txtGet);
		txtGet.setTabSize(4);
		txtGet.setLineWrap(true);
		// Read-only, so the reply can be copied but not edited.
		txtGet.setEditable(false);

		btnTest = new JButton("测试");
		btnTest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// txtWsdl is only assigned further down in this method; this is safe because
				// listeners run on a click, after initialize has finished.
				Console.test(txtWsdl, txtSend);
			}
		});
		btnTest.setBounds(5, 30, 93, 23);
		frmWebservice.getContentPane().add(btnTest);

		btnCreate = new JButton("生成报文");
		btnCreate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Console.createXML(txtWsdl, txtMethod, txtSend);
			}
		});
		btnCreate.setBounds(105, 30, 93, 23);
		frmWebservice.getContentPane().add(btnCreate);

		btnSend = new JButton("发送数据");
		btnSend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The checkbox is read at click time, so toggling it affects the next send.
				Console.send(txtGet, txtSend, txtWsdl, txtMethod,chckbxWithHead.isSelected());
			}
		});
		btnSend.setBounds(205, 30, 93, 23);
		frmWebservice.getContentPane().add(btnSend);

		txtWsdl = new JTextField();
		txtWsdl.setForeground(Color.BLUE);
		txtWsdl.setBounds(55, 5, 720, 20);
		frmWebservice.getContentPane().add(txtWsdl);
		txtWsdl.setColumns(10);
		
		txtMethod = new JTextField();
		txtMethod.setBounds(410, 30, 120, 20);
		frmWebservice.getContentPane().add(txtMethod);
		txtMethod.setColumns(10);
		
		JLabel lblMethod = new JLabel("method");
		lblMethod.setBounds(365, 30, 40, 20);
		frmWebservice.getContentPane().add(lblMethod);
		
		JLabel lblWsdlUrl = new JLabel("wsdlUrl");
		lblWsdlUrl.setBounds(10, 8, 54, 15);
		frmWebservice.getContentPane().add(lblWsdlUrl);
		
		chckbxWithHead = new JCheckBox("whit Head");
		chckbxWithHead.setBounds(554, 30, 103, 23);
		frmWebservice.getContentPane().add(chckbxWithHead);
		
	}
	
	
}
