/*
 * Shows a centred, undecorated progress window with a scaled logo, one or two title lines, a
 * status line and a percentage bar. As in the message box, parts are built lazily by get methods
 * onto a panel with no layout manager. initialize sizes the window to 400 by 160, centres it and
 * shows it during construction. The caller then drives it with setProgress and closes it with
 * dispose. Each setProgress call blocks its thread for 100 ms, so the 100 steps in main take about
 * ten seconds.
 */
package com.quavotia.oneoone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class IOIProgressWindow extends JWindow {
  private JPanel JFrameContentPane = null;
  private JPanel progressPane = null;
  private JProgressBar progressBar = null;
  private JPanel JWindowContentPane = null;
  private ImageIcon imgLogo = null;
  private JLabel lblTitle = null;
  private JLabel lblTitle02 = null;
  private JLabel lblStatus = null;
  private JLabel lblProgressLogo = null;
  private java.lang.String title = null;
  private java.lang.String title02 = null;
  private java.lang.String status = null;
  private java.lang.String progressImg = null;
  private int progress = 0;

  public IOIProgressWindow() {
    super();
    initialize();
  }

  public IOIProgressWindow(java.lang.String title, java.lang.String status, java.lang.String progressImg) {
    super();
    this.title = title;
    this.status = status;
    this.progressImg = progressImg;
    // Only the title's position is set here. The pane built inside initialize adds the title
    // together with the bar, logo and status.
    getTitle().setBounds(170, 50, 200, 20);
    initialize();
  }

  public IOIProgressWindow(java.lang.String title, java.lang.String title02, java.lang.String status, java.lang.String progressImg) {
    super();
    this.title = title;
    this.title02 = title02;
    this.status = status;
    this.progressImg = progressImg;
    // Calling the pane getter here builds the pane with title, bar, logo and status before the
    // second title is added. initialize then reuses that same pane.
    getTitle().setBounds(170, 40, 200, 20);
    getJWindowContentPane().add(getTitle02(), getTitle02().getName());
    initialize();
  }

  private JPanel getJWindowContentPane() {
    if (JWindowContentPane == null) {
      try {
        JWindowContentPane = new javax.swing.JPanel();
        JWindowContentPane.setName("JWindowContentPane");
        JWindowContentPane.setBorder(new CompoundBorder(new EtchedBorder(), new LineBorder(new Color(204, 204, 204), 3)));
        JWindowContentPane.setBackground(new java.awt.Color(255, 255, 255));
        JWindowContentPane.setLayout(null);
        // The field is already assigned when these calls run, so the nested getJWindowContentPane
        // returns the new panel instead of building another.
        getJWindowContentPane().add(getTitle(), getTitle().getName());
        getJWindowContentPane().add(getProgressBar(), getProgressBar().getName());
        getJWindowContentPane().add(getProgressLogo(), getProgressLogo().getName());
        getJWindowContentPane().add(getStatus(), getStatus().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return JWindowContentPane;
  }

  private JProgressBar getProgressBar() {
    if (progressBar == null) {
      try {
        // Range 1 to 100, so getPercentComplete is (value - 1) / 99. Value 1 shows 0%, 50 shows
        // 49% and 100 shows 100%.
        progressBar = new JProgressBar(1, 100);
        progressBar.setName("JProgressBar1");
        progressBar.setBounds(10, 110, 380, 20);
        progressBar.setStringPainted(true);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return progressBar;
  }

  private JLabel getProgressLogo() {
    if (lblProgressLogo == null) {
      try {
        lblProgressLogo = new javax.swing.JLabel();
        lblProgressLogo.setName("ProgressLogo");
        // progressImg is a classpath resource name resolved against this class, so a leading
        // slash, as in main, makes it absolute. The image is then scaled to 120 by 80 pixels.
        imgLogo = new javax.swing.ImageIcon(this.getClass().getResource(progressImg));
        java.awt.Image img = imgLogo.getImage();
        java.awt.Image newImg = img.getScaledInstance(120, 80, Image.SCALE_SMOOTH);
        imgLogo = new javax.swing.ImageIcon(newImg);
        lblProgressLogo.setIcon(imgLogo);
        lblProgressLogo.setBounds(15, 30, 120, 70);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return lblProgressLogo;
  }

  private JLabel getStatus() {
    if (lblStatus == null) {
      try {
        lblStatus = new javax.swing.JLabel();
        lblStatus.setName("lblStatus");
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setBounds(10, 135, 380, 20);
        lblStatus.setText(status);
        lblStatus.setBackground(new java.awt.Color(204, 204, 204));
        lblStatus.setForeground(new java.awt.Color(100, 100, 150));
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return lblStatus;
  }

  private JLabel getTitle() {
    if (lblTitle == null) {
      try {
        lblTitle = new javax.swing.JLabel();
        lblTitle.setName("lblTitle");
        // Takes title as it is at the first call, which is why the constructors set the fields
        // before any getter runs.
        lblTitle.setText(title);
        lblTitle.setBackground(new java.awt.Color(204, 204, 204));
        lblTitle.setForeground(new java.awt.Color(100, 100, 150));
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return lblTitle;
  }

  private JLabel getTitle02() {
    if (lblTitle02 == null) {
      try {
        lblTitle02 = new javax.swing.JLabel();
        lblTitle02.setName("lblTitle02");
        lblTitle02.setBounds(170, 60, 200, 20);
        lblTitle02.setText(title02);
        lblTitle02.setBackground(new java.awt.Color(204, 204, 204));
        lblTitle02.setForeground(new java.awt.Color(100, 100, 150));
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return lblTitle02;
  }

  /**
   * Empty body: a Throwable from any builder or from initialize is dropped, and construction goes
   * on.
   */
  private void handleException(java.lang.Throwable exception) {
  }

  private void initialize() {
    try {
      setName("IOIProgressBar");
      setSize(400, 160);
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

  public static void main(java.lang.String[] args) {
    // Demo: shows a two-title window, steps it to 100 and closes it.
    IOIProgressWindow progress = new IOIProgressWindow("Installing oneoone infrastructure", "please wait...", "input status...", "/oneoone_logo_infrastructure.gif");
    for (int i = 1; i <= 100; i++) {
      progress.setProgress(i);
    }
    progress.dispose();
  }

  /**
   * progressBar is created during construction, so this works only on a built window. It sets the
   * value, then writes the prefix text and the whole percent as the bar's string.
   */
  public void setProgress(int progress) {
    // call this method to change progress status
    progressBar.setValue(progress); // progressbar value change
    progressBar.setString("현재" + (int) (progressBar.getPercentComplete() * 100) + "%"); // progressbar String change.
    try {
      // Pauses the calling thread so each step stays visible. An interrupt is printed, and the
      // update still counts.
      Thread.sleep(100);     //thread sleep
    } catch (InterruptedException ie) {
      System.out.println("Error : " + ie.toString());
    }
  }
}
