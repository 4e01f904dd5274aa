package com.selririx.bluray.jivescript.common;

import java.util.EventObject;

import org.dvb.media.SubtitleListener;

final class SubtitleHandler implements SubtitleListener
{
	final PlayerControl owner;
	
	SubtitleHandler(PlayerControl _owner)
	{
		owner = _owner;
	}
	
	public void subtitleStatusChanged(EventObject e)
	{
		try 
		{
			StreamManager.getInstance().getCallback().onLabel(owner.getSubtitleName());
		}
		catch (Exception ex)
		{
			
		}		
	}
}
