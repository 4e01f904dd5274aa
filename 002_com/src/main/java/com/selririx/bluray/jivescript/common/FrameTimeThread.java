package com.selririx.bluray.jivescript.common;

import java.text.NumberFormat;

import com.selririx.bluray.bdjive.app.ControlSelector;
import com.selririx.bluray.bdjive.app.LineElement;

public class FrameTimeThread extends Thread
{
    private double seconds;
    private Thread worker;
    private boolean paused;

    LineElement player;
    NumberFormat format;
    ControlSelector mediaSelector;

    final PlayerController owner;

    public FrameTimeThread(PlayerController owner)
    {
        this.owner = owner;
        this.worker = null;
        this.paused = false;
        this.seconds = 0.0D;
        this.format = NumberFormat.getInstance();
    }

    void setPlayer(LineElement l){
        player = l;
    }

    void pause(){
        paused = true;
    }

    void resume(){
        paused = false;
    }

    void setMediaSelector(ControlSelector s){
        mediaSelector = s;
    }

    public void run(){

        int frame = 0;
        format.setMinimumIntegerDigits(2);

        while ((!paused) && (player.isActive())){

            try{
                Thread.sleep(1000/PlayerController.FRAMES_PER_SECOND);
                seconds = ((PlayerControl)owner).getCurrentTime().getSeconds();
                if(seconds != 0){
                    String tempString = new Double((double)seconds).toString();
                    tempString = tempString.substring(tempString.indexOf(".")); // hold the < 1 digit
                    if(tempString.length() > 3){
                        tempString = new StringBuffer("0")
                        .append(tempString.substring(0, 4)).toString();
                    } else {
                        tempString = new StringBuffer("0")
                        .append(tempString).toString();
                    }
                    frame  =(int)Math.round(
                            PlayerController.FRAMES_PER_SECOND *
                            Double.parseDouble(tempString));
                } else {
                    frame = 0;
                }
            } catch(InterruptedException ie){
                ie.printStackTrace();
            }

            if(frame == PlayerController.FRAMES_PER_SECOND) frame = 0;

            player.setText(
                    new StringBuffer(":")
                    .append(format.format(frame))
                    .toString());
        }
    }
}
