/*
 * Shows a modal dialog for opening, saving or deleting projects and groups kept in the repository,
 * with the behaviour picked by the mode passed to the constructor. The constructor runs jbInit to
 * lay out the widgets and load the collection tree, then init to centre the dialog, adjust labels
 * for the mode and attach the listeners, then shows the dialog. Picking a document in the tree
 * fills the version table through treeSelectAction. Clicking a table row copies that version into
 * the text fields, which the Open/Save and Delete buttons then read. Every button path that
 * completes closes the dialog through mDialog.dispose().
 */
package com.quavotia.oneoone.workflow.designer.project;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.repository.VersionInformation;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.DesignPanel;
import com.quavotia.oneoone.workflow.designer.Designer;
import com.quavotia.oneoone.workflow.designer.DesignerMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class OpenProjectDialog extends JDialog
{

	/**
	 * Mode values compared against mFlag. Any other value leaves the default "Open Project" labels
	 * and loads no tree root in getProjectNameInfo.
	 */
	public static int PROJECTOPEN = 0; //// Open Project

	public static int PROJECTSAVE = 1; //// Save Project

	public static int GROUPOPEN = 2; //// Open Group

	public static int GROUPSAVE = 3; //// Save Group

	protected static final String months[] =
	{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
		"Nov", "Dec"};

	private Logger logger = LogManager.getLogger(getClass());

	private JPanel mMainPanel = new JPanel();

	private XYLayout mXYLayout = new XYLayout();

	private JScrollPane mScrPaneProjInfo = new JScrollPane();

	private JScrollPane mScrProjList = new JScrollPane();

	private JScrollPane mScrPaneDesc = new JScrollPane();

	private JLabel mLblTitle = new JLabel();

	private JLabel mLblName = new JLabel();

	private JLabel mLblDesc = new JLabel();

	private JLabel mLblOwner = new JLabel();

	private JLabel mLblVersion = new JLabel();

	private JLabel mLblProjList = new JLabel();

	private JButton mBtnOpen = new JButton();

	private JButton mBtnDelete = new JButton();

	private JButton mBtnExit = new JButton();

	private JTextField mTxtDesc = new JTextField();

	private JTextField mTxtProjName = new JTextField();

	private JTextField mTxtOwner = new JTextField();

	private JTextField mTxtVersion = new JTextField();

	private DefaultMutableTreeNode mTreeNodeProjList = null; /// ProjectList

	// Tree

	private DefaultTreeModel mTreeModelProjList = null;

	private CollectionTree mTreeProjList = null;

	private TreeCellRenderer moduleTreeRenderer = null;

	private JTable mTblProjInfo = new JTable();

	private Vector vectorForTableModel = new Vector();

	/**
	 * Holds the constructor's mode and decides labels, editable fields, which repository branch is
	 * loaded and what each button does.
	 */
	public int mFlag = 0; //// 0: Open Project 1: Save Project 2:

	//// Open Group 3: Save Group

	public String mCurrentVersion = "-1";

	public String mNewVersion = "-1";

	public ProjectInfoTableModel mProjInfoTableModel = new ProjectInfoTableModel();

	/**
	 * Points to this dialog so that the anonymous listeners can dispose it.
	 */
	public OpenProjectDialog mDialog = null;

	/**
	 * Path of the document last passed to treeSelectAction. The table click handler copies it into
	 * the name field; every new tree selection clears it first.
	 */
	private String mSelectedProjectName = null;

	/**
	 * Tree node payload of the latest selection. The Delete button falls back to it when the name
	 * or version field is empty.
	 */
	private Object mSelectedUserObject = null;

	/**
	 * The dialog is modal to the designer frame, so setVisible(true) blocks until a listener
	 * disposes it. If jbInit or init throws, the error is shown and the dialog is never made
	 * visible.
	 */
	public OpenProjectDialog(int mode)
	{
		super(Designer.getDesigner(), true);
		mFlag = mode;
		mDialog = this;
		try
		{
			jbInit();
			init();
		} catch (Exception e)
		{
			logger.error(e);
			JOptionPane
					.showMessageDialog(Designer.getDesigner(), e.getMessage());
			return;
		}

		this.setVisible(true);
	}

	/**
	 * Same as the single-argument constructor, but then tries to preselect the document whose
	 * slash-separated path is given, such as "a/b/c".
	 */
	public OpenProjectDialog(int mode, String projectName)
	{
		super(Designer.getDesigner(), true);
		mFlag = mode;
		mDialog = this;
		try
		{
			jbInit();
			init();
		} catch (Exception e)
		{
			logger.error(e);
			JOptionPane
					.showMessageDialog(Designer.getDesigner(), e.getMessage());
			return;
		}
		
		try
		{
			StringTokenizer st = new StringTokenizer(projectName, "/");
			
			// A name with no slash has a single token, so nothing is preselected.
			if (st.countTokens() > 1)
			{
				String pathName = st.nextToken();
				int depth = 0;
				int selectedRow = 0;

				// Walks the visible rows once, matching one path token per tree level. A row whose
				// path is at least as deep as the last match is compared by its last component. On
				// a match the row is selected and expanded, so its children become the following
				// rows, and the next token is taken. The loop stops at the first row shallower
				// than the depth reached, or after the final token matches.
				for (int i = 0; i < mTreeProjList.getRowCount(); i ++)
				{
					Object[] obj = mTreeProjList.getPathForRow(i).getPath();
					
					if (depth <= obj.length)
					{
						depth = obj.length;
						String treePathName = obj[obj.length - 1].toString();
						if (!pathName.equals(treePathName))
						{
							continue;
						}

						mTreeProjList.setSelectionRow(i);
						mTreeProjList.scrollRowToVisible(i);
						
						selectedRow = i;
						if (st.countTokens() > 0)
						{
							mTreeProjList.expandRow(i);
							pathName = st.nextToken();
							continue;
						}
					}
					
					break;
				}

				// Scrolls so that up to ten rows below the selection are visible. With 30 rows and
				// row 5 selected it scrolls to row 15; with row 25 selected it scrolls to row 29.
				if (selectedRow > 0)
				{
					int allRows = mTreeProjList.getRowCount();
					if (allRows - selectedRow > 10)
					{
						mTreeProjList.scrollRowToVisible(selectedRow  + 10);
					}
					else
					{
						mTreeProjList.scrollRowToVisible(allRows - 1);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// selecting the given project is optional
		}
		
		this.setVisible(true);
	}



	/**
	 * Must run after jbInit, because it reads the sizes that pack() computes and attaches
	 * listeners to the tree that jbInit built.
	 */
	private void init()
	{
		pack();
		// ----- Center the Frame ----------------
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double width = screenSize.getWidth() / 2;
		double height = screenSize.getHeight() / 2;
		// Centres the packed dialog on screen. A 1920x1080 screen and a 610x440 dialog give x =
		// 960 - 305 = 655 and y = 540 - 220 = 320.
		setBounds((int) (width - ((double) getWidth() / 2)),
				(int) (height - ((double) getHeight() / 2)), 
				getWidth(),
				getHeight());
		setResizable(false);
		// ---------------------------------------

		mTxtVersion.setEditable(false);

		// In the open modes the fields only show what the table supplies. In the save modes the
		// user types the target name, owner and description.
		if (mFlag == PROJECTOPEN || mFlag == GROUPOPEN)
		{
			mTxtProjName.setEditable(false);
			mTxtOwner.setEditable(false);
			mTxtDesc.setEditable(false);
		} // Set TextField! Can NOT Modify!

		if (mFlag == PROJECTSAVE)
		{
			mLblTitle.setText("Save Project");
			mBtnOpen.setText("Save");
			mBtnDelete.setText("New Collection");
		} else if (mFlag == GROUPOPEN)
		{
			mLblTitle.setText("Open Group");
			mLblProjList.setText("Group List");
		} else if (mFlag == GROUPSAVE)
		{
			mLblTitle.setText("Save Group");
			mBtnOpen.setText("Save");
			mLblProjList.setText("Group List");
			mBtnDelete.setText("New Collection");
		}

		// ------ Set ProjectInfoTableModel -------

		mTblProjInfo.setModel(mProjInfoTableModel);
		// The widths are a share of the table's width at this point, after pack().
		mTblProjInfo.getColumnModel().getColumn(0).setPreferredWidth(
				(int) (mTblProjInfo.getWidth() * 0.1));
		mTblProjInfo.getColumnModel().getColumn(1).setPreferredWidth(
				(int) (mTblProjInfo.getWidth() * 0.5));

		// --------------------------------------

		TreeModelListener treeModelListenerForProjectList = new TreeModelListener()
		{

			// Looks up the changed child node and does nothing further with it.
			public void treeNodesChanged(TreeModelEvent tce)
			{
				DefaultMutableTreeNode node = 
					((DefaultMutableTreeNode) tce.getTreePath()
					.getLastPathComponent());
				
				try
				{
					int index = tce.getChildIndices()[0];
					node = 
						((DefaultMutableTreeNode) node.getChildAt(index));
				} catch (NullPointerException npe)
				{
					logger.error(npe);
				}
			}

			public void treeNodesInserted(TreeModelEvent tie)
			{
				return;
			}

			public void treeNodesRemoved(TreeModelEvent tre)
			{
				return;
			}

			public void treeStructureChanged(TreeModelEvent tse)
			{
				return;
			}
		};

		TreeSelectionListener treeSelectionListenerForProjectList = new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent te)
			{
				// Cleared before anything else, so that selecting a collection or an empty spot
				// leaves no stale name for the table click handler.
				mSelectedProjectName = null;
				JTree tree = (JTree) te.getSource();
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
					tree.getLastSelectedPathComponent();
				if (treeNode == null)
				{
					return;
				}
				Object selectedObj = treeNode.getUserObject();				
				mSelectedUserObject = selectedObj;
				
				// In the open modes, only a document selection loads version rows. A collection or
				// any other node clears both the table and the fields.
				if (mFlag == PROJECTOPEN || mFlag == GROUPOPEN)
				{					
					if (selectedObj instanceof ICollectionDescriptor)
					{
						mProjInfoTableModel.setRow(new Vector());
						resetTextField();	
						return;
					}
					else if (selectedObj instanceof IDocumentDescriptor == false)
					{
						resetTextField();
						mProjInfoTableModel.setRow(new Vector());
						return;
					}

					treeSelectAction((IDocumentDescriptor)selectedObj);
				}
				else if (mFlag == PROJECTSAVE || mFlag == GROUPSAVE)
				{
					// In the save modes, selecting a collection puts "path/" into the name field,
					// so the user only has to type the new document name after it.
					if (selectedObj instanceof ICollectionDescriptor)
					{
						mProjInfoTableModel.setRow(new Vector());
						ICollectionDescriptor colDesc = 
							(ICollectionDescriptor)selectedObj;
						
						String collectionPath = null;
						
						try
						{
							collectionPath = colDesc.getPath();
						}
						catch (Exception ex)
						{
							handleException(ex, true);
							return;
						}
						
						mTxtProjName.setText(collectionPath + "/");
					}
					else if (selectedObj instanceof IDocumentDescriptor)
					{
						treeSelectAction((IDocumentDescriptor)selectedObj);
					}
					else
					{
						resetTextField();
					}
				}
			}
		};

		mTreeProjList.addTreeSelectionListener(treeSelectionListenerForProjectList);

		MouseListener mouseListenerForInfoTable = new MouseAdapter()
		{

			// Fills the fields from the selected row: column 0 gives the version and column 2 the
			// owner, while the description comes from the model's getDescription.
			public void mouseClicked(MouseEvent e)
			{
				int row = mTblProjInfo.getSelectedRow();

				mTxtProjName.setText(mSelectedProjectName);
				mTxtVersion.setText((mProjInfoTableModel.getValueAt(row, 0)
						.toString()));
				mTxtOwner.setText((mProjInfoTableModel.getValueAt(row, 2)
						.toString()));
				mTxtDesc.setText((mProjInfoTableModel
						.getDescription(row).toString()));

			}
		};

		mTblProjInfo.addMouseListener(mouseListenerForInfoTable);


		ActionListener openListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// An empty name makes the button do nothing and keeps the dialog open.
				if (mTxtProjName.getText() == null ||
						mTxtProjName.getText().equals(""))
				{
					return;
				}

				if (mFlag == PROJECTOPEN)
				{
					String projectName = mTxtProjName.getText();
					String strVersion = mTxtVersion.getText();
					int version = 0;
					
					try
					{
						// A version that does not parse is logged and stays 0.
						version = new Integer(strVersion).intValue();
					}
					catch (NumberFormatException nfe)
					{
						logger.warn(nfe);
					}
					
					try
					{
						// A failed open reports the error but still reaches the dispose at the
						// end, unlike the save branches, which return and keep the dialog open.
						DesignerMenuBar.getMenuBar().loadProject(projectName, 
								version);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						handleException(ex, false);
					}
				} 
				else if (mFlag == PROJECTSAVE)
				{
					String projectName = mTxtProjName.getText();
					// The version, owner and description come from the text fields through
					// getProjectInfo.
					VersionInformation information = getProjectInfo();

					try
					{
						DesignerMenuBar.getMenuBar().saveProject(projectName, 
								RepositoryManager.PROJECT, information);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						handleException(ex, false);
						return;
					} 

					JOptionPane.showMessageDialog(OpenProjectDialog.this, 
							"Project " + projectName + " Saved!");
				}
				else if (mFlag == GROUPOPEN)
				{
					String groupName = mTxtProjName.getText();
					String strVersion = mTxtVersion.getText();
					int version = 0;
					
					try
					{
						version = new Integer(strVersion).intValue();
					}
					catch (NumberFormatException nfe)
					{
						logger.warn(nfe);
					}
					
					try
					{
						DesignPanel.getDesignPanel().loadGroup(groupName, 
								version);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						handleException(ex, false);
					}
				} 
				else if (mFlag == GROUPSAVE)
				{
					String groupName = mTxtProjName.getText();
					VersionInformation information = getProjectInfo();
					
					try
					{
						DesignerMenuBar.getMenuBar().saveProject2(groupName, 
								RepositoryManager.GROUP, information);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						handleException(ex, false);
						return;
					} 

					JOptionPane.showMessageDialog(OpenProjectDialog.this, 
							"Group " + groupName + " Saved!");
				}
					
				mDialog.dispose();
			}

		};

		mBtnOpen.addActionListener(openListener);

		ActionListener deleteListener = new ActionListener()
		{
			// JButton's action command defaults to its text, so in the save modes init's
			// relabelling to "New Collection" routes the click here.
			public void actionPerformed(ActionEvent e)
			{
				// In the save modes this button is "New Collection": it creates the collection named
				// by the path in the name field, e.g. "a/b" creates b in a.
				if (e.getActionCommand().equals("New Collection"))
				{
					// For "a/b" the slash is at 1, so collection "b" is created inside "a", which
					// is looked up from the root. With no slash the new collection goes directly
					// under the root.
					String path = mTxtProjName.getText();
					int slash = path.lastIndexOf('/');
					try
					{
						IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
						(slash < 0 ? root : (ICollectionDescriptor) root.getElement(path.substring(0, slash)))
								.createCollection(path.substring(slash + 1));
					} catch (Exception ex)
					{
						handleException(ex, false);
						return;
					}
					JOptionPane.showMessageDialog(OpenProjectDialog.this, "Collection " + path + " Created!");
					OpenProjectDialog.this.mDialog.dispose();
					return;
				}
				
				final String deleteDocument = 
					OpenProjectDialog.this.mTxtProjName.getText();
				// treeSelectAction clears the fields, so just after a document is picked the name
				// and version are empty and the whole selected document is deleted. After a table
				// row is clicked, both fields are filled and only that version is deleted further
				// down.
				if (deleteDocument == null
						|| OpenProjectDialog.this.mTxtProjName.getText()
								.equals("")
						|| OpenProjectDialog.this.mTxtVersion.getText() == null
						|| OpenProjectDialog.this.mTxtVersion.getText().equals(
								""))
				{
					if (mSelectedUserObject == null
							|| mSelectedUserObject instanceof IDocumentDescriptor == false)
					{
						return;
					}
					
					IDocumentDescriptor descForDelete = 
						(IDocumentDescriptor) (mSelectedUserObject);
					
					String path = null;
					try
					{
						path = descForDelete.getPath();
						
						// The document open in the designer cannot be deleted; this compares only
						// the path.
						if (path.equals(Designer.getDesigner().getProjectName()))
						{
							JOptionPane.showMessageDialog(OpenProjectDialog.this, 
									"Can not delete working project: " + path);
							return;
						}
						
						final int ret = JOptionPane.showConfirmDialog(mDialog,
							"Delete " + path + ", Are you sure?");

						if (ret != JOptionPane.YES_OPTION)
						{
							return;
						}
						
						RepositoryManager.deleteResource(path); 
						JOptionPane.showMessageDialog(OpenProjectDialog.this, 
								"Delete " + path + " Deleted!");
						
						// Reloads the tree from the repository before closing the dialog.
						getProjectNameInfo();
						OpenProjectDialog.this.mDialog.dispose();
					}
					catch (Exception ex)
					{
						logger.error(ex);
						JOptionPane.showMessageDialog(OpenProjectDialog.this,
							ex.getMessage());
						return;
					}

					return;
				}

				String projectName = OpenProjectDialog.this.mTxtProjName
						.getText();
				String strVersion = OpenProjectDialog.this.mTxtVersion.getText();
				int version = 0;

				try
				{
					version = new Integer(strVersion).intValue();
				} catch (NumberFormatException nfe)
				{
					logger.warn(nfe);
				}

				// A version is protected only when both name and number match the designer's
				// working project.
				if (projectName.equals(Designer.getDesigner().getProjectName())
						&& Designer.getDesigner().getVersion() == version)
				{
					JOptionPane.showMessageDialog(OpenProjectDialog.this, 
							"Can not delete working project: " + projectName 
							+ " Version ");
					return;
				}

				final int ret = JOptionPane.showConfirmDialog(OpenProjectDialog.this.mDialog,
						"Delete " + projectName + " version " + strVersion
								+ ", Are you sure?");

				if (ret !=  JOptionPane .YES_OPTION)
				{
					return;
				}

				try
				{
					// An unparseable version field reaches this call as 0.
					RepositoryManager.deleteResource(projectName, version);
				} catch (Exception ex)
				{
					handleException(ex, false);
					return;
				} 

				JOptionPane.showMessageDialog(OpenProjectDialog.this,
					projectName + " Version " + version + " Deleted!");
				OpenProjectDialog.this.mDialog.dispose();
			}
		};

		mBtnDelete.addActionListener(deleteListener);

		ActionListener exitListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mDialog.dispose();
			}
		};

		mBtnExit.addActionListener(exitListener);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				//Close Window and then dispose mDialog.
				mDialog.dispose();
			}
		});
	}

	/**
	 * Lays out every widget at fixed XYLayout coordinates on a panel about 600 pixels wide. It
	 * also builds the collection tree through getProjectNameInfo, which needs mFlag already set by
	 * the constructor.
	 */
	private void jbInit() throws Exception
	{
		mMainPanel.setLayout(mXYLayout);
		mLblTitle.setBackground(new Color(222, 182, 108));
		mLblTitle.setFont(new Font("Dialog", Font.BOLD, 28));
		mLblTitle.setBorder(BorderFactory.createEtchedBorder());
		mLblTitle.setDisplayedMnemonic('0');
		mLblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		mLblTitle.setText("Open Project");
		mMainPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		mBtnOpen.setText("Open");
		mBtnDelete.setText("Delete");
		mBtnExit.setText("Exit");
		mScrPaneProjInfo.setBorder(BorderFactory.createEtchedBorder());
		mTblProjInfo.setBorder(BorderFactory.createEtchedBorder());
		mLblName.setText("Project Name");
		mLblDesc.setText("Description");
		mLblOwner.setText("Owner");
		mLblVersion.setText("Version");
		mLblProjList.setFont(new Font("Dialog", Font.BOLD, 12));
		mLblProjList.setBorder(BorderFactory.createEtchedBorder());
		mLblProjList.setHorizontalAlignment(SwingConstants.CENTER);
		mLblProjList.setHorizontalTextPosition(SwingConstants.CENTER);
		mLblProjList.setText("Project List");
		mScrPaneDesc
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(mMainPanel, BorderLayout.WEST);
		mMainPanel.add(mLblTitle, new XYConstraints(3, 3, 600, 46));
		mMainPanel.add(mBtnOpen, new XYConstraints(249, 400, 110, 33));
		mMainPanel.add(mBtnDelete, new XYConstraints(370, 400, 110, 33));
		mMainPanel.add(mBtnExit, new XYConstraints(490, 400, 110, 33));
		mMainPanel.add(this.mScrPaneProjInfo, new XYConstraints(306, 52, 297,
				250));
		mScrPaneProjInfo.getViewport().add(mTblProjInfo, null);
		mMainPanel.add(mTxtProjName, new XYConstraints(84, 308, 517, -1));
		mMainPanel.add(mTxtVersion, new XYConstraints(84, 338, 248, -1));
		mMainPanel.add(mTxtOwner, new XYConstraints(392, 338, 209, 21));
		mMainPanel.add(mLblOwner, new XYConstraints(349, 338, -1, 22));
		mMainPanel.add(mLblDesc, new XYConstraints(3, 367, 71, 23));
		mMainPanel.add(mLblName, new XYConstraints(3, 308, -1, 25));
		mMainPanel.add(mLblVersion, new XYConstraints(3, 338, 82, -1));
		mMainPanel.add(mScrProjList, new XYConstraints(3, 74, 300, 228));
		getProjectNameInfo();
		// Creates a fresh tree on the model that getProjectNameInfo just built and puts it in the
		// list scroll pane.
		mTreeProjList = new CollectionTree(mTreeModelProjList);
		mTreeProjList.setDefaultParameter();
		mScrProjList.getViewport().add(mTreeProjList);
		mMainPanel.add(mLblProjList, new XYConstraints(3, 52, 300, 20));
		mMainPanel.add(mTxtDesc, new XYConstraints(84, 367, 517, -1));
	}

	private void resetTextField()
	{
		mTxtProjName.setText("");
		mTxtVersion.setText("");
		mTxtOwner.setText("");
		mTxtDesc.setText("");
	}

	/**
	 * Logs the exception and shows its message over the dialog, clearing the four text fields
	 * first when asked to.
	 */
	private void handleException(Exception ex, boolean resetTextField)
	{
		if (resetTextField)
		{
			resetTextField();
		}
		
		logger.error(ex);
		JOptionPane.showMessageDialog(mDialog, 
				ex.getMessage());
	}

	/**
	 * Gets the document path, remembers it for the table click handler, and loads its version rows
	 * into the table. A failed path or info lookup clears the fields and stops there.
	 */
	private void treeSelectAction(IDocumentDescriptor docDesc)
	{
		String projName = null;
		try
		{
			projName = docDesc.getPath();
		}
		catch (Exception ex)
		{
			handleException(ex, true);
			return;
		}

		if (projName == null)
		{
			resetTextField();
			return;
		}

		mSelectedProjectName = projName;
		Vector descData = null;

		try
		{

			descData = RepositoryManager.getProjectInfo(projName);
		}
		catch (Exception ex)
		{
			handleException(ex, true);
			return;
		}

		// A null or empty row list shows an error and leaves the previous rows in the table.
		if (descData != null && descData.size() != 0)
		{
			if (descData != null)
			{
				mProjInfoTableModel.setRow(descData);
			}
		} else
		{
			this.handleException(new Exception(
					"Selected Document is not validate. "
							+ "Please Check The Document!"), false);
		}

		// The fields are cleared even after a successful load, so the user has to click a table
		// row to choose a version.
		resetTextField();

	}

	/**
	 * Builds the version record for a save. An empty owner falls back to the system property
	 * user.name, and an empty version becomes "0". The timestamp is the current time, serialized
	 * by IOIDocumentUtils.
	 */
	public VersionInformation getProjectInfo()
	{
		String owner = null;
		if ((mTxtOwner.getText() == null) || (mTxtOwner.getText().equals("")))
		{
			owner = System.getProperty("user.name", "");
		} 
		else
		{
			owner = mTxtOwner.getText();
		}

		String description = mTxtDesc.getText() == null ? "" : mTxtDesc
				.getText();

		String version = mTxtVersion.getText();
		if (version == null || version.equals(""))
			version = "0";

		VersionInformation information = new VersionInformation(version,
				IOIDocumentUtils.serializeCalendar(Calendar.getInstance()),
				owner, description);
		return information;
	}

	/**
	 * Adds one to mCurrentVersion and returns the result as text; a non-numeric value throws
	 * NumberFormatException.
	 */
	public String getVersionNO()
	{
		mCurrentVersion = new Integer(new Integer(mCurrentVersion).intValue() + 1)
				.toString();
		return mCurrentVersion;
	}


	/**
	 * Fetches the repository collection viewer for projects or groups, depending on mFlag, and
	 * casts the result to the tree's root node. It replaces the model and the mTreeProjList field
	 * with new ones and clears the text fields.
	 */
	public void getProjectNameInfo() throws Exception
	{
		Object qResult = null;

		if (mFlag == PROJECTOPEN || mFlag == PROJECTSAVE)
		{
			qResult = RepositoryManager.getCollectionViewer(RepositoryManager.PROJECT);
		}
		else if (mFlag == GROUPOPEN || mFlag == GROUPSAVE)
		{
			qResult = RepositoryManager.getCollectionViewer(RepositoryManager.GROUP);
		}

		mTreeNodeProjList = (DefaultMutableTreeNode) qResult;
		mTreeModelProjList = new DefaultTreeModel(mTreeNodeProjList);
		mTreeProjList = new CollectionTree(mTreeModelProjList);
		mTreeProjList.setDefaultParameter();
		resetTextField();
	}

	/**
	 * A JTree whose look is set up by setDefaultParameter, which callers invoke after
	 * construction.
	 */
	public class CollectionTree extends JTree
	{
		public CollectionTree(DefaultTreeModel treeModel)
		{
			super(treeModel);
		}

		/**
		 * Allows only one node to be selected at a time, shows root handles and angled lines,
		 * renders nodes with ModuleTreeRenderer, and swaps the expand and collapse icons for
		 * images on the classpath. The cast requires the current look and feel to supply a
		 * BasicTreeUI.
		 */
		public void setDefaultParameter()
		{
			setShowsRootHandles(true);
			getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			putClientProperty("JTree.lineStyle", "Angled");
			setCellRenderer(new ModuleTreeRenderer());
			BasicTreeUI treeUI = (BasicTreeUI) getUI();
			treeUI
					.setCollapsedIcon(new ImageIcon(
							CollectionTree.class
									.getResource("/resources/oneoone/designer/container/plus.gif")));
			treeUI.setExpandedIcon(new ImageIcon(
					CollectionTree.class
							.getResource("/resources/oneoone/designer/container/minus.gif")));
		}

	}
}
