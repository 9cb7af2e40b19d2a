/*
 * Shows an undecorated, centred window with up to three lines of text and a Confirm button that
 * disposes it. Components are created lazily by the get methods and placed with absolute bounds on
 * a panel that has no layout manager. initialize sizes the window to 280 by 140, installs that
 * panel, switches to the system look and feel, centres the window and shows it. Each constructor
 * stores its texts before any label getter runs, because a label takes its text only when first
 * built.
 */
package com.quavotia.oneoone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class IOIMessageBox extends JWindow implements ActionListener {
	private JPanel JWindowContentPane = null;
	private JLabel lblMsg01 = null;
	private JLabel lblMsg02 = null;
	private JLabel lblMsg03 = null;
	private JButton btnConfirm = null;
	private java.lang.String message01 = null;
	private java.lang.String message02 = null;
	private java.lang.String message03 = null;

	public IOIMessageBox() {
		super();
		initialize();
	}

	/**
	 * @param message01 java.lang.String
	 */
	public IOIMessageBox(java.lang.String message01) {
		// Here the label is added after initialize, so it joins a window already on screen; the
		// two- and three-line versions add their labels first.
		super();
		this.message01 = message01;
		initialize();
		getMessage01().setBounds(50, 55, 200, 20);
		getJWindowContentPane().add(getMessage01(), getMessage01().getName());
	}

	/**
	 * @param message01 java.lang.String
	 * @param message02 java.lang.String
	 */
	public IOIMessageBox(java.lang.String message01, java.lang.String message02) {
		super();
		this.message01 = message01;
		this.message02 = message02;
		// With no layout manager these bounds are the only placement. Two lines sit at y 35 and
		// 55, and three at 35, 50 and 65, against y 55 for a single line.
		getMessage01().setBounds(50, 35, 200, 20);
		getMessage02().setBounds(50, 55, 200, 20);
		getJWindowContentPane().add(getMessage01(), getMessage01().getName());
		getJWindowContentPane().add(getMessage02(), getMessage02().getName());
		initialize();
	}

	/**
	 * @param message01 java.lang.String
	 * @param message02 java.lang.String
	 * @param message03 java.lang.String
	 */
	public IOIMessageBox(java.lang.String message01, java.lang.String message02, java.lang.String message03) {
		super();
		this.message01 = message01;
		this.message02 = message02;
		this.message03 = message03;
		getMessage01().setBounds(50, 35, 200, 20);
		getMessage02().setBounds(50, 50, 200, 20);
		getMessage03().setBounds(50, 65, 200, 20);
		getJWindowContentPane().add(getMessage01(), getMessage01().getName());
		getJWindowContentPane().add(getMessage02(), getMessage02().getName());
		getJWindowContentPane().add(getMessage03(), getMessage03().getName());
		initialize();
	}

	/**
	 * A JButton's action command defaults to its text, so this matches only while the button reads
	 * Confirm and no other action command is set.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Confirm")) {
			dispose();
		}
	}

	private JButton getConfirm() {
		if (btnConfirm == null) {
			try {
				btnConfirm = new javax.swing.JButton();
				btnConfirm.setName("btnConfirm");
				btnConfirm.setBounds(120, 100, 100, 20);
				btnConfirm.setText("Confirm");
				btnConfirm.setBackground(new java.awt.Color(217, 203, 150));
				btnConfirm.setForeground(new java.awt.Color(100, 100, 150));
				btnConfirm.addActionListener(this);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return btnConfirm;
	}

	private JPanel getJWindowContentPane() {
		if (JWindowContentPane == null) {
			try {
				JWindowContentPane = new javax.swing.JPanel();
				JWindowContentPane.setName("JWindowContentPane");
				JWindowContentPane.setBorder(new CompoundBorder(new EtchedBorder(), new LineBorder(Color.red, 3)));
				JWindowContentPane.setBackground(new java.awt.Color(225, 230, 220));
				JWindowContentPane.setLayout(null);
				// The button is added when the panel is first built, so every constructor gets it,
				// whichever step first calls this method.
				JWindowContentPane.add(getConfirm(), getConfirm().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return JWindowContentPane;
	}

	/**
	 * Return the first message label.
	 * @return javax.swing.JLabel
	 */
	private JLabel getMessage01() {
		if (lblMsg01 == null) {
			try {
				lblMsg01 = new javax.swing.JLabel();
				lblMsg01.setName("lblMsg01");
				lblMsg01.setText(message01);
				lblMsg01.setBackground(new java.awt.Color(204, 204, 204));
				lblMsg01.setForeground(new java.awt.Color(100, 100, 150));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return lblMsg01;
	}

	/**
	 * Return the second message label.
	 * @return javax.swing.JLabel
	 */
	private JLabel getMessage02() {
		if (lblMsg02 == null) {
			try {
				lblMsg02 = new javax.swing.JLabel();
				lblMsg02.setName("lblMsg02");
				lblMsg02.setText(message02);
				lblMsg02.setBackground(new java.awt.Color(204, 204, 204));
				lblMsg02.setForeground(new java.awt.Color(100, 100, 150));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return lblMsg02;
	}

	/**
	 * Return the third message label.
	 * @return javax.swing.JLabel
	 */
	private JLabel getMessage03() {
		if (lblMsg03 == null) {
			try {
				lblMsg03 = new javax.swing.JLabel();
				lblMsg03.setName("lblMsg03");
				lblMsg03.setText(message03);
				lblMsg03.setBackground(new java.awt.Color(204, 204, 204));
				lblMsg03.setForeground(new java.awt.Color(100, 100, 150));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return lblMsg03;
	}

	/**
	 * Receives every Throwable caught by the builders and initialize. Its body is empty, so
	 * construction continues with whatever the fields hold.
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	private void initialize() {
		try {
			setName("IOIMessageBox");
			setSize(280, 140);
			setContentPane(getJWindowContentPane());

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// 모니터의 사이즈 구해오기
			java.awt.Toolkit askSize;
			java.awt.Dimension maxSize;
			java.awt.Dimension frameSize;

			// 현재 프로그래스 창의 길이값을 가져온다.
			askSize = java.awt.Toolkit.getDefaultToolkit();
			maxSize = askSize.getScreenSize();
			frameSize = this.getSize();

			// 모니터의 길이값보다 프로그래스의 길이값이 클 경우 강제로 모니터 길이값으로 조절
			if (frameSize.height > maxSize.height) {
				frameSize.height = maxSize.height;
			}

			if (frameSize.width > maxSize.width) {
				frameSize.width = maxSize.width;
			}

			// 프로그래스 자동 위치 조정
			this.setLocation((maxSize.width - frameSize.width) / 2, (maxSize.height - frameSize.height) / 2);
			setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		// Demo entry point. The constructor itself shows the box, so no further call is needed.
		IOIMessageBox message = new IOIMessageBox("this is confirm_message!!");
	}
}
