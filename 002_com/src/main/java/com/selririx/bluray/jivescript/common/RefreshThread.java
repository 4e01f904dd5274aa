package com.selririx.bluray.jivescript.common;

final class RefreshThread extends Thread 
{
    final PlayerController owner;
    
    RefreshThread(PlayerController _owner)
    {
        owner=_owner;
    }
    
    public void run() 
    {
        owner.update();
    }    
}
