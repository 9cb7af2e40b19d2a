/*
 * Shows a borderless splash window: a white, bordered panel holding a scaled logo on the left and
 * three bold text rows on the right, centred on the screen. Both constructors first call
 * initialize, which fixes the 380x90 size and installs the content pane. The four-argument
 * constructor then stores the logo and strings, centres the window, and adds the four labels,
 * which are built by lazy getters. Those getters read the stored fields when they first run, so
 * the fields must be assigned before the labels are added. Failures while building components are
 * printed to standard output, not thrown.
 */
package com.quavotia.oneoone;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class IOISplash extends JWindow {
    /**
     * Built once by getJWindowContentPane; its layout is null, so each label is placed only by its
     * own setBounds call.
     */
    private JPanel JWindowContentPane = null;

    /**
     * Holds the icon loaded from the constructor's file path until getIOILogo replaces it with a
     * 90x70 scaled copy.
     */
    private ImageIcon logo = null;

    /**
     * This and the next two strings are copied into their labels only when each label is first
     * created; later changes to these fields do not reach a label that already exists.
     */
    private String title = null;

    private String productInfo = null;

    private String companyInfo = null;

    private JLabel lblIOILogo = null;

    private JLabel lblCompanyInfo = null;

    private JLabel lblProductInfo = null;

    private JLabel lblTitle = null;

    /**
     * Only sizes the window and installs the empty content pane; no labels are added, and the
     * window is neither centred nor shown.
     */
    public IOISplash() {
        initialize();
    }

    /**
     * Return the CompanyInfo property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getCompanyInfo() {
        // Third text row at y=60. It starts at x=180, right of the logo, and 180 + 200 = 380
        // reaches the window's full width.
        if (lblCompanyInfo == null) {
            try {
                lblCompanyInfo = new JLabel();
                lblCompanyInfo.setName("CompanyInfo");
                lblCompanyInfo.setText(companyInfo);
                lblCompanyInfo.setFont(new java.awt.Font("dialog.bold", java.awt.Font.BOLD, 12));
                lblCompanyInfo.setForeground(new java.awt.Color(131, 66, 106));
                lblCompanyInfo.setBounds(180, 60, 200, 15);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return lblCompanyInfo;
    }

    /**
     * Return the IOILogo property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getIOILogo() {
        // Needs logo to be non-null. Otherwise the NullPointerException from getImage is caught
        // and printed, and a label with only its name set is returned. The bounds equal the scaled
        // size, so the image fills the 90x70 box and ends at y=80, inside the 90-pixel height.
        if (lblIOILogo == null) {
            try {
                lblIOILogo = new JLabel();
                lblIOILogo.setName("IOILogo");
                java.awt.Image scaledImage = (logo.getImage())
                        .getScaledInstance(90, 70, java.awt.Image.SCALE_SMOOTH);
                logo = new ImageIcon(scaledImage);
                lblIOILogo.setIcon(logo);
                lblIOILogo.setText("Logo");
                lblIOILogo.setBounds(20, 10, 90, 70);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return lblIOILogo;
    }

    /**
     * Return the JWindowContentPane property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJWindowContentPane() {
        // The compound border draws an etched edge outside a 3-pixel light gray line. The white
        // background is the surface behind every label.
        if (JWindowContentPane == null) {
            try {
                JWindowContentPane = new JPanel();
                JWindowContentPane.setName("JWindowContentPane");
                JWindowContentPane.setBorder(new javax.swing.border.CompoundBorder(
                        new javax.swing.border.EtchedBorder(),
                        new javax.swing.border.LineBorder(new java.awt.Color(204, 204, 204), 3)));
                JWindowContentPane.setBackground(new java.awt.Color(255, 255, 255));
                JWindowContentPane.setLayout(null);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return JWindowContentPane;
    }

    /**
     * Return the ProductInfo property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getProductInfo() {
        // Middle row at y=36, between the title at y=14 and the company line at y=60.
        if (lblProductInfo == null) {
            try {
                lblProductInfo = new JLabel();
                lblProductInfo.setName("ProductInfo");
                lblProductInfo.setText(productInfo);
                lblProductInfo.setFont(new java.awt.Font("dialog.bold", java.awt.Font.BOLD, 12));
                lblProductInfo.setForeground(new java.awt.Color(131, 66, 106));
                lblProductInfo.setBounds(180, 36, 200, 15);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return lblProductInfo;
    }

    /**
     * Return the Title property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTitle() {
        // Top text row, at the same x and width as the other two rows so that they line up.
        if (lblTitle == null) {
            try {
                lblTitle = new JLabel();
                lblTitle.setName("Title");
                lblTitle.setText(title);
                lblTitle.setFont(new java.awt.Font("dialog.bold", java.awt.Font.BOLD, 12));
                lblTitle.setForeground(new java.awt.Color(131, 66, 106));
                lblTitle.setBounds(180, 14, 200, 15);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return lblTitle;
    }

    /**
     * Only logs the failure; each caller then returns whatever component it had built so far,
     * possibly null or only partly configured.
     */
    private void handleException(Throwable exception) {
        exception.printStackTrace(System.out);
    }

    /**
     * Initializes the window.
     */
    private void initialize() {
        // Runs before anything else in both constructors; the 380x90 size set here is what the
        // four-argument constructor reads back to centre the window.
        try {
            setName("IOISplash");
            setSize(380, 90);
            setContentPane(getJWindowContentPane());
        } catch (java.lang.Throwable e) {
            handleException(e);
        }
    }

    /**
     * test
     */
    public static void main(String[] args) {
        // Demo entry point: the splash stays up for ten seconds, then is disposed; an interrupted
        // sleep is ignored and disposal still happens.
        IOISplash splash = new IOISplash(
                "D:\\Projects\\Acme\\101Infra\\classes\\resources\\img_station\\station_title.gif",
                "IOI Infrastructure", "version 1.0", "Acme, Inc.");
        try {
            Thread.sleep(10000);
        } catch (Exception e) {
        }
        splash.dispose();
    }

    /**
     * The strings and logo are assigned before the label getters run below, because each getter
     * copies its field when the label is first built.
     */
    public IOISplash(String logo, String title, String productInfo, String companyInfo) {
        initialize();
        this.logo = new ImageIcon(logo);
        this.title = title;
        this.productInfo = productInfo;
        this.companyInfo = companyInfo;

        // The size is clamped to the screen only to compute the location, so the offset cannot go
        // negative; the window size itself is not changed. On a 1920x1080 screen the location is
        // ((1920-380)/2, (1080-90)/2) = (770, 495).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension splashScreenSize = this.getSize();
        if (splashScreenSize.height > screenSize.height) {
            splashScreenSize.height = screenSize.height;
        }
        if (splashScreenSize.width > screenSize.width) {
            splashScreenSize.width = screenSize.width;
        }

        this.setLocation((screenSize.width - splashScreenSize.width) / 2,
                (screenSize.height - splashScreenSize.height) / 2);

        // Adding the labels here is what first calls the lazy getters, so the label contents come
        // from the values stored just above.
        this.getJWindowContentPane().add(this.getIOILogo());
        this.getJWindowContentPane().add(this.getTitle());
        this.getJWindowContentPane().add(this.getProductInfo());
        this.getJWindowContentPane().add(this.getCompanyInfo());
        // The window becomes visible as soon as it is constructed; the caller is responsible for
        // disposing of it.
        this.setVisible(true);
    }
}
