package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;

/**
 * This is interface which all templates implement. Including 5 templates:<br>
 * <code>MainTemplate</code>, <code>BranchNodeLinkedTemplate</code>,<br>
 * <code>BranchNodeUnlinkedTemplate</code>, <code>LeafNodeLinkedTemplate</code>
 * and <code>LeafNodeUnlinkedTemplate</code>. Defines some constants to denote
 * type of templates, make up all XSL style & code through the attributes get by 
 * <code>getSourceElement()</code> and <code>getTargetElement()</code>. As interface
 * for template, decouple the detailed implementation of template object with client user. 
 */

public interface Template {
    
    /**
     * Single empty templaate, with no source and target mapping elements.
     */
    public static final int MAIN_TEMPLATE                  = 0;    
    
    /**
     * Templaate, with both parents of its source and target mapped, both're branch node.
     * Genarate elements drawing from both source and target.
     */
    public static final int BRANCH_NODE_LINKED_TEMPLATE    = 1;    
    
    /**
     * Templaate, with both parents of its source and target mapped, both're branch node.
     * Genarate element only defined in target schema.
     */
    public static final int BRANCH_NODE_UNLINKED_TEMPLATE  = 2;
    
    /**
     * Templaate, with both parents of its source and target mapped, both're branch node.
     * Genarate elements drawing from both source and target, at least one is leaf node.
     */
    public static final int LEAF_NODE_LINKED_MEMBER_TEMPLATE  = 3;
    
    /**
     * Templaate, with both parents of its source and target mapped, both're branch node.
     * Genarate elements drawing from one function,  at least one is leaf node.
     */
    public static final int LEAF_NODE_LINKED_FUNCTION_TEMPLATE  = 4;
    
    /**
     * Templaate, with both parents of its source and target mapped, both're branch node.
     * Genarate elements defined in target schema, at least one is leaf node.
     */
    public static final int LEAF_NODE_UNLINKED_TEMPLATE    = 5;
    
    /**
     * The platform line separator, so line endings in the generated XSL follow the JVM that runs
     * the generator.
     */
    public static final String LINE = System.getProperty("line.separator");	
    /**
     * One indent level is four spaces.
     */
    public static final String INDENT = "    ";
    
    /**
     * Return type of template, according rule:<br>
     * 	if node is not terminal node, then :<br>
     * 				source exists, target exists => <code>BRANCH_NODE_LINKED_TEMPLATE</code><br>
     *  			source null, target exists => <code>BRANCH_NODE_UNLINKED_TEMPLATE</code>
     * 	else                   :<br>
     * 			source leaf, target exists, source is const node => <code>LEAF_NODE_UNLINKED_TEMPLATE</code><br>
     * 			source null, target exists => <code>LEAF_NODE_UNLINKED_TEMPLATE</code><br>
     * 			source exists, target exists => <code>LEAF_NODE_LINKED_MEMBER_TEMPLATE</code>
     */
    public int getTemplateType();
    
    /**
     * By the type rules above, the source element may be null for unlinked templates, while the
     * target is present in every listed case. getTemplateTag emits only this template's own body;
     * children contribute through their own templates.
     */
    public Template getParentTemplate();
    public IOIElement getSourceElement();
    public IOIElement getTargetElement();
    
    /**
     * Generate code of this template body, not contains code of its chidren template
     */
    public String getTemplateTag() throws GenerateException;
    
    /**
     * First lookup for matching template from acenstor templates, if fail then try to get it
     * from itself 
     */
    public Template lookupMatchTemplateFromAcenstorsOrSelf();
    
    /**
     * look up closet acenstor element template for source oally
     */
    public IOIElement lookupMatchElementFromAcenstors();
}
