/*
 * Shows a single shared dialog for the repository URI, base collection, username and password, and
 * opens or closes a repository session with them. getDialog builds it on the first call; on later
 * calls it refills each field whose Designer value is not null, so the fields show what was last
 * stored. Connect refuses while a session is open, stores the four values in the Designer before
 * trying RepositoryManager.setRepositorySession, then reports success or failure. Disconnect
 * closes an open session, and Cancel only hides the dialog. The text fields are created inside
 * getPanelForTextField during construction, so they exist before any button listener reads them.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class OptionDialog extends IOIDialog {

	/**
	 * Shown in a four-row grid whose rows line up with the four text fields in the same order.
	 */
	public static final String LABEL_URI = "URI :";
	public static final String LABEL_BASE = "Base :";
	public static final String LABEL_USERNAME = "Username :";
	public static final String LABEL_PASSWORD = "Password :";
	
	private static OptionDialog dialog;
	/**
	 * mTxtPassword holds a JPasswordField, declared as JTextField so all four fields share one
	 * type.
	 */
	private JTextField mTxtURI, mTxtBase, mTxtUsername, mTxtPassword;
	
	public static OptionDialog getDialog()
	{
		if( dialog == null )
		{
			// The constructor already loads the fields from the Designer, so the first call needs
			// no refill.
			dialog = new OptionDialog();
		}
		else
		{
			// A null stored value leaves that field's current text in place.
			if( Designer.getDesigner().getRepositoryURI() != null )
				dialog.mTxtURI.setText(Designer.getDesigner().getRepositoryURI());
			
			if( Designer.getDesigner().getRepositoryBaseCollection() != null )
				dialog.mTxtBase.setText( Designer.getDesigner().getRepositoryBaseCollection() );
			
			if( Designer.getDesigner().getRepositoryUsername() != null )
				dialog.mTxtUsername.setText(Designer.getDesigner().getRepositoryUsername());
			
			if( Designer.getDesigner().getRepositoryPassword() != null )
				dialog.mTxtPassword.setText(Designer.getDesigner().getRepositoryPassword());
		}
		
		return dialog;
	}
	private OptionDialog()
	{
		super( Designer.getDesigner() );
		
		setSize( 370, 251);
		setSubTitle("Repository Preference");
		
		// Buttons appear in the order Connect, Disconnect, Cancel.
		getButtonBar().add(getOKButton());
		getButtonBar().add(getDisconnectButton());
		getButtonBar().add(getCancelButton());
		
		getContentGroup().setLayout(new BorderLayout());
		
		// Empty labels with a preferred height of 15 act as spacers above and below the form.
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(10, 15));
		JLabel label1 = new JLabel();
		label1.setPreferredSize(new Dimension(10, 15));
		getContentGroup().add(label, BorderLayout.NORTH);
		getContentGroup().add(getPanelForLabelWest(), BorderLayout.WEST);
		getContentGroup().add(getPanelForTextFieldEast(), BorderLayout.CENTER);
		getContentGroup().add(label1, BorderLayout.SOUTH);
	}

	private JPanel getPanelForLabelWest()
	{
		JPanel panelForLabelWest = new JPanel();
		panelForLabelWest.setLayout(new BorderLayout());
		
		JLabel label = new JLabel();
		// A 15-pixel-wide empty label gives the label column a left margin.
		label.setPreferredSize(new Dimension( 15, 10 ));
		
		panelForLabelWest.add(label, BorderLayout.WEST);
		panelForLabelWest.add(getPanelForLabel(), BorderLayout.CENTER);
		
		return panelForLabelWest;
	}
	
	private JPanel getPanelForTextFieldEast()
	{
		JPanel panelForTextFieldEast = new JPanel();
		panelForTextFieldEast.setLayout(new BorderLayout());
		
		JLabel label = new JLabel();
		// The same 15-pixel spacer gives the field column a right margin.
		label.setPreferredSize(new Dimension( 15, 10 ));
		
		panelForTextFieldEast.add(label, BorderLayout.EAST);
		panelForTextFieldEast.add(getPanelForTextField(), BorderLayout.CENTER);
		
		return panelForTextFieldEast;
	}
	
	private JButton getOKButton() {
		
		JButton okButton = new JButton("Connect");
		okButton.setActionCommand("Connect");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// Only one session at a time: the user must press Disconnect before connecting
				// again.
				if( RepositoryManager.isConnected() )
				{
					JOptionPane.showMessageDialog
					( 
							OptionDialog.getDialog(), 
							"Repository Session Connected Now! Try To Connect After Disconnect Current Repository Session!" 
					);
					
					return;
				}
				
				// The values are saved in the Designer before connecting, so they are kept even
				// when the connection fails and reappear on the next getDialog.
				Designer.getDesigner().setRepositoryURI( mTxtURI.getText() );
				Designer.getDesigner().setRepositoryBaseCollection( mTxtBase.getText() );
				Designer.getDesigner().setRepositoryUsername( mTxtUsername.getText() );
				Designer.getDesigner().setRepositoryPassword( mTxtPassword.getText() );
				
				try
				{
					// If this throws, only the exception message is shown; the title is not
					// refreshed and the dialog stays open.
					RepositoryManager.setRepositorySession( mTxtURI.getText(), mTxtBase.getText(), mTxtUsername.getText(), mTxtPassword.getText() );
				}
				catch( Exception e )
				{
					JOptionPane.showMessageDialog( OptionDialog.getDialog(), e.getMessage() );
					return;
				}
				
				Designer.getDesigner().refreshTitle();
				
				// setRepositorySession can return without throwing and still leave no session, so
				// the state is checked again; only a live session hides the dialog.
				if( RepositoryManager.isConnected() )
				{
					JOptionPane.showMessageDialog
					( 
							OptionDialog.getDialog(), 
							"Repository Session Connected!" 
					);
					OptionDialog.getDialog().hide();
				}
				else
				{
					JOptionPane.showMessageDialog
					( 
							OptionDialog.getDialog(), 
							"Repository Session Can Not Connected! Please Check Repository Connection Info or Repository!" 
					);
				}
				
			}
		});
		
		return okButton;
	}

	private JButton getDisconnectButton() {
		JButton closeButton = new JButton("Disconnect");
		closeButton.setActionCommand("Disconnect");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// With no open session the button does nothing and shows no message.
				if( RepositoryManager.isConnected() )
				{
					RepositoryManager.close();
					Designer.getDesigner().refreshTitle();
					
					JOptionPane.showMessageDialog( OptionDialog.getDialog(), "Repository Session Disconnected!" );
				}
			}
		});

		return closeButton;
	}

	private JButton getCancelButton()
	{
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// Edits typed before Cancel are not stored in the Designer; the next getDialog
				// overwrites each field whose stored value is not null.
				OptionDialog.getDialog().hide();
			}
		});

		return cancelButton;		
	}
	
	private JPanel getPanelForLabel()
	{
		JPanel panelForLabel = new JPanel();
		// Height 71 matches the text-field grid so the label rows line up with the fields; this
		// grid uses a vertical gap of 7 where the field grid uses 3.
		panelForLabel.setPreferredSize(new Dimension( 80, 71 ));
		panelForLabel.setLayout(new GridLayout(4, 1, 5, 7));
		
		panelForLabel.add(new JLabel(LABEL_URI));
		panelForLabel.add(new JLabel(LABEL_BASE));
		panelForLabel.add(new JLabel(LABEL_USERNAME));
		panelForLabel.add(new JLabel(LABEL_PASSWORD));
		
		return panelForLabel;
	}

	private JPanel getPanelForTextField()
	{
		JPanel panelForTextField = new JPanel();
		panelForTextField.setPreferredSize(new Dimension( 242, 71 ));
		panelForTextField.setLayout(new GridLayout(4, 1, 5, 3));
		
		// A null stored value gives an empty field, since JTextField treats null text as empty.
		mTxtURI = new JTextField( Designer.getDesigner().getRepositoryURI() );
		mTxtBase = new JTextField( Designer.getDesigner().getRepositoryBaseCollection() );
		mTxtUsername = new JTextField( Designer.getDesigner().getRepositoryUsername() );
		mTxtPassword = new JPasswordField( Designer.getDesigner().getRepositoryPassword() );
		
		panelForTextField.add(mTxtURI);
		panelForTextField.add(mTxtBase);
		panelForTextField.add(mTxtUsername);
		panelForTextField.add(mTxtPassword);

		return panelForTextField;
	}
	
}
