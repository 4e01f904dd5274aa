package com.selririx.bluray.jivescript.common;

import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;

class ServiceContextHandler implements ServiceContextListener
{
    final ServiceController owner;

    ServiceContextHandler(ServiceController owner)
    {
        this.owner = owner;
    }

    @Override
    public void receiveServiceContextEvent(ServiceContextEvent event)
    {
        synchronized(this)
        {
            if (PlayerControl.debugEnabled)
                PlayerControl.debugLog.write("Received "+event.getClass().getName()+" !!");
            
            notify();
        }
    }
}
