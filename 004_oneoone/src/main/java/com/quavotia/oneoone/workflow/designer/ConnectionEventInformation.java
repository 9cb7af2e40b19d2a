/*
 * Records one event link from a source bean to a listener bean, together with its event set
 * descriptor and parameter types, and builds the arrow drawn between the two boxes. getPath
 * rebuilds the arrow from the current box centres on each call and keeps it. checkingSelection
 * tests that kept path, so it sees the position from the last getPath call.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.geom.ArrowPathIterator;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.beans.EventSetDescriptor;

/**
 * ConnectionEventInformation Class 는 Bean, Bean 간의 Event 를 연결 후 설정함.
 */
public class ConnectionEventInformation
{
    private BeanInformation sourceBeanInformation,targetBeanInformation;
    private EventSetDescriptor eDesc;
    private Class[] paraType;
    /**
     * Holds the result of the last checkingSelection call.
     */
    public boolean selectedEventLine = false;

    private GeneralPath path;

    public ConnectionEventInformation(BeanInformation srcBi, BeanInformation tarBi, EventSetDescriptor eDesc, Class[] pType)
    {
        sourceBeanInformation = srcBi;
        targetBeanInformation = tarBi;
        this.eDesc = eDesc;
        this.paraType = pType;
    }

    public BeanInformation getSourceInformation()
    {
        return sourceBeanInformation;
    }

    public BeanInformation getTargetInformation()
    {
        return targetBeanInformation;
    }

    public EventSetDescriptor getEventDesc()
    {
        return eDesc;
    }

    public Class[] getParaType()
    {
        return paraType;
    }

    /**
     * Rebuilt on every call so the arrow follows moved boxes; the centres are truncated to int.
     */
    public GeneralPath getPath()
    {
        path = new GeneralPath();
        path.append(new ArrowPathIterator((int) sourceBeanInformation.getBeanShape().getContainer().getBounds2D().getCenterX(),
                              (int) sourceBeanInformation.getBeanShape().getContainer().getBounds2D().getCenterY(),
                              (int) targetBeanInformation.getBeanShape().getContainer().getBounds2D().getCenterX(),
                              (int) targetBeanInformation.getBeanShape().getContainer().getBounds2D().getCenterY(), 1, null), false);

        return path;
    }

    /**
     * Unselected when no path has been built or no rectangle is given. Otherwise the link is
     * selected when the arrow crosses rec, unless both beans are grouped and their outermost
     * groups, found by following groupShape upward, are equal.
     */
    public void checkingSelection(Rectangle2D rec)
    {
        if(path == null || rec == null)
        {
            selectedEventLine = false;
        } else
        {
            selectedEventLine = path.intersects(rec);

            if(sourceBeanInformation.getBeanShape().groupShape != null &&
               targetBeanInformation.getBeanShape().groupShape != null)
            {
                GroupShape srcGrpShape = sourceBeanInformation.getBeanShape().groupShape;
                GroupShape tarGrpShape = targetBeanInformation.getBeanShape().groupShape;

                while(srcGrpShape.groupShape!=null) srcGrpShape = srcGrpShape.groupShape;
                while(tarGrpShape.groupShape!=null) tarGrpShape = tarGrpShape.groupShape;

                if(srcGrpShape.equals(tarGrpShape))
                {
                    selectedEventLine = false;
                }
            }
        }
    }
}
