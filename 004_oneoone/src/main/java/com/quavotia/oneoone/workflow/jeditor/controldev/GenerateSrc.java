/*
 * Generates Java source for a flow control class from the entries in a ControlDev editor, and
 * writes it under the home system path. writeSrc finds the target file, then writes getImportSrc
 * followed by getClassSrc. getClassSrc joins the generated sections in a fixed order. Each
 * generator reads the editor's text fields, check boxes and tables at the moment it is called.
 * declareLead stores the first outbound lead id in outboundLeadNum and getIntrovertSrc reads it
 * later, so declareLead must run first; getClassSrc keeps that order.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class GenerateSrc {

    /**
     * Editor whose text fields, check boxes and tables supply every generated value; it is also
     * the parent component for each dialog.
     */
    private ControlDev ctrlSrc;

    /**
     * Id given to the first outbound lead, which equals the number of inbound rows. It is set by
     * declareLead and written by getIntrovertSrc into the generated extravert call, and it stays 0
     * until declareLead runs.
     */
    private int outboundLeadNum = 0;

    public GenerateSrc(ControlDev ctrlSrc) {
        this.ctrlSrc = ctrlSrc;
    }

    /**
     * Writes to <system path 0>/src/<package dirs>/<tName>.java. An IOException ends the write
     * and shows an error dialog.
     */
    public void writeSrc() {
        FileWriter writer = null;
        try {
            // Each dot of the package name is later replaced with the first character of this
            // separator, so com.a becomes com/a where the separator is a slash.
            String fs = System.getProperty("file.separator");
            String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) + fs + "src";
            // Stays empty when no package is given, so the file goes straight into the src
            // directory.
            String srcPath = "";
            // package path
            if (ctrlSrc.tPackage.getText() != null && !ctrlSrc.tPackage.getText().equals("")) {
                srcPath = ctrlSrc.tPackage.getText().trim().replace('.', (fs.charAt(0)));
            }

            File srcMainPath = new File(srcDir + fs + srcPath);
            // All missing package directories are created at once; if that fails, the method
            // returns without writing anything.
            if (!srcMainPath.exists()) {
                if (!srcMainPath.mkdirs()) {
                    JOptionPane.showMessageDialog(ctrlSrc, "Can not make directory : " + srcMainPath.getPath(), "Conformation", JOptionPane.DEFAULT_OPTION);
                    return;
                }
            }

            File srcMain = new File(srcMainPath + fs + ctrlSrc.tName.getText().trim() + ".java");
            // Any answer other than Yes, including closing the dialog, leaves the existing file
            // untouched.
            if (srcMain.exists()) {
                int option = JOptionPane.showConfirmDialog(ctrlSrc, "There is " + ctrlSrc.tName.getText().trim() + ".java\n" + "Do you want to overwrite it.",
                        "Conformation", JOptionPane.YES_NO_OPTION);
                if (option != JOptionPane.YES_OPTION) { return; }
            }

            // Creating the FileWriter truncates the file. The package and imports are written
            // before the class body so the result is a complete compilation unit.
            writer = new FileWriter(srcMain);
            writer.write(getImportSrc());
            writer.write(getClassSrc());

        } catch (IOException ioe){
            JOptionPane.showMessageDialog(ctrlSrc, "Can not write file : " + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Close runs even after a failed write, and an error from close itself is ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioe){
                }
            }
        }
    }

    /**
     * Builds the package line, present only for a non-empty package name, then imports used by
     * every generated class, plus two optional ones tied to the script and property check boxes.
     */
    public String getImportSrc() {
        StringBuffer importSrc = new StringBuffer("");
        if (ctrlSrc.tPackage.getText() != null && !ctrlSrc.tPackage.getText().equals("")) {
            importSrc.append("package " + ctrlSrc.tPackage.getText().trim() + ";\n");
        }
        importSrc.append("\n");
        importSrc.append("import com.quavotia.oneoone.workflow.*;\n");
        importSrc.append("import com.quavotia.oneoone.workflow.event.*;\n");
        importSrc.append("import com.quavotia.oneoone.document.element.*;\n");
        importSrc.append("import com.quavotia.oneoone.framework.resource.*;\n");
        importSrc.append("import com.quavotia.oneoone.document.element.IOISchema;\n");
        importSrc.append("import com.quavotia.oneoone.document.element.builder.*;\n");
        importSrc.append("import org.w3c.dom.*;\n");
        importSrc.append("import javax.xml.parsers.*;\n");
        if(ctrlSrc.cUseScript.isSelected())
            importSrc.append("import java.io.*;\n");
        // The table package is needed because the property option makes getTableModel emit classes
        // that extend DefaultTableModel.
        if(ctrlSrc.cUseProperty.isSelected()) {
            importSrc.append("import javax.swing.table.*;\n");
        }
        return importSrc.toString();
    }

    /**
     * Assembles the class declaration and body. Sections for options that are off, or tables that
     * are empty, come back as empty text, so only their separating newlines remain.
     */
    public String getClassSrc() {
        String tab5 = "\t\t\t\t\t";
        // Records whether an interface has been written, so later interfaces get a comma instead
        // of the implements keyword. With property and lead direction selected, the clause reads
        // implements SchemaTableHolder , PropertyChangeCaster.
        boolean printDot = false;
        StringBuffer srcBuf = new StringBuffer("");
        srcBuf.append("\n");
        srcBuf.append("public class ");
        srcBuf.append(ctrlSrc.tName.getText());
        // Extends AbstractFlowControl
        srcBuf.append(" extends AbstractFlowControl \n");
        srcBuf.append(tab5);
        
        if (ctrlSrc.cUseProperty.isSelected()) {
        	srcBuf.append("implements SchemaTableHolder ");
        	printDot = true;
        }
        if (ctrlSrc.cUseScript.isSelected()) {
        	if(printDot) srcBuf.append(","); else  srcBuf.append("implements");
        	srcBuf.append(" UseScript ");
        	printDot = true;
        }
        if (ctrlSrc.cLeadDirection.isSelected()) {
            if(printDot) srcBuf.append(","); else srcBuf.append("implements");
            srcBuf.append(" PropertyChangeCaster ");
        }

        srcBuf.append("{\n");
        // declareLead must run before getIntrovertSrc because it sets outboundLeadNum, which the
        // generated doIntrovert uses.
        srcBuf.append(declareLead());
        srcBuf.append("\n");
        srcBuf.append(getConstructor());
        srcBuf.append("\n");
        srcBuf.append(getBuildSrc());
        srcBuf.append("\n");
        srcBuf.append(getLeadInforSrc());
        srcBuf.append("\n");
        srcBuf.append(getTableModel());
        srcBuf.append("\n");
        srcBuf.append(getScriptSrc());
        srcBuf.append("\n");
        srcBuf.append(getPropertiesSrc());
        srcBuf.append("\n");
        srcBuf.append(getIntrovertSrc());
        srcBuf.append("}\n");

        return srcBuf.toString();
    }

    /**
     * Emits the inbounds and outbounds Lead arrays, each only when its table has rows, using
     * column 0 of each row as the Lead constant name. Lead ids run across both tables: with two
     * inbound and three outbound rows, inbounds get ids 0 and 1 and outbounds get 2, 3 and 4.
     */
    private String declareLead() {
        int i, j;
        int iRowCnt = ctrlSrc.tInbound.getRowCount();
        int oRowCnt = ctrlSrc.tOutbound.getRowCount();
        StringBuffer srcBuf = new StringBuffer("");
        for (i = 0; i < iRowCnt; i++) {
            if (i == 0) {
                srcBuf.append("\n");
                srcBuf.append("\t");
                srcBuf.append("private Lead[] inbounds = { \n");
            } else {
                srcBuf.append(",\n");
            }

            srcBuf.append("\t                            ");
            srcBuf.append(" new Lead(" + (new Integer(i)).toString()+", ");
            srcBuf.append("Lead." + ctrlSrc.tInbound.getValueAt(i, 0).toString());
            srcBuf.append(" , Lead.INBOUND, this) ");
            // The array is closed only after its last row, so every element before it is followed
            // by a comma.
            if (i == iRowCnt - 1) {
                srcBuf.append("\n\t                          };\n");
            }
        }

        // i now equals the inbound row count, which is the id the first outbound lead receives.
        outboundLeadNum = i;
        for (j = 0; j < oRowCnt; j++) {
            if (j == 0) {
                srcBuf.append("\t");
                srcBuf.append("private Lead[] outbounds = { \n");
            } else {
                srcBuf.append(",\n");
            }

            srcBuf.append("\t                             ");
            srcBuf.append(" new Lead(" + (new Integer(i)).toString() + ", ");
            srcBuf.append("Lead." + ctrlSrc.tOutbound.getValueAt(j,0).toString());
            srcBuf.append(" , Lead.OUTBOUND, this) ");

            if (j == oRowCnt - 1) {
                srcBuf.append("\n\t                           };\n");
            }

            // Advancing i together with j carries the id numbering on past the inbound leads.
            i++;
        }

        return srcBuf.toString();
    }

    /**
     * Emits a no-argument constructor that passes the class name as the id, and an id constructor
     * that adds one ResourceInfo element for each admin row.
     */
    public String getConstructor() {
        StringBuffer srcBuf = new StringBuffer("");
        srcBuf.append("\tpublic "+ctrlSrc.tName.getText()+"() {\n");
        srcBuf.append("\t\tthis(\""+ctrlSrc.tName.getText()+"\");\n");
        srcBuf.append("\t}\n");
        srcBuf.append("\tpublic "+ctrlSrc.tName.getText()+"(String id) {\n");
        srcBuf.append("\t\tsuper(id);\n\n");

        int adminCnt = ctrlSrc.tAdminInfo.getRowCount();
        for (int i = 0; i < adminCnt; i++) {
            srcBuf.append("\t\taddElement(new ResourceInfo() {\n");
            srcBuf.append("\t\t\tpublic String getPrompt() { return \"" + ctrlSrc.tAdminInfo.getValueAt(i, 0).toString() + "\"; }\n");
            // Column 2 must hold a Boolean. When it is true, column 1 is emitted unquoted as a
            // Java expression; otherwise it is quoted, so a value x yields either return x; or a
            // string literal returning "x".
            if((Boolean)ctrlSrc.tAdminInfo.getValueAt(i, 2))
                srcBuf.append("\t\t\tpublic String getValue() { return " + ctrlSrc.tAdminInfo.getValueAt(i, 1).toString() + "; }\n");
            else
                srcBuf.append("\t\t\tpublic String getValue() { return \"" + ctrlSrc.tAdminInfo.getValueAt(i, 1).toString() + "\"; }\n");
            srcBuf.append("\t\t});\n");
        }

        srcBuf.append("\t}\n");
        return srcBuf.toString();
    }

    /**
     * Emits getters that return the version text, the build text and the class name as the
     * resource type, each as a string literal.
     */
    private String getBuildSrc() {

        StringBuffer srcBuf = new StringBuffer("");

        srcBuf.append("\tpublic String getVersion(){\n");
        srcBuf.append("\t\treturn \"" + ctrlSrc.tVersion.getText() + "\";\n");
        srcBuf.append("\t}\n");

        srcBuf.append("\tpublic String getBuild(){\n");
        srcBuf.append("\t\treturn \"" + ctrlSrc.tBuild.getText() + "\";\n");
        srcBuf.append("\t}\n");

        srcBuf.append("\tpublic String getResourceType(){\n");
        srcBuf.append("\t\treturn \"" + ctrlSrc.tName.getText() + "\";\n");
        srcBuf.append("\t}\n");
        return srcBuf.toString();
    }

    /**
     * Emits accessors for the lead arrays that declareLead declares, each only when that array
     * exists. It also emits getLead, which maps an id back to its array slot using the same
     * numbering as declareLead.
     */
    private String getLeadInforSrc() {

        StringBuffer srcBuf = new StringBuffer("");
        int iRowCnt = ctrlSrc.tInbound.getRowCount();
        int oRowCnt = ctrlSrc.tOutbound.getRowCount();
        int i, j;

        if (iRowCnt > 0)
            srcBuf.append("\tpublic Lead[] getInboundLeads() {return inbounds;}\n");
        if (oRowCnt > 0)
            srcBuf.append("\tpublic Lead[] getOutboundLeads() {return outbounds;}\n");

        if (iRowCnt + oRowCnt > 0) {
            srcBuf.append("\tpublic Lead getLead(int leadid){\n");

            for (i = 0; i < iRowCnt; i++) {
                if (i == 0) {
                    srcBuf.append("\t\tif("+(new Integer(i)).toString()+"== leadid)\n");
                    srcBuf.append("\t\t\treturn inbounds["+(new Integer(i)).toString()+"];\n");
                } else {
                   srcBuf.append("\t\telse if("+(new Integer(i)).toString()+"== leadid)\n");
                   srcBuf.append("\t\t\treturn inbounds["+(new Integer(i)).toString()+"];\n");
                }
            }

            // i continues from the inbound count while j indexes outbounds, so with two inbound
            // rows id 2 returns outbounds[0]. The first branch is a plain if only when there are
            // no inbound rows.
            for (j = 0; j < oRowCnt;j++,i++) {
               if (i == 0) {
                  srcBuf.append("\t\tif("+(new Integer(i)).toString()+"== leadid)\n");
                  srcBuf.append("\t\t\treturn outbounds["+(new Integer(j)).toString()+"];\n");
               }else{
                  srcBuf.append("\t\telse if("+(new Integer(i)).toString()+"== leadid)\n");
                  srcBuf.append("\t\t\treturn outbounds["+(new Integer(j)).toString()+"];\n");
               }
            }
            // getLead returns null for any id outside the emitted range.
            srcBuf.append("\t\telse\n");
            srcBuf.append("\t\t\treturn null;\n");
            srcBuf.append("\t}\n");
         }

        return srcBuf.toString();
    }

    /**
     * Runs only when the property option is selected. Rows of the property table are split by the
     * Boolean in column 3: true goes to an inbound model, false to an outbound one. Each group
     * gets a SchemaTableModel field, its getter and an inner DefaultTableModel subclass, while a
     * group with no rows gets only a getter that returns null.
     */
    private String getTableModel() {
        int cnt, inCnt=0, outCnt=0, inIndex=0, outIndex=0;
        StringBuffer srcBuf = new StringBuffer("");
        StringBuffer inBuf = new StringBuffer("");
        StringBuffer outBuf = new StringBuffer("");

        if(!ctrlSrc.cUseProperty.isSelected()) return srcBuf.toString();

        String decInboundT = "\tprivate SchemaTableModel inboundTableModel = new InboundTableModel();\n";
        String decOutboundT = "\tprivate SchemaTableModel outboundTableModel = new OutboundTableModel();\n";
        String getInboundT = "\tpublic SchemaTableModel getInboundTable() {\n\t\treturn inboundTableModel;\n\t}\n";
        String getOutboundT = "\tpublic SchemaTableModel getOutboundTable() {\n\t\treturn outboundTableModel;\n\t}\n";
        String getInboundT1 = "\tpublic SchemaTableModel getInboundTable() {\n\t\treturn null;\n\t}\n";
        String getOutboundT1 = "\tpublic SchemaTableModel getOutboundTable() {\n\t\treturn null;\n\t}\n";
        cnt = ctrlSrc.tPropertyTable.getRowCount();
        // Counting first lets the emitted getColumnCount hold the group size, and tells the second
        // pass when it has reached the last row of a group.
        for (int i = 0; i < cnt; i++) {
            if((Boolean)ctrlSrc.tPropertyTable.getValueAt(i, 3)) inCnt++; else outCnt++;
        }

        if(inCnt > 0) {
            inBuf.append(decInboundT.toString());
            inBuf.append(getInboundT.toString());
        } else {
            inBuf.append(getInboundT1.toString());
        }

        if(outCnt > 0) {
            outBuf.append(decOutboundT.toString());
            outBuf.append(getOutboundT.toString());
        } else {
            outBuf.append(getOutboundT1.toString());
        }

        // Column names, classes and editability are gathered in three separate buffers as rows are
        // visited, then appended one after another once the group is complete, so each generated
        // method stays in one piece.
        StringBuffer inName = new StringBuffer("");
        StringBuffer inClass = new StringBuffer("");
        StringBuffer inEditable = new StringBuffer("");
        for (int i = 0; i < cnt; i++) {
            if((Boolean)ctrlSrc.tPropertyTable.getValueAt(i, 3)) {
                if(inIndex == 0) {
                    inBuf.append("\tclass InboundTableModel extends DefaultTableModel implements SchemaTableModel {\n");
                    inBuf.append("\t\tpublic int getColumnCount() {\n");
                    inBuf.append("\t\t\treturn "+(new Integer(inCnt)).toString()+";\n");
                    inBuf.append("\t\t}\n");

                    inName.append("\t\tpublic String getColumnName(int column) {\n");
                    inName.append("\t\t\tString columnName = null;\n");
                    inName.append("\t\t\tswitch (column) {\n");

                    inClass.append("\t\tpublic Class getColumnClass(int col) {\n");
                    inClass.append("\t\t\tswitch (col) {\n");

                    inEditable.append("\t\tpublic boolean isCellEditable(int row, int column) {\n");
                    inEditable.append("\t\t\tswitch (column) {\n");
                }

                // Cases are numbered by position within the group, not by table row. For rows A
                // inbound, B outbound and C inbound, the inbound model gets A as column 0 and C as
                // column 1, and the outbound model gets B as column 0.
                inName.append("\t\t\t\tcase "+(new Integer(inIndex)).toString()+":\n");
                inName.append("\t\t\t\t\tcolumnName = \"" + ctrlSrc.tPropertyTable.getValueAt(i, 0).toString() + "\";\n");
                inName.append("\t\t\t\t\tbreak;\n");

                inClass.append("\t\t\t\tcase "+(new Integer(inIndex)).toString()+":\n");
                // Column 1 must name a class visible to the generated file, because it is emitted
                // as a class literal.
                inClass.append("\t\t\t\t\treturn " + ctrlSrc.tPropertyTable.getValueAt(i, 1).toString() + ".class;\n");

                inEditable.append("\t\t\t\tcase "+(new Integer(inIndex)).toString()+":\n");
                // A column-2 value whose text is true marks the column read-only, so the emitted
                // case returns false.
                if(ctrlSrc.tPropertyTable.getValueAt(i, 2).toString().equals("true"))
                    inEditable.append("\t\t\t\t\treturn false;\n");
                else
                    inEditable.append("\t\t\t\t\treturn true;\n");

                inIndex++;

                // After the group's last row, the switches are closed with a default case and the
                // class body is finished.
                if(inIndex == inCnt) {
                    inName.append("\t\t\t}\n");
                    inName.append("\t\t\treturn columnName;\n");
                    inName.append("\t\t}\n");

                    inClass.append("\t\t\t\tdefault:\n");
                    inClass.append("\t\t\t\t\treturn super.getColumnClass(col);\n");
                    inClass.append("\t\t\t}\n");
                    inClass.append("\t\t}\n");

                    inEditable.append("\t\t\t\tdefault:\n");
                    inEditable.append("\t\t\t\t\treturn true;\n");
                    inEditable.append("\t\t\t}\n");
                    inEditable.append("\t\t}\n");

                    inBuf.append(inName.toString());
                    inBuf.append(inClass.toString());
                    inBuf.append(inEditable.toString());

                    inBuf.append("\t}\n");
                }
            }
        }

        StringBuffer outName = new StringBuffer("");
        StringBuffer outClass = new StringBuffer("");
        StringBuffer outEditable = new StringBuffer("");
        for (int i = 0; i < cnt; i++) {
            // Repeats the inbound pass for rows whose column 3 is false.
            if(!(Boolean)ctrlSrc.tPropertyTable.getValueAt(i, 3)) {
                if(outIndex == 0) {
                    outBuf.append("\tclass OutboundTableModel extends DefaultTableModel implements SchemaTableModel {\n");
                    outBuf.append("\t\tpublic int getColumnCount() {\n");
                    outBuf.append("\t\t\treturn "+(new Integer(outCnt)).toString()+";\n");
                    outBuf.append("\t\t}\n");

                    outName.append("\t\tpublic String getColumnName(int column) {\n");
                    outName.append("\t\t\tString columnName = null;\n");
                    outName.append("\t\t\tswitch (column) {\n");

                    outClass.append("\t\tpublic Class getColumnClass(int col) {\n");
                    outClass.append("\t\t\tswitch (col) {\n");

                    outEditable.append("\t\tpublic boolean isCellEditable(int row, int column) {\n");
                    outEditable.append("\t\t\tswitch (column) {\n");
                }

                outName.append("\t\t\t\tcase "+(new Integer(outIndex)).toString()+":\n");
                outName.append("\t\t\t\t\tcolumnName = \"" + ctrlSrc.tPropertyTable.getValueAt(i, 0).toString() + "\";\n");
                outName.append("\t\t\t\t\tbreak;\n");

                outClass.append("\t\t\t\tcase "+(new Integer(outIndex)).toString()+":\n");
                outClass.append("\t\t\t\t\treturn " + ctrlSrc.tPropertyTable.getValueAt(i, 1).toString() + ".class;\n");

                outEditable.append("\t\t\t\tcase "+(new Integer(outIndex)).toString()+":\n");
                if(ctrlSrc.tPropertyTable.getValueAt(i, 2).toString().equals("true"))
                    outEditable.append("\t\t\t\t\treturn false;\n");
                else
                    outEditable.append("\t\t\t\t\treturn true;\n");

                outIndex++;

                if(outIndex == outCnt) {
                    outName.append("\t\t\t}\n");
                    outName.append("\t\t\treturn columnName;\n");
                    outName.append("\t\t}\n");

                    outClass.append("\t\t\tdefault:\n");
                    outClass.append("\t\t\t\treturn super.getColumnClass(col);\n");
                    outClass.append("\t\t\t}\n");
                    outClass.append("\t\t}\n");

                    outEditable.append("\t\t\t\tdefault:\n");
                    outEditable.append("\t\t\t\t\treturn true;\n");
                    outEditable.append("\t\t\t}\n");
                    outEditable.append("\t\t}\n");

                    outBuf.append(outName.toString());
                    outBuf.append(outClass.toString());
                    outBuf.append(outEditable.toString());

                    outBuf.append("\t}\n");
                }
            }
        }

        // Inbound code comes before outbound code in the output.
        srcBuf.append(inBuf.toString());
        srcBuf.append(outBuf.toString());

        return srcBuf.toString();
    }

    /**
     * Emits a script field with its setter and getter, only when the script option is selected;
     * the generated doIntrovert tests this field.
     */
    private String getScriptSrc() {
        StringBuffer srcBuf = new StringBuffer("");
        if(!ctrlSrc.cUseScript.isSelected()) return srcBuf.toString();

        srcBuf.append("\tprivate String  script;\n");
        srcBuf.append("\tpublic void setScript(String newScript){\n\t\tscript = newScript;\n\t}\n");
        srcBuf.append("\t\tpublic String getScript(){\n\t\treturn script;\n\t}\n");
        return srcBuf.toString();
    }

    /**
     * Emits one public field per property row, then a getter and an optional setter for each.
     * Column 0 is the name, column 1 the type, and the Boolean in column 3 suppresses the setter
     * when true. Returns empty text when there are no rows.
     */
    private String getPropertiesSrc() {
            StringBuffer srcBuf = new StringBuffer("");
            StringBuffer srcBuf1 = new StringBuffer("");
            StringBuffer srcBuf2 = new StringBuffer("");
            int cnt = ctrlSrc.tProperties.getRowCount();
            if(cnt == 0) return srcBuf.toString();

            for (int i = 0; i < cnt; i++) {
                    String GET = " get";
                    // A boolean type gets an is prefix, so a boolean enabled yields isEnabled,
                    // while an int count yields getCount and setCount.
                    if(ctrlSrc.tProperties.getValueAt(i, 1).toString().equals("boolean")) GET = " is";

                    String pName = ctrlSrc.tProperties.getValueAt(i, 0).toString();
                    // Names must have at least one character, because the first one is uppercased
                    // for the accessor names.
                    String capitalized = pName.substring(0, 1).toUpperCase();
                    pName = capitalized + pName.substring(1, pName.length());
                    srcBuf1.append("\tpublic "+ctrlSrc.tProperties.getValueAt(i, 1).toString()+GET+pName+"(){\n");
                    srcBuf1.append("\t\treturn "+ctrlSrc.tProperties.getValueAt(i, 0).toString()+";\n\t}\n");
                    if(!(Boolean)ctrlSrc.tProperties.getValueAt(i, 3)) {
                        srcBuf1.append("\tpublic void  set"+pName+"("+ctrlSrc.tProperties.getValueAt(i, 1).toString()+" newVal){\n");
                        srcBuf1.append("\t\t"+ctrlSrc.tProperties.getValueAt(i, 0).toString()+" = newVal;\n\t}\n");
                    }
            }

            // Declarations are gathered separately so that every field comes before the accessors
            // in the output.
            for (int i = 0; i < cnt; i++) {
                    srcBuf2.append("\tpublic "+ctrlSrc.tProperties.getValueAt(i, 1).toString()+
                                    " "+ctrlSrc.tProperties.getValueAt(i, 0).toString()+";\n");
            }

            srcBuf.append(srcBuf2.toString());
            srcBuf.append(srcBuf1.toString());

            return srcBuf.toString();
    }


    /**
     * Emits doIntrovert, which copies the control's attributes into the context properties and
     * ends by passing the context to extravert with outboundLeadNum, the id of the first outbound
     * lead. With the script option, a non-blank script is run in between. Any exception it throws
     * is wrapped in a FlowException carrying the control id, and the resulting properties are
     * written back as attributes.
     */
    private String getIntrovertSrc() {

        StringBuffer srcBuf = new StringBuffer("");
        srcBuf.append("\tpublic void doIntrovert(int leadId, FlowContext context){\n");

        srcBuf.append("\t\tcontext.getProperties().putAll(getAttributes());\n");
        if(ctrlSrc.cUseScript.isSelected()) {
        	srcBuf.append("\t\tObject retval = null;\n");
        	srcBuf.append("\t\tif (script != null && (!script.trim().equals(\"\"))){\n");
        	srcBuf.append("\t\t\tcontext.getProperties().putAll(getAttributes());\n");
        	// The script is compiled by AbstractFlowControl.readyScript from getScript and run here.
        	srcBuf.append("\t\t\ttry {\n\t\t\t\tretval = runScript(context);\n\t\t\t} catch (Exception e) {\n\t\t\t\tthrow new FlowException(getId(), e);\n\t\t\t}\n");
        	srcBuf.append("\t\t\tsetAttributes(context.getProperties());\n");
        	srcBuf.append("\t\t}\n");
        }

        // Depends on declareLead having already set outboundLeadNum within the same getClassSrc
        // call; with no inbound rows the value is 0.
        srcBuf.append("\t\textravert(" + (new Integer(outboundLeadNum)).toString() +",context);\n");
        srcBuf.append("\t}\n");

        return srcBuf.toString();
    }

}
