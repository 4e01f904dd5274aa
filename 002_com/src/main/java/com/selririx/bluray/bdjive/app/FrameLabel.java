package com.selririx.bluray.bdjive.app;

import com.selririx.bluray.bdjive.debug.Debug;

/** This class allows to get frame parameter (frame position and caption)
 */
public class FrameLabel extends UiNode
{
    private static final boolean DEBUG=Debug.enableDebugPckgJivetree;

    /**  frameLabel owner
     */
    public ClipList owner=null;
    /** Frame position
     */
    double time;
    /** Caption
     */
    String label;

    /**  frameLabel owner
     */
    public void setOwner(ClipList owner){this.owner=owner;}

    /** Constructor of FrameLabel
     *@param time - time
     *@param label - description
     */
    public FrameLabel(double time, String label)
    {
        this.time = time;
        this.label = label;
    }

    /** Gets the time
     *@return time
     */
    public double getTime() {return this.time;}

    /** Gets the description
     *@return description
     */
    public String getLabel(){return this.label;}

    /** Sets the time
     *@param newTime - time
     */
    public void setTime(double newTime){this.time=newTime;}

    /** Sets the description
     *@param newLabel - description
     */
    public void setLabelSuffix(String newLabel){this.label=newLabel;}

    /** Is there a description
     *@return true if description is present, false otherwise
     */
    public boolean hasLabel(){return (this.label!=null)?true:false;}

    /** Gets a copy of frameLabel
     *@return A copy of  frameLabel
     */
    public FrameLabel copy(){return new FrameLabel(this.time,this.label);}

    /** Print the FrameLabel stored in logger with an indentation corresponding to indent
     *@param indent - indentation
     */
    public void dump(int indent)
    {
        if(DEBUG)
        {
            logNode(indent,"Framelabel");
            printDouble(indent,"frame  ",this.time,"double");
            printString(indent,"caption",this.label,   "unique string");
        }
    }
}
