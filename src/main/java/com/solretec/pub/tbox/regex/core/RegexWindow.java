/*
 * Builds a Swing window for trying out a regular expression. The constructor lays out a pattern
 * field, a text area and a read-only result area at fixed pixel positions, then shows the frame.
 * The match button calls match, which reads both inputs and rewrites the result area on every
 * click. The text components are the only state the two share.
 */
package com.solretec.pub.tbox.regex.core;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 正则测试窗口：用输入的正则匹配文本，列出每个匹配的位置和分组；正则有误时以红色显示错误信息。
 */
public class RegexWindow {

	JFrame frame;
	JTextField txtRegex;
	JTextArea txtText;
	JTextArea txtResult;
	JButton btnMatch;

	/**
	 * 创建并显示窗口
	 * 
	 * @param title 窗口标题
	 */
	public RegexWindow(String title) {
		frame = new JFrame(title);
		frame.setBounds(100, 100, 800, 600);
		// Closing the window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// No layout manager is set, so each component's setBounds alone places it and resizing the
		// frame moves nothing.
		frame.getContentPane().setLayout(null);

		JLabel lblRegex = new JLabel("正则");
		lblRegex.setBounds(10, 8, 40, 15);
		frame.getContentPane().add(lblRegex);

		txtRegex = new JTextField();
		txtRegex.setForeground(Color.BLUE);
		txtRegex.setBounds(55, 5, 620, 20);
		frame.getContentPane().add(txtRegex);

		btnMatch = new JButton("匹配");
		btnMatch.setBounds(685, 3, 90, 23);
		btnMatch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				match();
			}
		});
		frame.getContentPane().add(btnMatch);

		JLabel lblText = new JLabel("文本");
		lblText.setBounds(5, 35, 380, 15);
		frame.getContentPane().add(lblText);

		txtText = new JTextArea(20, 80);
		txtText.setLineWrap(true);
		JScrollPane scrollText = new JScrollPane(txtText);
		scrollText.setBounds(5, 55, 380, 505);
		frame.getContentPane().add(scrollText);

		JLabel lblResult = new JLabel("匹配结果");
		lblResult.setBounds(400, 35, 380, 15);
		frame.getContentPane().add(lblResult);

		txtResult = new JTextArea(20, 80);
		txtResult.setEditable(false);
		txtResult.setLineWrap(true);
		JScrollPane scrollResult = new JScrollPane(txtResult);
		scrollResult.setBounds(400, 55, 380, 505);
		frame.getContentPane().add(scrollResult);

		frame.setVisible(true);
	}

	/**
	 * 用正则匹配文本，把每个匹配的位置和分组写到结果区
	 */
	void match() {
		Matcher m;
		try {
			// On a syntax error the result area turns red and shows the exception message, and the
			// method returns before any matching.
			m = Pattern.compile(txtRegex.getText()).matcher(txtText.getText());
		} catch (PatternSyntaxException e) {
			txtResult.setForeground(Color.RED);
			txtResult.setText(e.getMessage());
			return;
		}
		// Reset to black because an earlier bad pattern may have left the area red.
		txtResult.setForeground(Color.BLACK);
		StringBuilder sb = new StringBuilder();
		int count = 0;
		while (m.find()) {
			count++;
			// Positions form a half-open range. For pattern a(b)? on "ab a", the output is match 1
			// [0,2) ab with group 1 b, then match 2 [3,4) a with group 1 null, because a group
			// that did not take part yields null.
			sb.append("匹配").append(count).append(" [").append(m.start()).append(",").append(m.end()).append(")：")
					.append(m.group()).append("\n");
			for (int i = 1; i <= m.groupCount(); i++) {
				sb.append("    分组").append(i).append("：").append(m.group(i)).append("\n");
			}
		}
		// The total is only known after the loop, so it is put in front of the collected lines.
		txtResult.setText(count == 0 ? "没有匹配" : "共" + count + "处匹配\n" + sb);
	}
}
