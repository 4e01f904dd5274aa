package com.selririx.bluray.jivescript.common;

final class UpdateThread extends Thread
{
    final PlayerController owner;

    UpdateThread(PlayerController _owner)
    {
        owner=_owner;
    }

    public void run() 
    {
        owner.update();
    }
}
