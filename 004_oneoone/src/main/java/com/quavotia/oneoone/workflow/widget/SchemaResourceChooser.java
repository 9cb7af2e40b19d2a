/*
 * Lets the user pick a document schema from the repository's type list in a two-tree dialog: the
 * left tree holds the types and the right tree shows the members of the one selected. Each choose
 * variant fills both trees, tries to select and expand the left-tree row path named by a
 * slash-separated string, shows the dialog, and on OK loads the schema named by
 * sTreeSelectedNodeName. valueChangedAction keeps that name and the right tree in step with the
 * left selection, and okAction clears the name when the right tree shows the Empty placeholder.
 * The inherited sLeftNode caches the type tree across calls until refreshAction reloads it.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.ModulesImpl;
import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.Designer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Document Type Resource Chooser이다.
 *
 */
public class SchemaResourceChooser extends ResourceChooserImpl {
    /**
     * Left Panel Label Type : xxx
     */
    private static final String LBL_TYPES = "Types : ";

    /**
     * Right Panel Label Type : xxx
     */
    private static final String LBL_MEMBERS = "Members : ";

    /**
     * 선택된 Tree Node
     */
    private AbstractElement mSelectedNode = null;

    /**
     * 생성자
     * @param owner Window
     */
    public SchemaResourceChooser(Window owner) {
        super.sOwner = owner;
        // Appended by getSelectedPath to every selected name, so schema lookups always use names
        // ending in "$" plus the type marker.
        super.sExtension = "$" + RepositoryManager.TYPE;

        // Only a Frame or Dialog owner creates the element chooser here; any other Window leaves
        // sRscElementChooser unassigned by this constructor.
        if (owner instanceof Frame) {
            super.sRscElementChooser = new ResourceElementChooser((Frame) owner);
        } else if (owner instanceof Dialog) {
            super.sRscElementChooser = new ResourceElementChooser((Dialog) owner);
        }
    }

    /**
     * 다이얼로그를 오픈한다.
     *
     * @return selected document schema
     * @throws Exception Exception
     */
    @Override
    public IOISchema choose() throws Exception {
        IOISchema schema = null;
        sRscElementChooser._leftLabel.setText(LBL_TYPES);
        sRscElementChooser._rightLabel.setText(LBL_MEMBERS);

        // The type list is fetched once and kept in sLeftNode, so later calls reuse the same tree
        // until refreshAction replaces it.
        if (sLeftNode == null) {
            sLeftNode = RepositoryManager.getTypeList();
        }

        // With no type list this variant returns null without showing the dialog, unlike
        // choose(IOISchema), which falls back to the empty type.
        if (sLeftNode == null) {
            return null;
        }

        sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
        // set empty root
        sRscElementChooser.getRtreeModel().setRoot(sEmptyType);

        String projectName = "";
        try {
            Designer designer = null;
            // The project name comes from the owner when it is a Designer, otherwise from the
            // owner's owner; if both casts fail, the outer catch skips pre-selection.
            try {
                designer = (Designer) super.sOwner;
                projectName = designer.getDesigner().getProjectName();
            } catch (Exception e) {
                designer = (Designer) super.sOwner.getOwner();
                projectName = designer.getDesigner().getProjectName();
            }


            // Walks the expanded left tree one name segment at a time: for "a/b/c" it selects and
            // expands row a, then looks for b among the rows that expansion added, then selects c
            // and stops. A name with a single segment skips pre-selection entirely.
            StringTokenizer st = new StringTokenizer(projectName, "/");

            if (st.countTokens() > 1) {
                String pathName = st.nextToken();
                int depth = 0;
                int selectedRow = 0;

                for (int i = 0; i < sRscElementChooser._leftTree.getRowCount(); i++) {
                    TreePath path = sRscElementChooser._leftTree.getPathForRow(i);
                    Object[] obj = path.getPath();

                    // depth holds the longest path seen so far; a row shallower than that means
                    // the next segment was not found among the expanded children, so the walk
                    // ends.
                    if (depth <= obj.length) {
                        depth = obj.length;

                        String treePathName = obj[obj.length - 1].toString();

                        if (!pathName.equals(treePathName)) {
                            continue;
                        }

                        sRscElementChooser._leftTree.setSelectionRow(i);
                        sRscElementChooser._leftTree.scrollRowToVisible(i);
                        selectedRow = i;

                        if (st.countTokens() > 0) {
                            sRscElementChooser._leftTree.expandRow(i);
                            pathName = st.nextToken();
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // Scrolls up to 10 rows past the selected row so its children show below it, e.g.
                // 50 rows with row 12 selected scrolls to row 22, while 15 rows scrolls to row 14;
                // a match on row 0 gets no extra scroll.
                if (selectedRow > 0) {
                    int allRows = sRscElementChooser._leftTree.getRowCount();

                    if ((allRows - selectedRow) > 10) {
                        sRscElementChooser._leftTree.scrollRowToVisible(selectedRow + 10);
                    } else {
                        sRscElementChooser._leftTree.scrollRowToVisible(allRows - 1);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while pre-selecting is ignored and the dialog still opens.
            ;
        }

        sRscElementChooser.show();

        // On OK a null or empty name yields null; a failed lookup is logged, shown to the user and
        // clears the name, leaving schema null.
        if (sRscElementChooser.getOption() == IOIDialog.OK_OPTION) {
            if ((sTreeSelectedNodeName == null) || sTreeSelectedNodeName.equals("")) {
                return null;
            }

            IOISchema select_schema = null;

            try {
                select_schema = RepositoryManager.getSchema(sTreeSelectedNodeName);
                schema = select_schema;
            } catch (Exception e) {
                logger.error(e);
                JOptionPane.showMessageDialog(sRscElementChooser, e.getMessage());
                sTreeSelectedNodeName = null;
                select_schema = null;
            }
        } else {
            return null;
        }

        return schema;
    }

    /**
     * 다이얼로그를 오픈한다.
     *
     * @param defaultNode default selected node
     * @return selected document schema
     * @throws Exception Exception
     */
    @Override
    public IOISchema choose(IOISchema defaultNode) throws Exception {
        // A null default behaves exactly like choose().
        if (defaultNode == null) {
            return choose();
        }

        sRscElementChooser._leftLabel.setText(LBL_TYPES);
        sRscElementChooser._rightLabel.setText(LBL_MEMBERS);

        if (sLeftNode == null) {
            sLeftNode = RepositoryManager.getTypeList();
        }

        // With no type list the left tree gets the empty type so the dialog can still open.
        if (sLeftNode == null) {
            sLeftNode = (AbstractElement) sEmptyType;
        }

        sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
        // The right tree starts on the default schema's members instead of the empty placeholder.
        sRscElementChooser.getRtreeModel().setRoot(defaultNode);

        try {
            // Same segment walk as choose(), keyed by the schema id; for example an id of "x/y"
            // selects and expands row x, then selects y.
            StringTokenizer st = new StringTokenizer(defaultNode.getId(), "/");

            if (st.countTokens() > 1) {
                String pathName = st.nextToken();
                int depth = 0;
                int selectedRow = 0;

                for (int i = 0; i < sRscElementChooser._leftTree.getRowCount(); i++) {
                    TreePath path = sRscElementChooser._leftTree.getPathForRow(i);
                    Object[] obj = path.getPath();

                    if (depth <= obj.length) {
                        depth = obj.length;

                        String treePathName = obj[obj.length - 1].toString();

                        if (!pathName.equals(treePathName)) {
                            continue;
                        }

                        sRscElementChooser._leftTree.setSelectionRow(i);
                        sRscElementChooser._leftTree.scrollRowToVisible(i);
                        selectedRow = i;

                        if (st.countTokens() > 0) {
                            sRscElementChooser._leftTree.expandRow(i);
                            pathName = st.nextToken();
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (selectedRow > 0) {
                    int allRows = sRscElementChooser._leftTree.getRowCount();

                    // Uses a margin of 5 rows instead of the 10 used by choose().
                    if ((allRows - selectedRow) > 5) {
                        sRscElementChooser._leftTree.scrollRowToVisible(selectedRow + 5);
                    } else {
                        sRscElementChooser._leftTree.scrollRowToVisible(allRows);
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }

        sRscElementChooser.show();

        // Here a failed lookup returns null without logging or a message, while cancel returns the
        // default schema unchanged.
        if (sRscElementChooser.getOption() == IOIDialog.OK_OPTION) {
            if ((sTreeSelectedNodeName == null) || sTreeSelectedNodeName.equals("")) {
                return null;
            }

            IOISchema select_schema = null;

            try {
                select_schema = RepositoryManager.getSchema(sTreeSelectedNodeName);
            } catch (Exception e) {
                sTreeSelectedNodeName = null;
                select_schema = null;
            }

            return select_schema;
        } else {
            return defaultNode;
        }
    }

    /**
     * choose schema
     * @param typeName type name
     * @return Schema
     * @throws Exception Exception
     */
    @Override
    public IOISchema choose(String typeName) throws Exception {
        RepositoryManager.getTypeList();

        // A failed lookup is logged and falls back to the plain dialog; a null schema reaches
        // choose(IOISchema), which also delegates to choose().
        try {
            IOISchema defaultValue = RepositoryManager.getSchema(typeName);
            return choose(defaultValue);
        } catch (Exception e) {
            logger.error(e);
            return choose();
        }
    }

    /**
     * Tree Model 을 갱신한다.
     */
    @Override
    public void refreshAction() {
        try {
            // Refreshes the type repository before rereading the list, so the left tree shows the
            // reloaded types.
            RepositoryManager.refresh(RepositoryManager.TYPE);

            sLeftNode = RepositoryManager.getTypeList();

            // With no type list the root becomes a ModulesImpl named after mStrURI, so the old
            // tree is not left on screen.
            if (sLeftNode == null) {
                String rootName = RepositoryManager.mStrURI;
                sRscElementChooser.getLtreeModel().setRoot(new ModulesImpl(rootName));
            } else {
                sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(sRscElementChooser, e.getMessage());
        }
    }

    /**
     * Dialog 의 OK 버튼 클릭 시 이벤트를 처리한다.
     */
    @Override
    public void okAction() {
        // When the right tree's root prints as Empty no type is chosen, so the name is cleared and
        // choose returns null.
        if (sRscElementChooser._rightTreeModel.getRoot().toString().equals("Empty")) {
            sTreeSelectedNodeName = "";
        }

        // The option is set before hiding so that choose reads OK once the dialog closes.
        sRscElementChooser.setOption(IOIDialog.OK_OPTION);
        sRscElementChooser.setVisible(false);
    }

    /**
     * Tree Node 가 선택되었을 때 이벤트를 처리한다.
     *
     * @param node AbstractElement
     */
    @Override
    public void valueChangedAction(AbstractElement node) {
        // Stored before getSelectedPath runs, because that method builds the name from
        // mSelectedNode.
        this.mSelectedNode = node;
        AbstractElement elementNode = null;

        sTreeSelectedNodeName = getSelectedPath();

        try {
            // The loaded schema replaces the right tree root; a null result shows the empty
            // placeholder.
            elementNode = (AbstractElement) RepositoryManager.getSchema(sTreeSelectedNodeName);

            if (elementNode != null) {
                super.sRscElementChooser.getRtreeModel().setRoot(elementNode);
            } else {
                super.sRscElementChooser.getRtreeModel().setRoot(this.sEmptyType);
            }
        } catch (Exception ex) {
            // Errors surface only while the dialog is visible, so row selections made by choose
            // before show do not pop message boxes.
            if (sRscElementChooser.isVisible()) {
                logger.error(ex);
                JOptionPane.showMessageDialog(super.sRscElementChooser, ex.getMessage());
            }
        }
    }

    /**
     * get Selected Node Full Path Name
     * @return String
     */
    private String getSelectedPath() {
        String selectedName = "";
        String collectionName = "";

        // With no left selection the name is the right tree root's text plus sExtension.
        if (mSelectedNode == null) {
            selectedName = sRscElementChooser.getRtreeModel().getRoot().toString();
            selectedName = selectedName + sExtension;
        } else {
            if (mSelectedNode.getParent() != null) {
                selectedName = selectedName + mSelectedNode.getPathName();
                // Drops everything up to and including the first '/' after the first character,
                // e.g. a path name of "/root/a/b" gives "a/b"; a node without a parent yields just
                // sExtension.
                selectedName = selectedName.substring(selectedName.indexOf('/', 1) + 1);
            }

            selectedName = selectedName + sExtension;
        }

        return selectedName;
    }
}
