package com.selririx.bluray.jivescript.common;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.davic.net.InvalidLocatorException;

import com.selririx.bluray.bdjive.app.FocusManager;
import com.selririx.bluray.bdjive.debug.Debug;

class TitleJumpThread extends Thread{
	TitleJumpThread(int tit, boolean fromBeg) {
		super("com.selririx.bluray.jivescript.common.AbstractMediaPlayer.JumpTitleExecutor");
		this.titleNumber = tit;
		this.fromBeginning = fromBeg;
	}


	public void run() {
		try {   
			ServiceContextHandler te = new ServiceContextHandler(this);
			ServiceContextFactory        scf = ServiceContextFactory.getInstance();
			SIManager                    mgr = SIManager.createInstance();
			Title t1 = (Title)mgr.getService(new BDLocator(null, titleNumber, -1));
			TitleContext tc =(TitleContext)scf.getServiceContext(FocusManager.context.getXletContext());
			tc.addListener(te);

				System.out.println(

				"****** running jumpTitle in AbstractMediaPlayer.run()");

				// wait until the listener signals the title change
				synchronized(te) { 
					tc.start(t1,fromBeginning);
					te.wait();
				}

				tc.removeListener(te);
				if(PlayerControl.traceEnabled) PlayerControl.tracer.log("jumpTitle(" + titleNumber + ", " + fromBeginning + ") done");
		} catch(SecurityException ex) {
			if(PlayerControl.traceEnabled) Debug.printStackTrace(ex);
		} catch(InvalidLocatorException ex) {
			if(PlayerControl.traceEnabled) Debug.printStackTrace(ex);
		} catch(javax.tv.locator.InvalidLocatorException ex) {
			if(PlayerControl.traceEnabled) Debug.printStackTrace(ex);
		} catch(ServiceContextException ex) {
			if(PlayerControl.traceEnabled) Debug.printStackTrace(ex);
		} catch(InterruptedException ex) {
			if(PlayerControl.traceEnabled) Debug.printStackTrace(ex);
		}
	}

int titleNumber;

boolean fromBeginning;
}
