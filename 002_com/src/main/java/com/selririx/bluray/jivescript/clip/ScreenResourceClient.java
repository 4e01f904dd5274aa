package com.selririx.bluray.jivescript.clip;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Resource client used when reserving screen devices;
 * it never gives a reserved device up
 */
public class ScreenResourceClient implements ResourceClient {

	final BackgroundController owner;
	
	public ScreenResourceClient(BackgroundController owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean requestRelease(ResourceProxy proxy, Object requestData)
	{
		// Refusing every release request keeps the screen devices reserved for the owner when
		// another application asks for them.
		return false;
	}
	
	@Override
	public void release(ResourceProxy proxy)
	{
	}
	
	@Override
	public void notifyRelease(ResourceProxy proxy)
	{
	}

}
