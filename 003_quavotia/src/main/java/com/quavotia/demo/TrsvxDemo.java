/*
 * Provides a Swing test console for the transceiver messaging library, with panels for connection
 * settings, a channel tree, sending and receiving. Connect builds a Tuner, which tunes channels
 * and receives, and/or a Caster, which sends. Each owns its own Transceiver and Session and runs a
 * worker thread that waits on its own monitor until a button sets a status code and calls notify.
 * Tuned channels are kept as leaves under four tree branches, one per delivery kind; Connect,
 * Disconnect, Tune and Untune walk these branches to tune or untune the session. Incoming traffic
 * reaches MsgxTarget, which filters messages by property, routes them on delivery mode, writes
 * text to the two areas and sends replies or confirms. Standard output, standard error and the
 * log4j rolling file are all written under a temp folder of the home path.
 */
package com.quavotia.demo;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultiTransformerTable;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TransformFactory;
import com.quavotia.oneoone.transceiverx.Transformer;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class TrsvxDemo extends JFrame {
    /**
     * Level names in rising verbosity; the array index is what logInit takes. For example main
     * turns "-warn" into index 3, and with no matching argument it uses 5, which is DEBUG.
     */
    private final static String[] verboseLogLevels = { "OFF", "FATAL", "ERROR", "WARN", "INFO", "DEBUG" };
    /**
     * logger objects
     */
    private Properties properties;
    /**
     * Stays null until logInit runs; main calls logInit only after the frame is shown, so any
     * handler that logs depends on that order.
     */
    private Logger logger;
    
    /**
     * Cached for the whole JVM once resolved; both the stream redirect and the log file path build
     * on it.
     */
    private static String homePath = null;
    /**
     * Returns the h101.home property if it is set. Otherwise it takes the parent of java.home and
     * writes that back into h101.home, so later lookups and other code reading the property agree.
     * Example: java.home "/opt/jdk/jre" gives "/opt/jdk".
     */
    private static String getSystemPath() {
        if (homePath == null ) {
            homePath = System.getProperty("h101.home");
            if (homePath == null ) {
                homePath = System.getProperty("java.home");
                // Cutting at the last separator drops the final path segment, leaving the parent
                // directory.
                homePath = homePath.substring(0, homePath.lastIndexOf(File.separator));
                System.setProperty("h101.home", homePath);
            }
        }
        
        return homePath;
    }
    
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel panDesktop = new JPanel();
    JPanel panConfiguration = new JPanel();
    JPanel panProducer = new JPanel();
    JPanel panConsumer = new JPanel();
    JTextField txtConnectionString = new JTextField();
    JTextField txtTuner = new JTextField();
    JTextField txtCaster = new JTextField();
    JTextField txtChannel = new JTextField();
    JTextField txtAutoSendTerm  = new  JTextField();
    JTextField txtStopWatch = new JTextField();
    JTextField txtInputFilePath = new JTextField();
    JCheckBox chkTuner = new JCheckBox();
    JCheckBox chkCaster = new JCheckBox();
    JCheckBox chkIsAutoRecovery = new JCheckBox();
    JCheckBox chkIsInnerStationDomainMode = new JCheckBox();
    JCheckBox chkIsPushMessageDeliveryMode = new JCheckBox();
    JCheckBox chkIsDisplayData = new JCheckBox();
    JCheckBox chkIsAutoSend = new  JCheckBox();
    JCheckBox chkIsTableTransform = new JCheckBox();
    JCheckBox chkIsConfirm        = new JCheckBox();
    JCheckBox chkIsConfirmTrue    = new JCheckBox();    
    JButton btnConnect = new JButton();
    JButton btnDisconnect = new JButton();
    JButton btnTune = new JButton();
    JButton btnUntune = new JButton();
    JButton btnGetMessage = new JButton();
    /**
     * The order here is the index returned by getDeliveryModeIndex and used by the switches in
     * Tune and Untune: 0 unicast, 1 multicast, 2 guaranteed unicast, 3 guaranteed multicast.
     */
    String[] channelDeliveryMode = {"unicast", "multicast", "gunicast", "gmulticast"};
    JLabel  lblTermLimitCount = new JLabel();
    JScrollPane spanChannel = new JScrollPane();
    /**
     * The root is hidden in the view. Its four children are category nodes whose labels match
     * channelDeliveryMode, and channel leaves beneath them are labelled with a path starting with
     * "/".
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("channels");
    DefaultMutableTreeNode unicasts = new DefaultMutableTreeNode("unicast");
    DefaultMutableTreeNode multicasts = new DefaultMutableTreeNode("multicast");
    DefaultMutableTreeNode gunicasts = new DefaultMutableTreeNode("gunicast");
    DefaultMutableTreeNode gmulticasts = new DefaultMutableTreeNode("gmulticast");
    JTree treeChannel;
    JLabel lblDestinationChannel = new JLabel();
    JTextField txtDestinationChannel = new JTextField();
    JTextField txtTimeToLive  = new JTextField();
    JTextField txtSendMessage = new JTextField();
    JCheckBox chkIsUnicast = new JCheckBox();
    JCheckBox chkIsRequestReply = new JCheckBox();
    JCheckBox chkIsSync = new JCheckBox();
    JCheckBox chkIsGuaranteed = new JCheckBox();
    JButton btnSend = new JButton();
    JScrollPane spanResponseMsg = new JScrollPane();
    JTextArea txtaResponseMsg = new JTextArea();
    JScrollPane spanReceiveMsg = new JScrollPane();
    JTextArea txtaReceiveMsg = new JTextArea();
    JTextField txtReply = new JTextField();
    /**
     * Copied from the form when Connect is pressed and read by the Tuner and Caster constructors,
     * so these must be set before either is created.
     */
    private String connectString;
    private String tnrsid, cstsid;
    /**
     * Session mode flags chosen from two checkboxes; they are ORed together into the createSession
     * argument, and deliveryMode also decides whether pull requests are honoured.
     */
    private int domainMode , deliveryMode;
    private Tuner tuner;
    private Caster caster;
    /**
     * Counts the sends of the current Send burst. It is reset at the start of each burst and shown
     * in the IsAutoSend checkbox label.
     */
    private long sendedCount = 0L;

    /**Construct the frame*/
    public TrsvxDemo(String title) {
        super(title);
        // An exception from jbInit is only printed; the frame is still returned, possibly half
        // built.
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private void jbInit() throws Exception  {
        // Builds every component with absolute bounds, wires the listeners, and finally redirects
        // standard output and error to files.
        this.getContentPane().setLayout(borderLayout1);

        root.add(unicasts);
        root.add(multicasts);
        root.add(gunicasts);
        root.add(gmulticasts);
        // The JTree is created after the four category nodes are attached, so they show as soon as
        // the tree is displayed.
        treeChannel = new JTree(root);

        // A null layout means each child's setBounds is its final position and size.
        panDesktop.setLayout(null);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        // Resizing is blocked because every position is fixed in pixels and nothing would reflow.
        this.setResizable(false);
        panConfiguration.setBorder(BorderFactory.createEtchedBorder());
        panConfiguration.setBounds(new Rectangle(5, 10, 183, 399));
        panConfiguration.setLayout(null);
        // Font style 3 is bold plus italic (BOLD 1 | ITALIC 2); style 2, used for the checkboxes,
        // is plain italic.
        txtConnectionString.setFont(new java.awt.Font("Dialog", 3, 10));
        txtConnectionString.setForeground(new Color(74, 107, 165));
        txtConnectionString.setBounds(new Rectangle(5, 5, 173, 20));
        // Default address; Connect trims it and refuses to run when it is empty.
        txtConnectionString.setText("localhost:10101");
        btnConnect.setFont(new java.awt.Font("Dialog", 3, 10));
        btnConnect.setForeground(new Color(74, 107, 165));
        btnConnect.setActionCommand("btnConnect");
        btnConnect.setText("Connect");
        btnConnect.setBounds(new Rectangle(5, 116, 86, 20));
        btnConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnConnect_actionPerformed(e);
            }
        });
        btnDisconnect.setText("Disconnect");
        btnDisconnect.setActionCommand("btnDisconnect");
        btnDisconnect.setForeground(new Color(74, 107, 165));
        // Starts disabled; Connect and Disconnect swap the enabled state of the two buttons, so
        // only one is active at a time.
        btnDisconnect.setEnabled(false);
        btnDisconnect.setFont(new java.awt.Font("Dialog", 3, 10));
        btnDisconnect.setBounds(new Rectangle(92, 116, 86, 20));
        btnDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisconnect_actionPerformed(e);
            }
        });
        chkIsAutoRecovery.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsAutoRecovery.setForeground(new Color(74, 107, 165));
        chkIsAutoRecovery.setText("ISAutoRecovery");
        chkIsAutoRecovery.setBounds(new Rectangle(5, 71, 170, 13));
        // Read by both role constructors and passed to Session.setAutoRecovery.
        chkIsAutoRecovery.setSelected(true);
        spanChannel.setBounds(new Rectangle(5, 139, 173, 82));
        treeChannel.setFont(new java.awt.Font("Dialog", 3, 10));
        treeChannel.setForeground(new Color(74, 107, 165));
        treeChannel.setAutoscrolls(true);
        treeChannel.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                treeChannel_mouseClicked(e);
            }
        });
        txtChannel.setFont(new java.awt.Font("Dialog", 3, 10));
        txtChannel.setForeground(new Color(74, 107, 165));
        txtChannel.setBounds(new Rectangle(5, 224, 173, 20));
        // Channel name used by Tune and Untune; clicking a channel leaf in the tree overwrites it.
        txtChannel.setText("/quavotia");
        btnTune.setBounds(new Rectangle(5, 246, 86, 20));
        btnTune.setText("Tune");
        btnTune.setActionCommand("btnConnect");
        btnTune.setForeground(new Color(47, 107, 165));
        btnTune.setFont(new java.awt.Font("Dialog", 3, 10));
        btnTune.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnTune_actionPerformed(e);
            }
        });
        btnUntune.setBounds(new Rectangle(92, 246, 86, 20));
        btnUntune.setFont(new java.awt.Font("Dialog", 3, 10));
        btnUntune.setForeground(new Color(74, 107, 165));
        btnUntune.setActionCommand("btnDisconnect");
        btnUntune.setText("Untune");
        btnUntune.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnUntune_actionPerformed(e);
            }
        });
        txtStopWatch.setBounds(new Rectangle(126, 300, 52, 20));
        txtStopWatch.setForeground(new Color(74, 107, 165));
        txtStopWatch.setFont(new java.awt.Font("Dialog", 3, 10));
        // Upper limit for an auto-send burst. The Caster breaks out once sendedCount exceeds this
        // value.
        txtStopWatch.setText("1000000");
        chkIsAutoSend.setBounds(new Rectangle(5, 287, 173, 13));        
        chkIsAutoSend.setText( "IsAutoSend : ");
        chkIsAutoSend.setForeground(new Color(74, 107, 165));
        chkIsAutoSend.setFont(new java.awt.Font("Dialog", 2, 10));        
        // When selected, message bodies are printed as text next to their sizes; otherwise only
        // sizes and sequence numbers are printed.
        chkIsDisplayData.setBounds(new Rectangle(5, 272, 170, 13));
        chkIsDisplayData.setForeground(new Color(74, 107, 165));
        chkIsDisplayData.setText("IsShowDetailData");
        chkIsDisplayData.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsDisplayData.setSelected(true);
        txtInputFilePath.setText("localhost:9108");
        txtInputFilePath.setBounds(new Rectangle(5, 374, 173, 20));
        txtInputFilePath.setText("d:" + File.separator + "Data" + File.separator + "test.txt");
        txtInputFilePath.setForeground(new Color(74, 107, 165));
        txtInputFilePath.setFont(new java.awt.Font("Dialog", 3, 10));
        btnGetMessage.setFont(new java.awt.Font("Dialog", 3, 10));
        btnGetMessage.setForeground(new Color(47, 107, 165));
        btnGetMessage.setActionCommand("GetMessage");
        btnGetMessage.setText("GetMessage");
        btnGetMessage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnGetMessage_actionPerformed(e);
            }
        });
        btnGetMessage.setBounds(new Rectangle(92, 338, 86, 20));
        panProducer.setBorder(BorderFactory.createEtchedBorder());
        panProducer.setBounds(new Rectangle(192, 10, 393, 220));
        panProducer.setLayout(null);
        txtDestinationChannel.setFont(new java.awt.Font("Dialog", 3, 10));
        txtDestinationChannel.setForeground(new Color(74, 107, 165));
        txtDestinationChannel.setBounds(new Rectangle(5, 20, 315, 20));
        txtDestinationChannel.setFont(new java.awt.Font("Dialog", 3, 10));
        txtDestinationChannel.setForeground(new Color(74, 107, 165));
        txtDestinationChannel.setText("/quavotia");
        // This second setBounds replaces the earlier one, so the field sits to the right of its
        // label at x 74.
        txtDestinationChannel.setBounds(new Rectangle(74, 5, 267, 20));
        lblDestinationChannel.setFont(new java.awt.Font("Dialog", 3, 10));
        lblDestinationChannel.setForeground(new Color(74, 107, 165));
        lblDestinationChannel.setText("Channel:TTL");
        lblDestinationChannel.setBounds(new Rectangle(6, 8, 63, 13));
        chkIsUnicast.setBounds(new Rectangle(6, 28, 68, 13));
        // Re-evaluates which of RequestReply, Sync and Guaranteed may be changed whenever unicast
        // is toggled.
        chkIsUnicast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkIsUnicast_actionPerformed(e);
            }
        });
        chkIsUnicast.setText("IsUnicast");
        chkIsUnicast.setForeground(new Color(74, 107, 165));
        chkIsUnicast.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsUnicast.setSelected(true);
        chkIsRequestReply.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsRequestReply.setForeground(new Color(74, 107, 165));
        chkIsRequestReply.setText("IsRequestReply");
        chkIsRequestReply.setBounds(new Rectangle(74, 28, 98, 13));
        chkIsRequestReply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkIsRequestReply_actionPerformed(e);
            }
        });
        // These defaults, with Guaranteed disabled below, match the enable rules in
        // chkIsUnicast_actionPerformed for unicast with request-reply.
        chkIsRequestReply.setSelected(true);
        chkIsSync.setSelected(true);
        chkIsSync.setBounds(new Rectangle(173, 28, 55, 13));
        chkIsSync.setText("IsSync");
        chkIsSync.setForeground(new Color(74, 107, 165));
        chkIsSync.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsGuaranteed.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsGuaranteed.setForeground(new Color(74, 107, 165));
        chkIsGuaranteed.setText("IsGuaranteed");
        chkIsGuaranteed.setBounds(new Rectangle(228, 28, 94, 13));
        chkIsGuaranteed.setEnabled(false);
        txtSendMessage.setBounds(new Rectangle(6, 48, 316, 20));
        txtSendMessage.setText("Are you there...");
        txtSendMessage.setForeground(new Color(74, 107, 165));
        txtSendMessage.setFont(new java.awt.Font("Dialog", 3, 10));
        // Send stays disabled until Connect succeeds in enabling it.
        btnSend.setEnabled(false);
        btnSend.setFont(new java.awt.Font("Dialog", 3, 10));
        btnSend.setForeground(new Color(74, 107, 165));
        btnSend.setActionCommand("btnConnect");
        btnSend.setText("Send");
        btnSend.setBounds(new Rectangle(323, 48, 65, 20));
        btnSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSend_actionPerformed(e);
            }
        });
        spanResponseMsg.setBorder(BorderFactory.createEtchedBorder());
        spanResponseMsg.setBounds(new Rectangle(6, 72, 382, 142));
        txtaResponseMsg.setFont(new java.awt.Font("Dialog", 2, 10));
        txtaResponseMsg.setForeground(new Color(74, 107, 165));
        // Double-clicking either text area clears it.
        txtaResponseMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                txtaResponseMsg_mouseClicked(e);
            }
        });
        panConsumer.setBorder(BorderFactory.createEtchedBorder());
        panConsumer.setBounds(new Rectangle(192, 234, 393, 175));
        panConsumer.setLayout(null);
        spanReceiveMsg.setBounds(new Rectangle(6, 6, 382, 142));
        txtaReceiveMsg.setFont(new java.awt.Font("Dialog", 2, 10));
        txtaReceiveMsg.setForeground(new Color(197, 98, 0));
        txtaReceiveMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                txtaReceiveMsg_mouseClicked(e);
            }
        });
        txtReply.setFont(new java.awt.Font("Dialog", 3, 10));
        txtReply.setForeground(new Color(197, 98, 0));
        txtReply.setText("d:/Projects_bak.xml");
        txtReply.setBounds(new Rectangle(6, 151, 382, 20));
        // This second setText replaces the first, so the reply body sent by onRequest defaults to
        // this text.
        txtReply.setText("I\'m ok");
        // When selected, onUnicast parses each payload as a multi-table and prints the columns and
        // records instead of raw text.
        chkIsTableTransform.setSelected(false);
        chkIsTableTransform.setBounds(new Rectangle(5, 323, 110, 13));
        chkIsTableTransform.setText("IsTableTransform");
        chkIsTableTransform.setForeground(new Color(74, 107, 165));
        chkIsTableTransform.setActionCommand("IsTableTransform");
        chkIsTableTransform.setFont(new java.awt.Font("Dialog", 2, 10));
        // IsConfirm decides whether pulled or guaranteed messages are confirmed at all;
        // IsConfirmTrue decides between an immediate positive confirm and a delayed negative one
        // in onGUnicast.
        chkIsConfirm.setSelected(true);
        chkIsConfirm.setBounds(new Rectangle(5, 339, 80, 13));
        chkIsConfirm.setText("IsConfirm");
        chkIsConfirm.setForeground(new Color(74, 107, 165));
        chkIsConfirm.setActionCommand("IsConfirm");
        chkIsConfirm.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsConfirmTrue.setFont(new java.awt.Font("Dialog", 2, 10));
        chkIsConfirmTrue.setActionCommand("IsConfirm");
        chkIsConfirmTrue.setForeground(new Color(74, 107, 165));
        chkIsConfirmTrue.setText("IsConfirmTrue");
        chkIsConfirmTrue.setBounds(new Rectangle(5, 355, 87, 13));
        chkIsConfirmTrue.setSelected(true);
        
        
        chkCaster.setBounds(new Rectangle(5, 48, 55, 13));
        chkCaster.setText("Caster");
        chkCaster.setForeground(new Color(74, 107, 165));
        chkCaster.setActionCommand("Caster");
        chkCaster.setHorizontalTextPosition(SwingConstants.RIGHT);
        chkCaster.setFont(new java.awt.Font("Dialog", 2, 10));
        // Both roles are on by default, so Connect normally creates a Caster and a Tuner.
        chkCaster.setSelected(true);
        chkTuner.setFont(new java.awt.Font("Dialog", 2, 10));
        chkTuner.setForeground(new Color(74, 107, 165));
        chkTuner.setText("Tuner");
        chkTuner.setBounds(new Rectangle(5, 27, 55, 13));
        chkTuner.setActionCommand("Tuner");
        chkTuner.setHorizontalTextPosition(SwingConstants.RIGHT);
        chkTuner.setSelected(true);
        txtTuner.setText("test_tuner");
        txtTuner.setBounds(new Rectangle(60, 27, 118, 20));
        txtTuner.setForeground(new Color(74, 107, 165));
        txtTuner.setFont(new java.awt.Font("Dialog", 3, 10));
        txtCaster.setFont(new java.awt.Font("Dialog", 3, 10));
        txtCaster.setForeground(new Color(74, 107, 165));
        txtCaster.setBounds(new Rectangle(60, 49, 118, 20));
        txtCaster.setText("test_caster");
        // Selected means SESSION_INNER_STATION_MODE; cleared means SESSION_INTER_STATION_MODE.
        chkIsInnerStationDomainMode.setSelected(true);
        chkIsInnerStationDomainMode.setBounds(new Rectangle(5, 86, 170, 13));
        chkIsInnerStationDomainMode.setText("IsInnerStationDomainMode");
        chkIsInnerStationDomainMode.setForeground(new Color(74, 107, 165));
        chkIsInnerStationDomainMode.setActionCommand("IsInnerStationDomainMode");
        chkIsInnerStationDomainMode.setFont(new java.awt.Font("Dialog", 2, 10));
        // Selected means push delivery. In pull mode messages are fetched only with the GetMessage
        // button.
        chkIsPushMessageDeliveryMode.setSelected(true);
        chkIsPushMessageDeliveryMode.setBounds(new Rectangle(5, 101, 170, 13));
        chkIsPushMessageDeliveryMode.setText("IsPushMessageDeliveryMode");
        chkIsPushMessageDeliveryMode.setForeground(new Color(74, 107, 165));
        chkIsPushMessageDeliveryMode.setActionCommand("IsPushMessageDeliveryMode");
        chkIsPushMessageDeliveryMode.setFont(new java.awt.Font("Dialog", 2, 10));
        txtTimeToLive.setBounds(new Rectangle(6, 9, 270, 20));
        txtTimeToLive.setText("1000");
        txtTimeToLive.setForeground(new Color(74, 107, 165));
        txtTimeToLive.setFont(new java.awt.Font("Dialog", 3, 10));
        // The final bounds put the TTL box to the right of the destination channel. Its value is
        // used as the message TTL and also as the argument to session.getMessage.
        txtTimeToLive.setBounds(new Rectangle(341, 5, 48, 20));
        txtTimeToLive.setForeground(new Color(74, 107, 165));
        txtTimeToLive.setFont(new java.awt.Font("Dialog", 3, 10));
        // Milliseconds the Caster waits between auto sends, passed to Object.wait; with 10000 that
        // is about ten seconds per send.
        txtAutoSendTerm.setText("10000");
        txtAutoSendTerm.setFont(new java.awt.Font("Dialog", 3, 10));
        txtAutoSendTerm.setForeground(new Color(74, 107, 165));
        txtAutoSendTerm.setBounds(new Rectangle(91, 300, 34, 20));
        lblTermLimitCount.setBounds(new Rectangle(6, 302, 81, 13));
        lblTermLimitCount.setText("Term:LimitCount");
        lblTermLimitCount.setForeground(new Color(74, 107, 165));
        lblTermLimitCount.setFont(new java.awt.Font("Dialog", 3, 10));
        
        
        // Adds the panels to the content pane, each child at the bounds set above.
        this.getContentPane().add(panDesktop, BorderLayout.CENTER);
        panDesktop.add(panProducer, null);
        panDesktop.add(panConsumer, null);
        panConfiguration.add(txtConnectionString, null);
        panConfiguration.add(txtTuner, null);
        panConfiguration.add(chkCaster, null);
        panConfiguration.add(spanChannel, null);
        panConfiguration.add(btnTune, null);
        panConfiguration.add(btnUntune, null);
        panConfiguration.add(txtChannel, null);
        panConfiguration.add(txtInputFilePath, null);
        panConfiguration.add(chkIsDisplayData, null);
        panConfiguration.add(chkIsTableTransform, null);
        panConfiguration.add(chkIsConfirm, null);
        panConfiguration.add(chkIsConfirmTrue, null);
        panConfiguration.add(btnGetMessage, null);
        panConfiguration.add(chkIsAutoSend, null);
        panConfiguration.add(txtAutoSendTerm, null);
        panConfiguration.add(txtStopWatch, null);
        panConfiguration.add(lblTermLimitCount, null);
        panConfiguration.add(txtCaster, null);
        panConfiguration.add(chkTuner, null);
        panConfiguration.add(btnDisconnect, null);
        panConfiguration.add(chkIsAutoRecovery, null);
        panConfiguration.add(chkIsInnerStationDomainMode, null);
        panConfiguration.add(chkIsPushMessageDeliveryMode, null);
        panConfiguration.add(btnConnect, null);
        // The tree sits inside a scroll pane with its root hidden, so the four categories appear
        // as top-level rows.
        spanChannel.setViewportView(treeChannel);
        treeChannel.setRootVisible(false);
        treeChannel.updateUI();
        panProducer.add(txtTimeToLive, null);
        panProducer.add(lblDestinationChannel, null);
        panProducer.add(txtDestinationChannel, null);
        panProducer.add(btnSend, null);
        panProducer.add(txtSendMessage, null);
        panProducer.add(spanResponseMsg, null);
        panProducer.add(chkIsGuaranteed, null);
        panProducer.add(chkIsUnicast, null);
        panProducer.add(chkIsRequestReply, null);
        panProducer.add(chkIsSync, null);
        spanResponseMsg.getViewport().add(txtaResponseMsg, null);
        panConsumer.add(spanReceiveMsg, null);
        panConsumer.add(txtReply, null);
        panDesktop.add(panConfiguration, null);
        spanReceiveMsg.getViewport().add(txtaReceiveMsg, null);

        // Gives paths such as home/temp/TrsvxDemo.out and .err. If the temp folder is missing,
        // FileOutputStream throws and the streams stay unchanged; the constructor then prints the
        // trace to the original console.
        String stdout = getSystemPath() + File.separator + "temp" + File.separator + getTitle() + ".out";
        String stderr = getSystemPath() + File.separator + "temp" + File.separator + getTitle() + ".err";
        System.setOut( new PrintStream( new FileOutputStream(stdout) ) );
        System.setErr( new PrintStream( new FileOutputStream(stderr) ) );
	}

    /**
     * Configures log4j from properties built in memory: the com.quavotia.demo logger at the chosen
     * level writes to the rolling appender R under the temp folder. level must be 0 to 5, an index
     * into verboseLogLevels.
     */
    private void logInit(int level) { 
        properties = new Properties();
        properties.setProperty("log4j.logger.com.quavotia.demo", verboseLogLevels[level] + ", R");
        properties.setProperty("log4j.appender.R", "org.apache.log4j.RollingFileAppender");
        properties.setProperty("log4j.appender.R.File", getSystemPath() + File.separator + "temp"
                + File.separator + getTitle() + ".log");
        // Each log file rolls over at 5MB, and at most five backups are kept beside the current
        // file.
        properties.setProperty("log4j.appender.R.MaxFileSize", "5MB");
        properties.setProperty("log4j.appender.R.MaxBackupIndex", "5");
        properties.setProperty("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
        // Each entry shows the level padded to five characters, the date, the message, and the
        // class, method, file and line of the caller.
        properties.setProperty("log4j.appender.R.layout.ConversionPattern", "%5p [%d] %m - %C.%M(%F:%L)%n");
        
        // log4j is configured before the logger is fetched, so the first debug line already goes
        // to the file.
        PropertyConfigurator.configure(properties);
        logger = LogManager.getLogger(TrsvxDemo.class);
        logger.debug("Started process...");
    }

    /**Main method*/
    public static void main(String[] args) {
        // The frame is built and shown first; logging is configured afterwards from the arguments.
        TrsvxDemo demo = new TrsvxDemo("TrsvxDemo");
        demo.setSize(new Dimension(598, 442));
        demo.setVisible(true);
        
        // Only a single argument starting with "-" is examined; any other argument count or form
        // falls through to DEBUG.
        if ( args.length == 1 && args[0].startsWith("-") ) {
            for ( int i = 0; i < verboseLogLevels.length; i++ ) {
                // substring(1) drops the dash and the compare ignores case, so "-Info" and "-INFO"
                // both select index 4.
                if ( args[0].substring(1).equalsIgnoreCase(verboseLogLevels[i] ) ) {
                    demo.logInit(i);
                    // Returns so the default logInit below does not override the chosen level.
                    return;
                }
            }
        }
        
        // default log level is debug
        demo.logInit(5);
    }

    /** Exits when the window is closed */
    void this_windowClosing(WindowEvent e) {
        // System.exit ends the JVM, worker threads included; the Tuner and Caster stop methods are
        // not called on this path.
        logger.debug("Stoped process...");
        System.exit(0);
    }

    /**
     * Needs at least one role checked and a non-empty address. It takes a snapshot of the form
     * into the shared fields, then builds each selected role. Each constructor connects at once,
     * and its thread starts to wait for work. A failure in either role is only logged, and the
     * buttons below are switched over regardless.
     */
    void btnConnect_actionPerformed(ActionEvent e) {
        if ( !chkTuner.isSelected() && !chkCaster.isSelected() )
            return;
        connectString = txtConnectionString.getText().trim();
        // An address that is empty after trimming aborts without any message.
        if ( null == connectString || connectString.equals("") )
            return;
        // These are the requested session IDs; the real IDs are read back after each session is
        // created.
        tnrsid              = txtTuner.getText().trim();
        cstsid              = txtCaster.getText().trim();
        domainMode  = chkIsInnerStationDomainMode.isSelected()? Session.SESSION_INNER_STATION_MODE: Session.SESSION_INTER_STATION_MODE;
        deliveryMode= chkIsPushMessageDeliveryMode.isSelected()? Session.SESSION_PUSH_DELIVERY_MODE: Session.SESSION_PULL_DELIVERY_MODE;
        if (chkTuner.isSelected()){
            try{
                tuner = new Tuner();
                // The worker thread is named after the requested session ID; it runs Tuner.run and
                // waits until Send, GetMessage or stop wakes it.
                Thread t = new Thread(tuner);
                t.setName(tnrsid);
                t.start();
                // Replaces the typed name in the field with the ID the session actually reports.
                tnrsid = tuner.session.getSessionID();
                txtTuner.setText(tnrsid);
                // Re-tunes every leaf already in the tree, each by its label, so channels tuned
                // before a Disconnect are restored on the next Connect.
                Enumeration channels = unicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.tuneUnicast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = multicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.tuneMulticast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = gunicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.tuneGuaranteedUnicast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = gmulticasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.tuneGuaranteedMulticast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
            }catch(Exception ex) {
            	logger.error("btnConnect_actionPerformed()", ex);
            }
        }
        if (chkCaster.isSelected()){
            try{
                // Built the same way as the Tuner, but it tunes no channels, because it only sends
                // and answers.
                caster = new Caster();
                Thread t = new Thread(caster);
                t.setName(cstsid);
                t.start();
                cstsid = caster.session.getSessionID();
                txtCaster.setText(cstsid);
            }catch(Exception ex) {
            	logger.error("btnConnect_actionPerformed()", ex);
            }
        }                        
        // Role checkboxes and names are locked while connected, so Disconnect tears down the same
        // roles that Connect built.
        btnConnect.setEnabled(false);
        btnDisconnect.setEnabled(true);
        btnSend.setEnabled(true);
        chkTuner.setEnabled(false);
        chkCaster.setEnabled(false);
        txtTuner.setEnabled(false);
        txtCaster.setEnabled(false);
    }

    /**
     * Untunes every channel leaf, then stops the roles, which disconnects and destroys their
     * sessions and ends their threads. The tree is left as it is, so a later Connect re-tunes the
     * same channels. Any exception skips the remaining steps, including the button reset, and is
     * logged.
     */
    void btnDisconnect_actionPerformed(ActionEvent e) {
		try {
			if (chkTuner.isSelected() && null != tuner) {
				Enumeration channels = unicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.untuneUnicast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = multicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.untuneMulticast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = gunicasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.untuneGuaranteedUnicast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				channels = gmulticasts.children();
				while (channels.hasMoreElements()) {
					tuner.session.untuneGuaranteedMulticast(
						((DefaultMutableTreeNode) (channels.nextElement()))
							.toString());
				}
				// stop also notifies the waiting worker, so its run loop sees STOP and exits.
				tuner.stop();
			}
			if (chkCaster.isSelected() && null != caster) {
				caster.stop();
			}
			btnConnect.setEnabled(true);
			btnDisconnect.setEnabled(false);
			btnSend.setEnabled(false);
			chkTuner.setEnabled(true);
			chkCaster.setEnabled(true);
			txtTuner.setEnabled(true);
			txtCaster.setEnabled(true);
			// Suggests a collection after the stopped sessions and transceivers have been
			// released.
			System.gc();
		} catch (Exception ex) {
			logger.error("btnDisconnect_actionPerformed()", ex);
		}
	}

    /**
     * Only wakes the Caster thread with SEND; the actual sending and every mode decision happen in
     * Caster.run.
     */
    void btnSend_actionPerformed(ActionEvent e) {
        if ( chkCaster.isSelected()  && null != caster )
            caster.send();
    }

    /**
     * Works only while connected, meaning Connect is disabled, with a live Tuner and a selected
     * tree node. The category comes from the selection, either a category node or a leaf under it;
     * the channel name comes from txtChannel. Example: select "multicast" with text "/a" and it
     * calls tuneMulticast("/a") and adds a leaf "/a" under multicast.
     */
    void btnTune_actionPerformed(ActionEvent e) {
        if ( !chkTuner.isSelected() || null == tuner || btnConnect.isEnabled() )
            return;
        if ( null == treeChannel.getSelectionModel().getSelectionPath() )
            return;
        String channel = txtChannel.getText();
        DefaultMutableTreeNode selectNode = 
        	(DefaultMutableTreeNode)treeChannel.getSelectionModel().
        			getSelectionPath().getLastPathComponent();
        try {
            switch (getDeliveryModeIndex(selectNode)) {
            case 0:
            {
                Enumeration channels = unicasts.children(); 
                // A name already in that category returns silently, which keeps every name unique
                // within its branch.
                while(channels.hasMoreElements()) {
                    if (channel.equals(((DefaultMutableTreeNode)(channels.nextElement())).toString()) ) 
                        return;
                }
                // The session is tuned before the leaf is added; if tuning throws, no node is
                // added and the tree still matches the session.
                tuner.session.tuneUnicast(channel);
                unicasts.add(new DefaultMutableTreeNode(channel));
                break;
            }    
            case 1:
            {
                Enumeration channels = multicasts.children();
                while(channels.hasMoreElements()) {
                	if (channel.equals(((DefaultMutableTreeNode)(channels.nextElement())).toString()) ) 
                        return;
                }
                tuner.session.tuneMulticast(channel);
                multicasts.add(new DefaultMutableTreeNode(channel));
                break;
            }    
            case 2:
            {
                Enumeration channels = gunicasts.children();
                while(channels.hasMoreElements()) {
                	if (channel.equals(((DefaultMutableTreeNode)(channels.nextElement())).toString())) 
                        return;
                }
                tuner.session.tuneGuaranteedUnicast(channel);
                gunicasts.add(new DefaultMutableTreeNode(channel));
                break;
            }
            case 3:
            {
                Enumeration channels = gmulticasts.children();
                while(channels.hasMoreElements()) {
                	if (channel.equals(((DefaultMutableTreeNode)(channels.nextElement())).toString()) ) 
                        return;
                }
                tuner.session.tuneGuaranteedMulticast(channel);
                gmulticasts.add(new DefaultMutableTreeNode(channel));
                break;
            }
            }

            // The nodes were changed directly rather than through the tree model, so the JTree is
            // refreshed by hand.
            treeChannel.updateUI();
            treeChannel.validate();
        } catch(Exception ex) {
        	logger.error("btnTune_actionPerformed()", ex);
        }
    }

	/**
	 * Mirrors Tune: the category comes from the selected node and the name from txtChannel. The
	 * matching leaf is untuned on the session and then removed from its branch. A name that is not
	 * present does nothing. Tune keeps names unique per category, so at most one leaf matches.
	 */
	void btnUntune_actionPerformed(ActionEvent e) {
        if ( !chkTuner.isSelected() || null == tuner || btnConnect.isEnabled() )
            return;
        if ( null == treeChannel.getSelectionModel().getSelectionPath() )
            return;
        String channel = txtChannel.getText();
        DefaultMutableTreeNode selectNode = 
        	(DefaultMutableTreeNode)treeChannel.getSelectionModel().
        			getSelectionPath().getLastPathComponent();
        try {
            switch (getDeliveryModeIndex(selectNode)) {
            case 0:
            {
			    Enumeration channels = unicasts.children();
                while(channels.hasMoreElements()) {
                    DefaultMutableTreeNode nd = (DefaultMutableTreeNode)(channels.nextElement());
					if (channel.equals(nd.toString())) {
						tuner.session.untuneUnicast(channel);
						unicasts.remove(nd);
					}
                }
                break;
            }    
            case 1:
            {
                Enumeration channels = multicasts.children();
                while(channels.hasMoreElements()) {
                    DefaultMutableTreeNode nd = (DefaultMutableTreeNode)(channels.nextElement());
					if (channel.equals(nd.toString())) {
						tuner.session.untuneMulticast(channel);
						multicasts.remove(nd);
					}
                }
                break;
            }    
            case 2:
            {
                Enumeration channels = gunicasts.children();
                while(channels.hasMoreElements()) {
                    DefaultMutableTreeNode nd = (DefaultMutableTreeNode)(channels.nextElement());
					if (channel.equals(nd.toString())) {
						tuner.session.untuneGuaranteedUnicast(channel);
						gunicasts.remove(nd);
					}
                }
                break;
            }
            case 3:
            {
                Enumeration channels = gmulticasts.children();
                while(channels.hasMoreElements()) {
                    DefaultMutableTreeNode nd = (DefaultMutableTreeNode)(channels.nextElement());
					if (channel.equals(nd.toString())) {
						tuner.session.untuneGuaranteedMulticast(channel);
						gmulticasts.remove(nd);
					}
                }
                break;
            }
            }

            treeChannel.updateUI();
            treeChannel.validate();
        } catch(Exception ex) {
        	logger.error("btnUntune_actionPerformed()", ex);
        }
    }

    /**
     * Channel leaves start with "/", so the search climbs to the parent category. A category name
     * maps to its position in channelDeliveryMode; anything else maps to 0. Example: "/quavotia"
     * under "multicast" gives 1.
     */
    int getDeliveryModeIndex(TreeNode selectNode) {
    	if (selectNode.toString().startsWith("/"))
    		return getDeliveryModeIndex(selectNode.getParent());
    	else
    		for (int i = 0; i < channelDeliveryMode.length; i++)
    			if (selectNode.toString().equals(channelDeliveryMode[i]))
    				return i;
    	return 0;
	}

    void btnGetMessage_actionPerformed(ActionEvent e) {
        // Asks each existing role for one pulled message; each getMessage returns at once in push
        // mode.
        if ( null != tuner )
            tuner.getMessage();
        if ( null != caster )
            caster.getMessage();
    }

    /**
     * Double-click only; a single click leaves the text alone.
     */
    void txtaResponseMsg_mouseClicked(MouseEvent e) {
        if ( 2 == e.getClickCount() )
            txtaResponseMsg.setText("");
    }

    void txtaReceiveMsg_mouseClicked(MouseEvent e) {
        if ( 2 == e.getClickCount() )
            txtaReceiveMsg.setText("");
    }

    /**
     * Copies a channel leaf's label into txtChannel so Tune or Untune can use it. Category nodes
     * are ignored because they are not channels.
     */
    void treeChannel_mouseClicked(MouseEvent e) {
        if ( null == treeChannel.getSelectionModel().getSelectionPath() )
            return;
        DefaultMutableTreeNode selectNode = 
        	(DefaultMutableTreeNode)treeChannel.getSelectionModel().getSelectionPath().getLastPathComponent();
        // A category with no children is also a leaf, so the "/" prefix check is what tells
        // channels apart from categories.
        if ( !selectNode.isLeaf() || !selectNode.toString().startsWith("/") )
            return;
        txtChannel.setText(selectNode.toString());
    }

    /**
     * Sets which send options can be changed: unicast with request-reply allows Sync and not
     * Guaranteed; unicast without reply allows Guaranteed; multicast allows only Guaranteed. Only
     * the enabled state changes. Caster reads isSelected, so a box that is disabled but still
     * checked is still read.
     */
    void chkIsUnicast_actionPerformed(ActionEvent e) {
        if ( chkIsUnicast.isSelected() ) {
            chkIsRequestReply.setEnabled(true);
            if ( chkIsRequestReply.isSelected() ) {
                chkIsSync.setEnabled(true);
                chkIsGuaranteed.setEnabled(false);
            }
            else {
                chkIsSync.setEnabled(false);
                chkIsGuaranteed.setEnabled(true);
            }
        }
        else {
            chkIsRequestReply.setEnabled(false);
            chkIsSync.setEnabled(false);
            chkIsGuaranteed.setEnabled(true);
        }
        // Re-lays out the frame after the enabled states change.
        validate();
    }

    /**
     * Same rule as the unicast case: a request-reply send may be synchronous, and a plain send may
     * be guaranteed.
     */
    void chkIsRequestReply_actionPerformed(ActionEvent e) {
        if ( chkIsRequestReply.isSelected() ) {
            chkIsSync.setEnabled(true);
            chkIsGuaranteed.setEnabled(false);
        }
        else {
            chkIsSync.setEnabled(false);
            chkIsGuaranteed.setEnabled(true);
        }
        validate();
    }

    
    // Sends a request on its own thread and hands the reply to the caster's target
    class AsynchReplyDispatcher implements Runnable {
    	/**
    	 * The Caster whose session sends the request and whose target receives the reply.
    	 */
    	Caster caster;
        Message req;
        public AsynchReplyDispatcher(Caster caster, Message req) {
        	this.caster = caster;
        	this.req = req;
        }
        /**
         * sendRequest blocks this thread rather than the Caster worker. The reply is passed to
         * onMessage as msg with no reference message, so it goes through the same property filter
         * and routing as pushed traffic. Error codes other than the two shown add nothing to the
         * area.
         */
        public void run() {
            try {
                caster.target.onMessage(caster.session, null, caster.session.sendRequest(this.req), null);
            } catch (TrxException trxe) {
                if (ErrorCode.CHANNEL_NOTFOUND_TUNER == trxe.getErrorCode())
                    txtaResponseMsg.append("<= Not found tuner\n");
                else if (ErrorCode.TIMEOUT == trxe.getErrorCode())
                    txtaResponseMsg.append("<= Timeout\n");                
            }
        }
    }

    /**
     * The receiving role. It owns one Transceiver and Session, registers a MsgxTarget for events
     * and pushed messages, and runs a loop that waits until getMessage requests a pull or stop
     * ends it.
     */
    class Tuner implements Runnable {

        private Transceiver transceiver;
        protected Session session;
        private MsgxTarget target = new MsgxTarget();
        /**
         * keepOnRunning keeps the run loop alive; deliverable is set by getMessage and cleared
         * after a fetch, so repeated clicks are ignored while one pull is pending.
         */
        private boolean keepOnRunning = false;
        private boolean deliverable = false; 
        /**
         * Status codes for the run loop: it waits on WAIT, pulls on GETM and exits on STOP.
         */
        private int WAIT = 0;
        private int SEND = 1;
        private int GETM = 2;
        private int STOP = 3;
        private int status = WAIT;

        public Tuner() throws Exception {
            // Both roles build their transceiver with the same arguments.
            transceiver = new Transceiver(null, 10104);
            // The session is created under the requested ID with the ORed domain and delivery
            // flags.
            session     = Transceiver.createSession(tnrsid, domainMode|deliveryMode);
            session.setAutoRecovery(chkIsAutoRecovery.isSelected());            
            // The listener and consumer are registered before connect, so the target is in place
            // when the connection comes up.
            session.addSessionEventListener(target);
            session.addMessageConsumer(target);
            session.connect(connectString);
        }

        /**
         * The loop holds this object's monitor except while inside wait, which releases it so
         * getMessage and stop can get in and call notify. One GETM pulls a single message, using
         * the TTL field as the getMessage argument.
         */
        public void run() {
            keepOnRunning = true;
            while(keepOnRunning) {
                synchronized(this) { 
                    if ( status == WAIT )
                        try { this.wait(); } catch(Exception ignore) { }
                    if ( status == STOP )
                        break;

                    if ( status == GETM )
                        try {
                            // Reset first so a repeated request during the fetch starts a new
                            // cycle rather than being lost.
                            status = WAIT;
                            if ( session.isConnected() ) {
                                // A TTL field that is not a number throws NumberFormatException,
                                // which the catch below logs.
                                MessageImpl msg = (MessageImpl)session.getMessage(Long.parseLong(txtTimeToLive.getText()));
                                // A pulled message goes through onMessage like a pushed one, with
                                // no reference message.
                                if ( null != msg && null != target )
                                	target.onMessage(session, null, msg, null);
                                deliverable = false;
                                // With IsConfirm checked, a pulled message is confirmed positively
                                // right after it is shown.
                                if ( chkIsConfirm.isSelected() )
                                    session.sendConfirm(msg, true);
                            }
                        } catch(Exception ex) {
                        	logger.error("Tuner.run()", ex);
                        } finally {
                            // Runs on every path, so a failed fetch still returns the loop to
                            // waiting.
                            status = WAIT;
                            deliverable = false;
                        }
                }
            }
        }

        /**
         * Returns at once if already stopped. Otherwise it disconnects and destroys the session,
         * ends the transceiver, and drops the references. It then sets STOP and notifies the
         * worker so run breaks out. If a TrxException is thrown partway, status stays unchanged
         * and the error message is logged.
         */
        public void stop() {
        	synchronized (this) {
				if (status == STOP)
					return;
				try {
					session.disconnect();
					session.destroy();
					session = null;
					transceiver.term();
					transceiver = null;
					target = null;
					keepOnRunning = false;
					status = STOP;
					this.notify();
				} catch (TrxException e) {
					logger.error(e.getMessage());
				}
        	}
        }

        /**
         * Ignored in push mode, where messages arrive by themselves, and while an earlier pull is
         * still pending. Otherwise it marks GETM and wakes the worker.
         */
        public void getMessage() {
            if ( deliveryMode == Session.SESSION_PUSH_DELIVERY_MODE )
                return;
            if ( status == GETM )
                return;
            if( deliverable ) 
                return;
            synchronized(this) {
                status          = GETM;
                deliverable     = true;
                this.notify();
            }
        }
    }

    /**
     * The sending role. Like Tuner it owns a Transceiver and Session, but it registers its target
     * as a message consumer only in push mode, and it also handles SEND bursts.
     */
    class Caster implements Runnable {

        private Transceiver transceiver;
        protected Session session;
        private MsgxTarget target = new MsgxTarget();
        private boolean keepOnRunning = false;
        private boolean deliverable = false; 
        private int WAIT = 0;
        private int SEND = 1;
        private int GETM = 2;
        private int STOP = 3;
        private int status = WAIT;

        public Caster() throws Exception {
            transceiver = new Transceiver(null, 10104);
            session     = Transceiver.createSession(cstsid, domainMode|deliveryMode);
            session.setAutoRecovery(chkIsAutoRecovery.isSelected());            
            session.addSessionEventListener(target);
            // Replies are still delivered by other means, for example through
            // AsynchReplyDispatcher.
            if ( Session.SESSION_PUSH_DELIVERY_MODE == deliveryMode )
                session.addMessageConsumer(target);
            session.connect(connectString);
        }

        /**
         * Same wait loop as Tuner, with a SEND branch added before GETM; the monitor is held
         * throughout except inside wait calls.
         */
        public void run() {
            keepOnRunning = true;
            while(keepOnRunning) {
                synchronized(this) { 
                    if ( status == WAIT )
                        try { this.wait(); } catch(Exception ignore) { }
                    if ( status == STOP )
                        break;

                    // One burst: Send is disabled and the counter reset. A single message is built
                    // from the form (destination channel, TTL and body bytes), then sent
                    // repeatedly while IsAutoSend stays checked.
                    if ( status == SEND ) {
                        btnSend.setEnabled(false);                        
                        sendedCount         = 0;
                        String st           = txtSendMessage.getText().trim();
                        // The body is encoded with the platform default charset, and the sizes
                        // shown below are this byte count.
                        byte[] bt           = st.getBytes();
                        try {
                            // Both limits are parsed before anything is sent; a bad number aborts
                            // the burst, is logged, and re-enables Send.
                            long term           = Long.parseLong(txtAutoSendTerm.getText().trim());
                            long stopWatch      = Long.parseLong(txtStopWatch.getText().trim());
                            // The same message object is reused for every send in the burst.
                            Message msg         = session.createMessage();
                            msg.putChannel(txtDestinationChannel.getText());
                            msg.putTTL(Long.parseLong(txtTimeToLive.getText().trim()));
                            msg.putData(bt);
                            // do-while always sends at least once, even with IsAutoSend cleared.
                            do {
                                // The label shows the count before it is incremented, so the first
                                // send shows 0.
                                chkIsAutoSend.setText("IsAutoSend : " + (sendedCount++));
                                if ( chkIsDisplayData.isSelected() )
                                    txtaResponseMsg.append("=> (" + bt.length + " bytes) : " + st + "\n");
                                else 
                                    txtaResponseMsg.append("=> (" + bt.length + " bytes)\n");
                                // Picks the send call: unicast with reply and sync uses a blocking
                                // sendRequest; unicast with reply and no sync hands the request to
                                // a new AsynchReplyDispatcher thread; unicast without reply uses
                                // sendUnicast or its guaranteed form; anything else uses
                                // sendMulticast or its guaranteed form.
                                if ( chkIsUnicast.isSelected() ) {
                                    if ( chkIsRequestReply.isSelected() ) {
                                        if ( chkIsSync.isSelected() ) {
                                            try {
                                                // Blocks this worker, still holding the monitor,
                                                // until a reply arrives or an error is thrown.
                                                Message reply      = session.sendRequest(msg);
                                                if ( null != reply ) {
                                                    byte[] data         = (byte[])reply.getData();
                                                    // The sequence number from the reply's stream key
                                                    // labels the line in the response area.
                                                    long sequence       = reply.getStreamMessageKey().getMessageSequence();
                                                    if ( chkIsDisplayData.isSelected() )
                                                        txtaResponseMsg.append("<= " + sequence + "(" + data.length + " bytes) : " + new String(data) + "\n");
                                                    else
                                                        txtaResponseMsg.append("<= " + sequence + "(" + data.length + " bytes)\n");
                                                }
                                                else
                                                    txtaResponseMsg.append("<= reply is null");
                                            } catch (TrxException trxe) {
                                                // Only these two error codes are reported in the
                                                // area; any other TrxException is swallowed here and
                                                // the burst goes on.
                                                if ( ErrorCode.CHANNEL_NOTFOUND_TUNER == trxe.getErrorCode() )
                                                    txtaResponseMsg.append("<= Not found tuner\n");
                                                else if ( ErrorCode.TIMEOUT == trxe.getErrorCode() )
                                                    txtaResponseMsg.append("<= Timeout\n");
                                            }
                                            btnSend.setEnabled(true);
                                        }
                                        else {
                                            // Each send starts its own thread, so an auto-send
                                            // burst in this mode can have several requests in
                                            // flight.
                                            Thread AsynchRequestr = new Thread(new AsynchReplyDispatcher(this, msg));
                                            AsynchRequestr.setName("AsynchReplyDispatcher");
                                            AsynchRequestr.start();
                                            btnSend.setEnabled(true);
                                        }
                                    }
                                    else {
                                        // The guaranteed form takes the channel as a separate
                                        // argument, read back from the message.
                                        if ( chkIsGuaranteed.isSelected() )
                                            session.sendGuaranteedUnicast(msg.getChannel(), msg);
                                        else
                                            session.sendUnicast(msg);
                                        btnSend.setEnabled(true);
                                    }
                                }
                                else {
                                    if (  chkIsGuaranteed.isSelected() )
                                        session.sendGuaranteedMulticast(msg.getChannel(), msg);
                                    else
                                        session.sendMulticast(msg);
                                    btnSend.setEnabled(true);
                                }
                                if ( chkIsAutoSend.isSelected() ) {
                                    // wait releases the monitor, so stop can notify and cut the
                                    // pause short. Example with stop watch 3: counts go 1, 2, 3,
                                    // 4, and after the fourth send 4 > 3 ends the burst.
                                    try { this.wait(term); } catch(Exception ignore) { };
                                    if ( status == STOP || sendedCount > stopWatch )
                                        break;
                                }
                            }
                            while (chkIsAutoSend.isSelected());
                        } catch(Exception ex) {
                        	logger.error("Caster.run()", ex);
                            btnSend.setEnabled(true);
                        } finally {
                            // STOP is kept so the loop, whose keepOnRunning stop has cleared,
                            // exits instead of waiting again.
                            if ( status != STOP )
                                status = WAIT;
                        }
                    }

                    // Same pull as in Tuner, but the Caster never sends a confirm.
                    if ( status == GETM )
                        try {
                            status = WAIT;
                            if ( session.isConnected() ) {
                                MessageImpl msg = (MessageImpl)session.getMessage(Long.parseLong(txtTimeToLive.getText()));
                                if ( null != msg )
                                    target.onMessage(session, null, msg, null);
                                deliverable = false;
                            }
                        } catch(Exception ex) {
                        	logger.error("Caster.run", ex);
                        } finally {
                            status = WAIT;
                            deliverable = false;
                        }
                }
            }
        }

        /**
         * Ignored while a burst is still marked SEND; otherwise it starts one and wakes the
         * worker.
         */
        public void send() {
        	synchronized (this) {
				if (status == SEND)
					return;
				status = SEND;
				this.notify();
        	}
        }

        /**
         * Besides the push-mode and pending checks used by Tuner, it is also skipped when
         * request-reply is checked.
         */
        public void getMessage() {
            if ( deliveryMode == Session.SESSION_PUSH_DELIVERY_MODE )
                return;
            if ( chkIsRequestReply.isSelected() )
                return;
            if ( status == GETM )
                return;
            if( deliverable ) 
                return;
            synchronized(this) {
                status          = GETM;
                deliverable     = true;
                this.notify();
            }
        }


        /**
         * Same teardown as Tuner.stop: it returns early once STOPped, disconnects and destroys,
         * releases the references, then notifies the worker so run ends.
         */
        public void stop() {
        	synchronized (this) {
				if (status == STOP)
					return;
				try {
					session.disconnect();
					session.destroy();
					session = null;
					transceiver.term();
					transceiver = null;
					target = null;
					keepOnRunning = false;
					status = STOP;
					this.notify();
				} catch (TrxException e) {
					logger.error(e.getMessage());
				}
        	}
        }
    }

    //Event Process 
    class MsgxTarget extends MsgTarget {

        /**
         * Logs the incoming request and the outgoing answer to the receive area, then answers with
         * a reply made from the request. The reply keeps the request's TTL, and its body is the
         * current txtReply text in default-charset bytes.
         */
        public void onRequest(Session ss, Message msg) {
            try {
            byte[] data  = (byte[])msg.getData();
                // A null body is counted as 0 bytes and shown as "null", so an empty request is
                // still answered.
                int length          = (null == data)? 0: data.length;
                long sequence       = msg.getStreamMessageKey().getMessageSequence();
                if ( chkIsDisplayData.isSelected() ) {
                    String strData = (null == data)? "null": new String(data);
                    txtaReceiveMsg.append( "<= " + sequence + "(" + length + " bytes) : " + strData + "\n");
                    txtaReceiveMsg.append( "=> " + sequence + "(" + txtReply.getText().getBytes().length + " bytes) : " + txtReply.getText() + "\n");
                }
                else {            
                    txtaReceiveMsg.append("<= " + sequence + "(" + length + " bytes)\n");                
                    txtaReceiveMsg.append("=> " + sequence + "(" + txtReply.getText().getBytes().length + " bytes)\n");                
                }
                Message reply = msg.createReply();
                reply.putTTL(msg.getTTL());
                reply.putData(txtReply.getText().getBytes());
                // 設置請求回復模式
                reply.putDeliveryMode(msg.getDeliveryMode());

                // sendReply is given the original request along with the reply.
                ss.sendReply(msg, reply);
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onRequest()", ex);
            }
        }

        /**
         * Prints an incoming reply to the response area; the request and hint arguments are not
         * used here.
         */
        public void onReply(Session ss, Message req, Message reply, Object hint) {
            try {
                byte[] data  = (byte[])reply.getData();
                int length          = (null == data)? 0: data.length;
                long sequence       = reply.getStreamMessageKey().getMessageSequence();
                if ( chkIsDisplayData.isSelected() ) {
                    String strData = (null == data)? "null": new String(data);
                    txtaResponseMsg.append("<= " + sequence + "(" + length + " bytes) : " + strData + "\n");
                }
                else
                    txtaResponseMsg.append("<= " + sequence + "(" + length + " bytes)\n");
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onReply()", ex);
            }
        }

        /**
         * Display routine shared by all four data kinds. In table mode the payload is parsed as a
         * multi-table and each table is printed as a row of bracketed column names, then one line
         * per record. Otherwise the body is printed as text, or only sequence and size when detail
         * is off.
         */
        public void onUnicast(Session ss, Message msg) {
            try {
                byte[] data  = (byte[])msg.getData();
                int length          = (null == data)? 0: data.length;
                long sequence       = msg.getStreamMessageKey().getMessageSequence();
                if ( chkIsTableTransform.isSelected() ) {
                    if ( chkIsDisplayData.isSelected() ) {
                        if ( null == data ) {
                            txtaReceiveMsg.append("<= " + sequence + "(" + length + " bytes) : null\n");
                            return;
                        }
                        else
                            txtaReceiveMsg.append("<= " + sequence + "(" + length + " bytes) : \n");
                        // The factory is asked for the MULTITABLE kind, and the cast relies on it
                        // returning a MultiTransformerTable.
                        MultiTransformerTable tables = (MultiTransformerTable)TransformFactory.createTransformer(Transformer.MULTITABLE);
                        tables.parseData(data);
                        for(int i = 0; i < tables.size(); i++ ) {
                            TableTransformer table = tables.getTable(i);
                            for ( int j = 0; j < table.getColumnCount(); j++)
                                txtaReceiveMsg.append("[" + table.getColumn(j) + "]");
                            txtaReceiveMsg.append("\n");
                            for ( int j = 0; j < table.getRecordCount(); j++) {
                                Record record = table.get(j);
                                // fields are read until the record runs out of them
                                for ( int k = 0; ; k++ ) {
                                    try {
                                        // Fields are cast to String, so a non-string field throws
                                        // ClassCastException. The outer catch logs it, and the
                                        // rest of the message is not shown.
                                        txtaReceiveMsg.append("[" + (String)record.getObject(k) + "]");
                                    } catch (IndexOutOfBoundsException ignore) {
                                    	break;
                                	}
                                }
                                txtaReceiveMsg.append("\n");
                            }
                        }
                    }
                    else
                        txtaReceiveMsg.append( "<= " + sequence + "(" + length + " bytes)\n");                
                }
                else {
                    if ( chkIsDisplayData.isSelected() ) {
                        String strData = (null == data)? "null": new String(data);
                        txtaReceiveMsg.append( "<= " + sequence + "(" + length + " bytes) : " + strData + "\n");
                    }
                    else            
                        txtaReceiveMsg.append( "<= " + sequence + "(" + length + " bytes)\n");                
                }
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onUnicast()", ex);
            }
        }

        public void onMulticast(Session ss, Message msg) {
            try {
            	// Multicast messages are displayed exactly like unicast ones.
            	onUnicast(ss, msg);
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onMulticast()", ex);
            }
        }

        public void onGUnicast(Session ss, Message msg) {
            try {
                // Logs the message's __INTIME__ property with its sequence number before it is
                // displayed.
                logger.info("Gur msg(" + msg.getStreamMessageKey().getMessageSequence()
                        + "). Input time is " + (String)msg.getProperty("__INTIME__"));
                onUnicast(ss, msg);
                
                // Confirming is skipped for delivery types that are confirmed automatically, and
                // whenever IsConfirm is cleared.
                short deliveryType      = msg.getStreamMessageKey().getDeliveryType();
                if ( DeliveryType.isAutoConfirmMessage(deliveryType) )
                    return;
                if ( !chkIsConfirm.isSelected() )
                    return;

                // IsConfirmTrue sends a positive confirm at once; otherwise a negative confirm
                // follows a pause.
                if ( chkIsConfirmTrue.isSelected() )
                    ss.sendConfirm(msg, true);
                else {
                    // 10*1000 = 10000 ms; this blocks whichever thread delivered the message for
                    // ten seconds before the negative confirm.
                    Thread.sleep(10*1000);
                    ss.sendConfirm(msg, false);
                }
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onGUnicast()", ex);
            }
        }

        public void onGMulticast(Session ss, Message msg) {
            try {
                onUnicast(ss, msg);
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onGMulticast()", ex);
            }
        }

        /**
         * Writes a zero-byte "Time out" line, tagged with the request's sequence number, to the
         * response area.
         */
        public void onTimeout(Session ss, Message req) {
            try {
                txtaResponseMsg.append("<= " + req.getStreamMessageKey().getMessageSequence() + "(" + 0 + " bytes) : Time out" + "\n");
            } catch (Exception ex) {
            	logger.error("MsgxTarget.onTimeout()", ex);
            }

        }

        /**
         * For each key in the inherited key_list it reads that property from msg, or from refmsg
         * when msg is null. If select_list has no entry for the value, the message is rejected
         * with false. An empty key_list lets every message through. A failed property read also
         * returns false after logging.
         */
        protected boolean onMessage(Session session, Message refmsg, Message msg, Object hint) {
            String temp;
            int size = key_list.size();
            for (int i = 0; i < size; i++) {
                try {
                    if ((msg == null) && (refmsg != null)) {
                        temp = (String) refmsg.getProperty((String) key_list.get
                                                           (i));
                    } else {
                        temp = (String) msg.getProperty((String) key_list.get(i));
                    }
                    if (select_list.get(temp) == null) {
                        return false;
                    }
                } catch (TrxException e) {
	            	logger.error(e.getMessage());
                    return false;
                }
            }
            // With no message but a reference request, the call means the request timed out.
            if ((msg == null) && (refmsg != null)) {
                onTimeout(session, refmsg);
                return true;
            }
            // Routing tests delivery types in this fixed order and stops at the first match.
            short delivery_type = msg.getDeliveryMode();
            if (DeliveryType.isMulticast(delivery_type)) {
                onMulticast(session, msg);
            } else if (DeliveryType.isUnicast(delivery_type)) {
                onUnicast(session, msg);
            } else if (DeliveryType.isGuaranteedMulticast(delivery_type)) {
                onGMulticast(session, msg);
            } else if (DeliveryType.isGuaranteedUnicast(delivery_type)) {
                onGUnicast(session, msg);
            } else if (DeliveryType.isRequest(delivery_type)) {
                onRequest(session, msg);
            } else if (DeliveryType.isReply(delivery_type)) {
                // A reply with no destination channel is passed on as a null reply.
                if ( null == msg.getStreamMessageKey().getDestinationChannel() )
                    msg = null;
                onReply(session, refmsg, msg, hint);
            } else {
                // Any other delivery type falls back to the unicast display.
                onUnicast(session, msg);
            }
            return true;
        }        

        /**
         * Connection and disconnection events are only logged, with the session ID.
         */
        public void onConnect(Session ss) {
        	logger.debug("Connected session(" + ss.getSessionID() + ")");
        }

        public void onDisconnect(Session ss) {
        	logger.debug("Disconnected session(" + ss.getSessionID() + ")");
        }
        
    }
}
