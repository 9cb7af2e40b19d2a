/*
 * Handles the button presses, tree selections and component events of a Matrix, the mapping view
 * that holds a source tree, a target tree and a link panel between them. Each button is recognised
 * by comparing the event source with the Matrix's button getters. Choosing a schema stores it in
 * the schema controller and rebuilds that side's tree. Selecting a tree node highlights its links
 * and fills that side's attribute table. getXSL builds the stylesheet from both schemas and backs
 * the show-XSL, test and complete actions. getMapDocument serializes the link panel, and
 * completing copies schemas, map data and XSL into the map holder before the Matrix is disposed.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class MapperActionListener implements ActionListener, TreeSelectionListener,ComponentListener {

	

	

	
	/**
	 * The Matrix whose buttons, trees, link panel, schema controller and map holder every handler
	 * reads or changes.
	 */
	private Matrix _mapper;
	/**
	 * One list of attribute rows shared by both tree branches of valueChanged; each selection
	 * clears and refills it before it is passed to that side's attribute table model.
	 */
	private Vector _tempAttr = new Vector();
	/**
	 * Holds the parser created by the most recent getMapDocument call.
	 */
	private MapperDataParser _mapParser;
	private Logger _logger = LogManager.getLogger(getClass());

	/**
	 * Only stores the Matrix; the constructor registers this object with no component.
	 */
	public MapperActionListener(Matrix mapper){
		
	
		_mapper = mapper;
	}
	
	
	/**
	 * Matches the source by reference against each button getter, so an event from any other
	 * component falls through every branch and changes nothing.
	 */
	public void actionPerformed(ActionEvent e){
	  	
  		Object source = e.getSource();
  		String cmd = e.getActionCommand();
		
		if(source == _mapper.getBtnLeftSchemaOpen()){
			
			IOISchema s_schema = null;
			try{
				s_schema = RepositoryManager.getSchemaChooser(_mapper).choose();
			}catch(Exception ex){
				_logger.error(ex);
				JOptionPane.showMessageDialog(_mapper,ex.getMessage()
				,"Error When Source Schema choosing..."
				,JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Nothing changes unless the chooser returned a schema.
			if(s_schema == null)return;
			_mapper.getSchemaController().setSourceSchema(s_schema);
			// The link panel is cleared before the source side is reset and rebuilt, so no link
			// stays drawn from members of the replaced tree.
			_mapper.getLinkPanel().clear();
			_mapper.getSchemaController().resetSource();
			_mapper.getSchemaController().setupSource(_mapper.getSourceTree());
			_mapper.getLinkPanel().repaint();
			
		}else if(source == _mapper.getBtnRightSchemaOpen()){
			
			IOISchema t_schema = null;
			try{
				t_schema = RepositoryManager.getSchemaChooser(_mapper).choose();
			}catch(Exception ex){
				_logger.error(ex);
				JOptionPane.showMessageDialog(_mapper,ex.getMessage()
				,"Error When Target Schema choosing..."
				,JOptionPane.ERROR_MESSAGE);
			}
			if(t_schema == null)return;
			// Runs the same steps as the source branch on the target schema and tree, and it also
			// clears the whole link panel, not only the links on the target side.
			_mapper.getSchemaController().setTargetSchema(t_schema);
			_mapper.getLinkPanel().clear();
			_mapper.getSchemaController().resetTarget();
			_mapper.getSchemaController().setupTarget(_mapper.getTargetTree());
			_mapper.getLinkPanel().repaint();
			
		}else if(source == _mapper.getBtnFunctionPallete()){
	
			// Each press toggles the palette, so a second press hides it again.
			_mapper.getFunctionPallete().setVisible(
				!_mapper.getFunctionPallete().isVisible()
			);
			
			

		}else if(source == _mapper.getBtnForTreeExpand() ){
			// The row count is read again on every pass. Expanding a row inserts its children
			// directly after it, so the later indices walk the newly shown rows rather than the
			// original ones.
			for(int i = 0;i < _mapper.getSourceTree().getRowCount();i ++) {
				_mapper.getSourceTree().expandRow(i);
			}
			for(int i = 0;i < _mapper.getTargetTree().getRowCount();i ++) {
				_mapper.getTargetTree().expandRow(i);
			}
			
		}else if(source == _mapper.getBtnForTreeCollapsed() ){
			
			// JTree.collapseRow ignores any index outside 0 to getRowCount()-1, so indices past
			// the shrinking row count have no effect.
			int sourcerow = _mapper.getSourceTree().getRowCount();
			for(int i = 0;i <= sourcerow;i ++) {
				_mapper.getSourceTree().collapseRow(i);
			}
			
			int targetrow = _mapper.getTargetTree().getRowCount();
			for(int i = 0;i <= targetrow;i ++) {
				_mapper.getTargetTree().collapseRow(i);
			}
			
		}else if(source == _mapper.getBtnNorthShowAttr()){
			// Each press toggles the south tab pane that holds the attribute tables.
			_mapper.getSouthTabPane().setVisible(
					!_mapper.getSouthTabPane().isVisible()
			);
		}else if(source == _mapper.getBtnNorthShowXSL()){
			// The XSL is generated anew from the current schemas on each press.
			new ResultDialog(_mapper,getXSL());
		}else if(source == _mapper.getBtnTest()){
			
			// Approving a file transforms that file with the generated XSL. Cancelling the chooser
			// instead runs transformConst from the root LinkableMember of the source schema, or of
			// the target schema when no source schema is set.
			JFileChooser chooser = new JFileChooser();
			int returnVal = chooser.showOpenDialog(_mapper);
			Document resultDoc = null;
			
			if(returnVal == JFileChooser.APPROVE_OPTION){
				TestTransformer trans = new TestTransformer(chooser.getSelectedFile(),getXSL());
				try{
					resultDoc = trans.transformFile();
				}catch(Exception ex){
					_logger.error(ex);
					JOptionPane.showMessageDialog(_mapper
					,ex.getMessage()
					,"Exception While Transformation!"
					,JOptionPane.ERROR_MESSAGE);
				}
				// The dialog is opened even when the transformation threw, in which case resultDoc
				// is still null.
				new ResultDialog(_mapper,resultDoc);
			}else{
				TestTransformer trans = null;
				LinkableMember s_member = null;
				IOIElement s_element = null;
				if(_mapper.getSchemaController().getSourceSchema() != null){
					s_element = _mapper.getSchemaController().getSourceSchema();
					s_member = (LinkableMember)((AbstractElement)s_element).getUserObject();
				}else{
					s_element = _mapper.getSchemaController().getTargetSchema();
					// With neither schema loaded, the test stops here without a dialog.
					if(s_element == null)return;
					s_member = (LinkableMember)((AbstractElement)s_element).getUserObject();
				}
				
				trans = new TestTransformer(s_member,getXSL());
				try{
					resultDoc = trans.transformConst();
				}catch(Exception ex){
					_logger.error(ex);
					JOptionPane.showMessageDialog(_mapper
					,ex.getMessage()
					,"Exception While Transformation!"
					,JOptionPane.ERROR_MESSAGE);
				}
				new ResultDialog(_mapper,resultDoc);
			}
			
		}else if(source == _mapper.getbtnComplete()){
			// Completing copies both schemas, the serialized link data and the generated XSL into
			// the map holder before disposing the window. The Matrix's link panel is therefore still
			// readable while getMapDocument walks it.
			try{
				String xsl = getXSL();
				// A null XSL means generation failed and getXSL has already shown an error dialog,
				// so the map holder is left as it was and the Matrix stays open.
				if(xsl == null)return;
				_mapper.getMapHolder().setSourceSchema(_mapper.getSchemaController().getSourceSchema());
				_mapper.getMapHolder().setTargetSchema(_mapper.getSchemaController().getTargetSchema());
				_mapper.getMapHolder().setMapData(getMapDocument());
				_mapper.getMapHolder().setXSL(xsl);
				_mapper.dispose();
			}catch(RuntimeException ex){
				// The stack trace is printed and the exception is rethrown, so the failure still
				// propagates to the caller of actionPerformed.
				ex.printStackTrace();
				throw ex;
			}	
		}
	}
	
	/**
	 * getMapParser(null) always returns a NewMapperDataParser, so map data is written in the
	 * format whose links carry sourceFunction and targetFunction flags.
	 */
	public Document getMapDocument(){
		
		_mapParser = MapperDataParser.getMapParser(null);
		_mapParser.setMapper(_mapper);
		return _mapParser.createMapdata();
	}
	
	/**
	 * Passes the current source and target schemas to XSLGenerator. Any exception is logged, shown
	 * in a dialog and turned into a null return, which the Complete branch checks before using the
	 * result.
	 */
	private String getXSL(){
		
		String xslCode = null;
		
		try{
			IOISchema source = _mapper.getSchemaController().getSourceSchema();
			IOISchema target = _mapper.getSchemaController().getTargetSchema();
			xslCode = XSLGenerator.createXSL(source,target);
			return xslCode;
		}catch(Exception ex){
			_logger.error(ex);
			// Some exceptions carry no message, so the class name is shown instead; a bare
			// NullPointerException appears as java.lang.NullPointerException.
			String msg = ex.getMessage() == null? ex.getClass().getName() : ex.getMessage();
			JOptionPane.showMessageDialog(_mapper
					,msg
					,"Exception While Creating!"
					,JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

 	/**
 	 * Both branches do the same work for their own tree: highlight the selected member's links,
 	 * bind the member to that side's attribute table model and rebuild its rows. The source side
 	 * lists getTargets and the target side lists getSources, so each side shows the ends its links
 	 * reach across the panel.
 	 */
 	public void valueChanged(TreeSelectionEvent e) {
		
		Component comp = (Component)e.getSource();
	
		if(comp == _mapper.getSourceTree()){
			
			// The selected tree node is itself the IOIElement, and its user object is the
			// LinkableMember that holds its links and constant.
			IOIElement selectElement = (IOIElement)_mapper.getSourceTree().getLastSelectedPathComponent();
			if(selectElement == null)return;
			LinkableMember member = (LinkableMember)((AbstractElement)selectElement).getUserObject();
				
			if(member == null) return;
				
			// Earlier highlights are cleared first, so only the links of this member show as
			// selected.
			_mapper.getLinkPanel().unselectAllLinks();
			_mapper.getLinkPanel().selectLinks(member.getLinks());
			_mapper.getLeftAttributeTableModel().setLinkableMember(member);
			_tempAttr.clear();
			// One row per linked end, labelled by position. For example, two targets give the rows
			// Links[0] and Links[1] ahead of the Name row.
			XLinkable[] linkables = member.getTargets();
			for(int i = 0;i < linkables.length;i ++){
				XLinkable linkable = linkables[i];
				_tempAttr.addElement(
					new ElementAttrData(true,"Links["+i+"]",linkable.toString())
				);
			}
			
			if(selectElement instanceof IOISchema){
				IOISchema schema = (IOISchema)selectElement;
				_tempAttr.addElement(
					new ElementAttrData(true,"Name",schema.getName())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Namespace URI",schema.getNamespaceURI()==null?"":schema.getNamespaceURI())
				);
			}else if(selectElement instanceof IOIMember){
				IOIMember ioiMember = (IOIMember)selectElement;
				_tempAttr.addElement(
					new ElementAttrData(true,"Name",ioiMember.getName())
				);
				// Reference types show their type attribute value rather than a type name.
				_tempAttr.addElement(
					new ElementAttrData(true,"Type",
					ioiMember.isReferenceType()?ioiMember.getTypeAttrValue():ioiMember.getTypeName())
				);
				// Length is filled only for members that are neither reference nor inner types;
				// all others get an empty cell.
				_tempAttr.addElement(
					new ElementAttrData(true,"Length",!ioiMember.isReferenceType() && !ioiMember.isInnerType()?""+ioiMember.getLength():"")
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Min Occurs",""+ioiMember.getMinOccurs())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Max Occurs",""+ioiMember.getMaxOccurs())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Namespace URI",ioiMember.getNamespaceURI()==null?"":ioiMember.getNamespaceURI())
				);
			}
			// Only leaves get a Constant Value row, and string concatenation turns a null constant
			// into the text null.
			if(selectElement.isLeaf()){
				ElementAttrData constData = new ElementAttrData(
							true,"Constant Value",""+member.getConstant()
							);
				_tempAttr.addElement(constData);
			}
			_mapper.getLeftAttributeTableModel().setData(_tempAttr);
			// Shows the full path name of the selected node beside the table.
			_mapper.getLeftTextField().setText(selectElement.getPathName());
				
		}else if(comp == _mapper.getTargetTree()){
			
			IOIElement selectElement = (IOIElement)_mapper.getTargetTree().getLastSelectedPathComponent();
			if(selectElement == null)return;
			LinkableMember member = (LinkableMember)((AbstractElement)selectElement).getUserObject();
			if(member == null) return;
			
			_mapper.getLinkPanel().unselectAllLinks();
			_mapper.getLinkPanel().selectLinks(member.getLinks());
			_mapper.getRightAttributeTableModel().setLinkableMember(member);
			_tempAttr.clear();
			if(selectElement == null)return;
			// The target side lists the sources that link into this member.
			XLinkable[] linkables = member.getSources();
			for(int i = 0;i < linkables.length;i ++){
				XLinkable linkable = linkables[i];
				_tempAttr.addElement(
					new ElementAttrData(true,"Links["+i+"]",linkable.toString())
				);
			}
			if(selectElement instanceof IOISchema){
				IOISchema schema = (IOISchema)selectElement;
				_tempAttr.addElement(
					new ElementAttrData(true,"Name",schema.getName())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Namespace URI",schema.getNamespaceURI()==null?"":schema.getNamespaceURI())
				);
			}else if(selectElement instanceof IOIMember){
				IOIMember ioiMember = (IOIMember)selectElement;
				_tempAttr.addElement(
					new ElementAttrData(true,"Name",ioiMember.getName())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Type",ioiMember.isReferenceType()?ioiMember.getTypeAttrValue():ioiMember.getTypeName())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Length",!ioiMember.isReferenceType() && !ioiMember.isInnerType()?""+ioiMember.getLength():"")
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Min Occurs",""+ioiMember.getMinOccurs())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Max Occurs",""+ioiMember.getMaxOccurs())
				);
				_tempAttr.addElement(
					new ElementAttrData(true,"Namespace URI",ioiMember.getNamespaceURI()==null?"":ioiMember.getNamespaceURI())
				);
			}
			if(selectElement.isLeaf()){
				ElementAttrData constData = new ElementAttrData(
							true,"Constant Value",""+member.getConstant()
							);
				_tempAttr.addElement(constData);
			}
			_mapper.getRightAttributeTableModel().setData(_tempAttr);
			_mapper.getRightTextField().setText(selectElement.getPathName());
		}

		// Repainting for either tree makes the new link selection visible on the panel.
		_mapper.getLinkPanel().repaint(); 
	}


	public void componentHidden(ComponentEvent e) {
		
	}


	public void componentMoved(ComponentEvent e) {
		
	}


	public void componentResized(ComponentEvent e) {
		
		 Dimension frameSize = _mapper.getSize(); 
		 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		 if(frameSize.getWidth() <= screenSize.getWidth()){
		 }
	}


	public void componentShown(ComponentEvent e) {
		
	}
 }
