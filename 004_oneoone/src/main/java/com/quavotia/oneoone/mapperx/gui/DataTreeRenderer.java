/*
 * Picks the icon for each cell of a schema or link tree. Icon images are named in a resource
 * bundle and loaded once, when the class initialises, relative to the ModuleTreeRenderer class.
 * For schema elements the icon follows the element kind, and for members it follows the type
 * attribute. For plain tree nodes it follows the user object's class, or the label text when that
 * object is a string. One renderer instance draws every cell, so the leaf and open icons it
 * overrides are reset to the defaults at the start of each call.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;

import java.awt.Component;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This tree cell renderer for render schema tree. Outer custom TreeCellRenderer
 * for <code>DataTree</code>, which decide the way to display particular cell.
 */

public class DataTreeRenderer extends DefaultTreeCellRenderer {
    private static Logger logger = LogManager.getLogger(DataTreeRenderer.class);
    /**
     * Stays null, like gResources, if the bundle cannot be found. The icon fields below depend on
     * both.
     */
    static Class gClass = null;
    static ResourceBundle gResources = null;
    static {
        try {
            gResources = ResourceBundle.getBundle("resources.oneoone.document.element.ModuleTreeRenderer");
            gClass = ModuleTreeRenderer.class;
        }
        catch (MissingResourceException mre) {
            logger.error("Cannot find resources/oneoone/document/element/ModuleTreeRenderer.properties.");
        }
    }
    
    /**
     * Returns null instead of throwing when the key is absent from the bundle.
     */
    static String getResourceString(String key) {
        String str;
        try {
            str = gResources.getString(key);
        } catch (MissingResourceException mre) {
            str = null;
        }
        return str;
    }
    
    /**
     * Maps a bundle key to an image name, then resolves that name with Class.getResource: relative
     * to ModuleTreeRenderer's package, or from the classpath root if it starts with a slash. Gives
     * null when the key is absent or the lookup throws.
     */
    static URL getResourceURL(String key) {
        String name = "";
        name = getResourceString(key);
        if (name != null) {
            try {
                URL url = gClass.getResource(name);
                return url;
            } catch (Exception e) {
                logger.error(e);
                return null;
            }
        } else {
            return null;
        }
    }
    
    
    /**
     * Loaded once at class initialisation and shared by every renderer instance. The bundle keys
     * are the only link between a field and its image file.
     */
    public static final ImageIcon iconLinkableMember = new ImageIcon(getResourceURL("ImageInterface"));
    public static final ImageIcon iconFunction = new ImageIcon(getResourceURL("ImageOperation"));
    
    public static final ImageIcon iconModules = new ImageIcon(getResourceURL("ImageModules"));
    public static final ImageIcon iconType = new ImageIcon(getResourceURL("ImageType"));
    public static final ImageIcon iconModule = new ImageIcon(getResourceURL("ImageModule"));
    public static final ImageIcon iconUnknown = new ImageIcon(getResourceURL("ImageUnknown"));
    
    public static final ImageIcon iconSigned_1 = new ImageIcon(getResourceURL("ImageSigned_1"));
    public static final ImageIcon iconSigned_2 = new ImageIcon(getResourceURL("ImageSigned_2"));
    public static final ImageIcon iconSigned_4 = new ImageIcon(getResourceURL("ImageSigned_4"));
    public static final ImageIcon iconSigned_8 = new ImageIcon(getResourceURL("ImageSigned_8"));
    
    public static final ImageIcon iconUnsigned_1 = new ImageIcon(getResourceURL("ImageUnsigned_1"));
    public static final ImageIcon iconUnsigned_2 = new ImageIcon(getResourceURL("ImageUnsigned_2"));
    public static final ImageIcon iconUnsigned_4 = new ImageIcon(getResourceURL("ImageUnsigned_4"));
    public static final ImageIcon iconUnsigned_8 = new ImageIcon(getResourceURL("ImageUnsigned_8"));
    
    public static final ImageIcon iconBinary = new ImageIcon(getResourceURL("ImageBinary"));
    public static final ImageIcon iconFloat_4 = new ImageIcon(getResourceURL("ImageFloat_4"));
    public static final ImageIcon iconFloat_8 = new ImageIcon(getResourceURL("ImageFloat_8"));
    public static final ImageIcon iconBoolean = new ImageIcon(getResourceURL("ImageBoolean"));
    public static final ImageIcon iconChar = new ImageIcon(getResourceURL("ImageChar"));
    public static final ImageIcon iconString = new ImageIcon(getResourceURL("ImageString"));
    public static final ImageIcon iconDecimal = new ImageIcon(getResourceURL("ImageDecimal"));
    public static final ImageIcon iconDate = new ImageIcon(getResourceURL("ImageDate"));
    public static final ImageIcon iconTime = new ImageIcon(getResourceURL("ImageTime"));
    public static final ImageIcon iconTimeInstant = new ImageIcon(getResourceURL("ImageTimeInstant"));
    public static final ImageIcon iconUser = new ImageIcon(getResourceURL("ImageUserDefine"));
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Undoes the icons that setNodeIcon left from the previous cell, before super picks the
        // leaf or open icon.
        setLeafIcon(getDefaultLeafIcon());
        setOpenIcon(getDefaultOpenIcon());
        // Called first so the label text, colours and default icon are in place. The branches
        // below only replace the icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        
        if(value instanceof AbstractElement) {
            AbstractElement node = (AbstractElement)value;				
            // Element kinds without a case keep the default icon set by super.
            switch(node.getElementType()){
            case IOIElement.MODULES:
                this.setNodeIcon(iconModules);
                break;
                
            case IOIElement.MODULE:
                this.setNodeIcon(iconModule);
                break;
                
            case IOIElement.TYPE:
                this.setNodeIcon(iconType);
                break;
                
            case IOIElement.MEMBER:
                String memberType = node.getTypeAttrValue();
                // A member with no type attribute keeps the default icon.
                if(memberType == null) break;
                
                // Type names are matched exactly and case-sensitively; for example, int gives
                // iconSigned_4 and unsignedShort gives iconUnsigned_2. Any other type gets
                // iconUser if the member is a reference type, else iconUnknown.
                if(memberType.equals("byte"))
                    this.setNodeIcon(iconSigned_1);
                else if(memberType.equals("short"))
                    this.setNodeIcon(iconSigned_2);
                else if(memberType.equals("int"))
                    this.setNodeIcon(iconSigned_4);
                else if(memberType.equals("long"))
                    this.setNodeIcon(iconSigned_8);
                
                else if(memberType.equals("unsignedByte"))
                    this.setNodeIcon(iconUnsigned_1);
                else if(memberType.equals("unsignedShort"))
                    this.setNodeIcon(iconUnsigned_2);
                else if(memberType.equals("unsignedInt"))
                    this.setNodeIcon(iconUnsigned_4);
                else if(memberType.equals("unsignedLong"))
                    this.setNodeIcon(iconUnsigned_8);
                
                else if(memberType.equals("float"))
                    this.setNodeIcon(iconFloat_4);
                else if(memberType.equals("double"))
                    this.setNodeIcon(iconFloat_8);
                
                else if(memberType.equals("boolean"))
                    this.setNodeIcon(iconBoolean);
                else if(memberType.equals("binary"))
                    this.setNodeIcon(iconBinary);
                else if(memberType.equals("char"))
                    this.setNodeIcon(iconChar);
                else if(memberType.equals("string"))
                    this.setNodeIcon(iconString);
                else if(memberType.equals("decimal"))
                    this.setNodeIcon(iconDecimal);
                else if(memberType.equals("date"))
                    this.setNodeIcon(iconDate);
                else if(memberType.equals("time"))
                    this.setNodeIcon(iconTime);
                else if(memberType.equals("timeInstant"))
                    this.setNodeIcon(iconTimeInstant);
                else if(((IOIMember)node).isReferenceType())
                    this.setNodeIcon(iconUser);
                else
                    this.setNodeIcon(iconUnknown);
                
                break;
            }
            
            return this;
        }
        else {
            // Any value that is not an AbstractElement is treated as a DefaultMutableTreeNode and
            // judged by its user object.
            DefaultMutableTreeNode m_node = (DefaultMutableTreeNode)value;
            Object objValue = m_node.getUserObject();
            
            if(objValue instanceof LinkableMember) {
                this.setNodeIcon(iconLinkableMember);
                return this;
            }
            
            if(objValue instanceof Function) {
                this.setNodeIcon(iconFunction);
                return this;
            }
            
            // The two link group labels share the module icon. Any other string label gets the
            // type icon.
            if(objValue instanceof String) {
                if(objValue.toString().equals("Source Links"))
                    this.setNodeIcon(iconModule);
                else if(objValue.toString().equals("Target Links"))
                    this.setNodeIcon(iconModule);
                else
                    this.setNodeIcon(iconType);
                
                return this;
            }
        }
        
        // Reached only for plain nodes whose user object matches none of the checks above.
        // Rendering again through super gives the default look.
        return super.getTreeCellRendererComponent(tree, value, sel, expanded,
                leaf, row, hasFocus);
    }
    
    /**
     * Also replaces the leaf and open icons, which are reset to their defaults at the start of
     * each cell, so a later cell that sets no icon shows the default icon.
     */
    void setNodeIcon(ImageIcon icon) {
        setIcon(icon);
        setLeafIcon(icon);
        setOpenIcon(icon);
    }
}
