/*
 * Drives the drag gesture that links one bean's event set to a listener bean on the design panel,
 * keeping its state in one shared instance from getConnectionEvent. setSourceEventBeanInformation
 * must run first to record the source centre, the event descriptor and the parameter types.
 * drawMovingEventLine then redraws a rubber-band line to the pointer in XOR mode, and
 * setConnectionEventLine erases that line and registers the target if it can listen. runMethod is
 * a separate static helper that calls a named method found through bean introspection.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.Method;

/**
 * ConnectionEvent Class 는 BeanShape 간의 Event 를 연결하고 설정함.
 */
public class ConnectionEvent
{

    private static ConnectionEvent cEvent;
    /**
     * -1 means no rubber-band line is on screen, so there is nothing to erase.
     */
    private int oldX = -1, oldY = -1;
    private int sourceEventX, sourceEventY;

    private EventSetDescriptor eDesc;
    private Class[] paraType;

    private BeanInformation sourceBeanInfo;
    private Color movingLineColor = Color.lightGray;

    private ConnectionEvent()
    {
    }

    public static ConnectionEvent getConnectionEvent()
    {
        if (cEvent == null)
            cEvent = new ConnectionEvent();

        return cEvent;
    }

    public void setSourceEventBeanInformation(BeanInformation bi, EventSetDescriptor eDesc, Class[] methodType)
    {
        // The line is anchored at the centre of the source box, truncated to int.
        sourceEventX = (int) bi.getBeanShape().getContainer().getBounds2D().getCenterX();
        sourceEventY = (int) bi.getBeanShape().getContainer().getBounds2D().getCenterY();

        this.eDesc = eDesc;
        paraType   = methodType;

        sourceBeanInfo = bi;
    }

    public void drawMovingEventLine(MouseEvent e)
    {
        paintConnectionEvent(e.getX(), e.getY());
    }

    /**
     * Checks in order for a missing target, a target bean equal to the source bean, and a target
     * that is not an instance of the first parameter type; each failure only sets a status
     * message. The line is erased before any check, so it also disappears on failure.
     */
    public void setConnectionEventLine(BeanShape bs)
    {
        Graphics2D g2 = (Graphics2D) DesignPanel.getDesignPanel().getGraphics();
        g2.setXORMode(Color.white);
        g2.setColor(movingLineColor);

        // Drawing the previous line again in XOR mode removes it, because XOR with the same colour
        // twice restores the pixels.
        unpaintConnectionEvent(g2);
        g2.dispose();

        oldX = -1;
        oldY = -1;

        Class pType;

        if (bs == null)
        {
            Designer.getDesigner().getStatusMsgLabel().setText("There is no target object.");
            return;
        }
        else
            pType = paraType[0];

        if (sourceBeanInfo.getBean().equals(bs.getBeanInformation().getBean()))
        {
            Designer.getDesigner().getStatusMsgLabel().setText("Source and Target are same objects.");
            return;
        }

        if (paraType[0].isInstance(bs.getBeanInformation().getBean()))
        {
            sourceBeanInfo.addEventListener(eDesc, bs.getBeanInformation(), paraType);
        }
        else
        {
            Designer.getDesigner().getStatusMsgLabel().setText("Target object is not a instance of event listener.");
            return;
        }
    }

    /**
     * Erases the line to the previous point, draws one to the new point, and records the new point
     * for the next erase.
     */
    private void paintConnectionEvent(int newX, int newY)
    {
        Graphics2D g2 = (Graphics2D) DesignPanel.getDesignPanel().getGraphics();
        g2.setXORMode(Color.white);
        g2.setColor(movingLineColor);

        unpaintConnectionEvent(g2);

        if (g2 == null)
            return;

        Line2D.Double line = new Line2D.Double(sourceEventX, sourceEventY, newX, newY);

        g2.draw(line);
        g2.dispose();

        oldX = newX;
        oldY = newY;
    }

    private void unpaintConnectionEvent(Graphics2D g2)
    {
        if (oldX < 0)
            return;

        Line2D.Double line = new Line2D.Double(sourceEventX, sourceEventY, oldX, oldY);

        g2.draw(line);
    }

    /**
     * Walks the bean's method descriptors looking for methods named methodName with the same
     * number of parameters. The first such method whose parameter type names differ from argsType
     * ends the search and returns the result held so far, which is null unless an earlier match
     * ran. Exceptions are shown in the status label by their cause or their message, and the
     * result so far is returned.
     */
    public static Object runMethod(Object obj, String methodName, Object[] para, Class[] argsType)
    {
        MethodDescriptor[] methodDesc;
        Method method;
        Class[] paraType;
        Object retObj = null;

        try 
        {
            BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
            methodDesc = bi.getMethodDescriptors();

            for (int i = 0; methodDesc.length > i; i++)
            {
                if (methodDesc[i].getName().compareTo(methodName) == 0)
                {
                    method = methodDesc[i].getMethod();
                    paraType = method.getParameterTypes();

                    if (paraType.length == argsType.length)
                    {
                        for (int j = 0; j < paraType.length; j++)
                        {
                            if (paraType[j].getName().compareTo(argsType[j].getName()) != 0)
                                return retObj;
                        }
                        retObj = method.invoke(obj, para);
                    }
                }
            }
        } 
        catch (Exception e)
        {
            Designer.getDesigner().getStatusMsgLabel().setText(e.getCause() != null ? e.getCause().toString() : e.getMessage());
        }
        return retObj;
    }
}
