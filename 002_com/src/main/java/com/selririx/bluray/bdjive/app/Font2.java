package com.selririx.bluray.bdjive.app;

import com.selririx.bluray.bdjive.debug.Debug;

public class Font2 extends NamedElement {

    private static final boolean debug=Debug.enableDebugPckgJivetree;

    public Declaration parent=null;
    
    public void setParent(Declaration n_parent){
        this.parent=n_parent;
    }

    public final static int STYLE_PLAIN = 0;
    public final static int STYLE_BOLD = 1;
    public final static int STYLE_ITALIC = 2;
    public final static int STYLE_BOLD_ITALIC = 3;
    public final static int STYLE_ITALIC_BOLD = 3;

    public final static String DEFAULT_NAME="SansSerif";
    public final static int DEFAULT_STYLE=0;
    public final static int DEFAULT_SIZE=0;

    public final String path;
    public final String src;
    public final String name;
    public final int style;
    public final int size;

    public Font2(final String n_path, final String n_elementId, final String n_src, final String n_name, final int n_style, final int n_size) {
        super(n_elementId);
        this.path=n_path;
        this.src=n_src;
        this.name=n_name;
        this.style=n_style;
        this.size=n_size;
    }

    public void dump(int level){
        if (debug) {
            logNode(level,"Fnt");
            UiNode.printString(level,"path ",path,"file system conform path string with '/' as directory separator (may include the file name)");
            UiNode.printString(level,"id   ",elementId,"unique string");
            UiNode.printString(level,"src  ",src,"font file name");
            UiNode.printString(level,"name ",name,"string",new String (DEFAULT_NAME));
            UiNode.printInt(level,"style",style,"PLAIN, BOLD, ITALIC, BOLDITALIC, ITALICBOLD",new Integer(DEFAULT_STYLE));
            UiNode.printInt(level,"size ",size,"pixel font size (>=0)",new Integer(DEFAULT_SIZE));
        }
    }

}
