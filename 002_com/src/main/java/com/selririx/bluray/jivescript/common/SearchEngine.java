/*
 * Keeps three static string lists picked by number 1 to 3 and answers position queries against
 * them. List 1 starts as the letters A to Z. Lists 2 and 3 stay null until loadList fills them
 * from a comma- or line-separated file under the Blu-ray virtual file system root. List 3 is read
 * as groups: a header entry, then the entries that follow it up to one shorter than 3 characters.
 * getTextFromList stores the group size in matchCount and the header in lastStart, and getRatio
 * for list 3 reads both, so it relies on an earlier getTextFromList call for list 3.
 */
package com.selririx.bluray.jivescript.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class SearchEngine
{
    // Initialize Example Data
    static String[] a = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Lists 2 and 3 must be filled by loadList before any lookup uses them, because every lookup
     * reads their length.
     */
    static String[] b = null;
    static String[] c = null;

    //These are for keeping track of our position between searches.
    static int matchCount = 0;
    /**
     * Written only by the list 3 branch of getTextFromList and read by the list 3 branch of
     * getRatio.
     */
    static String lastStart = "";
    /**
     * Shared by every getRatio call, which sets it to at most two fraction digits each time before
     * using it.
     */
    static DecimalFormat decFormat = new DecimalFormat();

    /**
     * Maps 1 to a, 2 to b and any other number to c; every branch overwrites the default.
     */
    private static String[] getListArray(int listNum) {
        // Set default
        String[] usedList = a;

        // Overwrite default
        if(listNum==1){
            usedList = a;
        } else if (listNum==2) {
            usedList = b;
        } else {
            usedList = c;
        }

        return usedList;
    }

    // Returns the entry before the one matching text
    public static String getPreviousText(int listNum, String text){
        String[] usedList = a;
        if (listNum==1){
            usedList = a;
            for (int loop=0; loop< usedList.length; loop++) {
                if(usedList[loop].equalsIgnoreCase(text)) {
                    return  loop > 0 ? usedList[loop-1] : "";
                }
            }
        } else if (listNum==2) {
            usedList = b;
            for (int loop=0; loop< usedList.length; loop++) {
                if(usedList[loop].equalsIgnoreCase(text)) {
                    return  loop > 0 ? usedList[loop-1] : "";
                }
            }
        } else if (listNum==3) {
            usedList = c;
            for (int loop=0; loop< usedList.length; loop++) {
                if(usedList[loop].equalsIgnoreCase(text)) {
                    return  loop > 0 ? usedList[loop-1] : "";
                }
            }
        } else {
            return "";
        }

        return "";
    }

    /**
     * The match is case-sensitive and on prefix only. For lists 1 and 2 it returns the entry
     * startPosition places after the first match; for example list 1 with "C" and offset 2 gives
     * index 4, "E". On failure it prints an error and returns "".
     */
    public static String getTextFromList(int listNum, String text, int startPosition) {
        // Set an empty variable to house default or anything other than A or B.
        String[] usedList;
        String getText = "";
        int foundPosition = 0;

        if (listNum==1 || listNum==2){
            usedList = getListArray(listNum);

            int loop;
            for (loop=0; loop< usedList.length; loop++)
            {
                // Find Text
                if(usedList[loop].startsWith(text)) {

                    // Check if our search for a specific entry will force an out of bounds error.
                    if((loop + startPosition) < usedList.length)
                    {
                        foundPosition = loop + startPosition;
                        getText = usedList[foundPosition];
                    } else {
                        System.out.println("Error: SearchEngine.getTextFromList(): Start point offset exceeds list length.");
                    }
                    break;
                }
            }

            // The loop only reaches the end when break never ran, meaning no entry matched.
            if(loop >= usedList.length) {
                System.out.println("Error: SearchEngine.getTextFromList(): Starting point string \"" + text + "\" not found.");
            }
        } else if (listNum==3){
            usedList = c;

            for (int loop=0; loop< usedList.length; loop++) {

                // Find Text
                if (usedList[loop].startsWith(text)) {
                    // Check if our search for a specific entry will force an out of bounds error.
                    if((loop + startPosition) <= usedList.length)
                    {

                        // Count the entries that follow until one shorter than 3 characters.
                        for (int loop2=1; loop2<usedList.length - loop; loop2++) {
                            if(usedList[loop + loop2].length() < 3) {
                                matchCount = loop2 - 1;

                                // Store successful startPoint for use in next search.
                                lastStart = text;
                                break;
                            }
                        }

                        // Offset 0 returns the header itself. An offset at or beyond matchCount
                        // returns a single space, not "".
                        if(startPosition < matchCount) {
                            return usedList[loop+startPosition];
                        }

                        return " ";

                    } else {
                        System.out.println("Error: SearchEngine.getTextFromList(): Start point offset exceeds list length.");
                        return getText;
                    }
                }
            }
        } else {
            // Any other list number also falls through to return "".
            System.out.println("Error: SearchEngine.getTextFromList(): Invalid list number.");
        }

        return getText;
    }
    //================================================================================================================================================================================
    // Get progress within list as a ratio.
    public static double getRatio(int listNum, String text){
        decFormat.setMaximumFractionDigits(2);
        double returnValue = 0.0D;
        double tempA = 0L;
        double tempB = 0L;

        String[] usedList;

        if (listNum==1){
            usedList = a;

            // As soon as we find a match, return a ratio.
            for(int loop=0; loop < usedList.length; loop++){
                if (usedList[loop].startsWith(text)) {
                    returnValue = (double)loop / usedList.length;
                    return returnValue;
                }
            }
        } else if (listNum==2){
            usedList = b;

            // As soon as we find a match, return a ratio.
            for(int loop=0; loop < usedList.length; loop++){
                if (usedList[loop].startsWith(text)) {
                    returnValue = (double)loop / usedList.length;
                    return returnValue;
                }
            }
        } else if (listNum==3){
            usedList = c;

            // Finds an entry starting with lastStart, then the first entry from there on that
            // starts with text. The distance between them is divided by matchCount; a distance of
            // 1 with matchCount 3 is formatted as 0.33 and parsed back. If text never follows, the
            // outer loop goes on to later entries starting with lastStart.
            for(int loop = 0; loop < usedList.length; loop++){

                if (usedList[loop].startsWith((lastStart))) {
                    // Loop through the list looking for the next field.
                    for(int loop1 = loop; loop1 < usedList.length; loop1++){
                        if (usedList[loop1].startsWith(text)) {
                            if (matchCount == 0) {
                                // Returns 0.0 instead of dividing by a zero group size.
                                return returnValue;
                            }
                            tempA = Double.parseDouble(loop1 - loop +"" );
                            tempB = Double.parseDouble(matchCount +"" );
                            returnValue = Double.parseDouble(decFormat.format(tempA / tempB));
                            return returnValue;
                        }
                    }
                }

            }
        }
        return returnValue;
    }

    //================================================================================================================================================================================
    // Read file in as list
    //================================================================================================================================================================================

    // Get file path
    static String resolvePath(String file)
    {
        // Removes one trailing slash or backslash from the root before adding the platform
        // separator. For example root "/disc/" and "list.txt" give "/disc/BDMV/JAR/00000/list.txt"
        // where the separator is "/".
        String root=System.getProperty("bluray.vfs.root");
        if (root.endsWith("/")||root.endsWith("\\"))
        {
            root=root.substring(0,root.length()-1);
        }
        return root+System.getProperty("file.separator")+"BDMV"+System.getProperty("file.separator")+"JAR"+System.getProperty("file.separator")+"00000"+System.getProperty("file.separator")+file;
    }


    // Read in file and adjust list.
    public static void loadList(String fileLocation, int listNum){
        File listFile = new File(resolvePath(fileLocation));

        StringBuffer fileData = new StringBuffer();
        BufferedReader reader;

        String newLine=System.getProperty("line.separator");

        if (listFile.exists()) {
            try
            {

                reader=new BufferedReader(
                        new FileReader(listFile)
                );

                try
                {

                    String line=null;

                    // loop through, adding on one line at a time until we are finished
                    while((line = reader.readLine())!=null)
                    {
                        fileData.append(line);
                        fileData.append(newLine);
                    }
                }
                finally
                {
                    // Closing in finally releases the file even when readLine throws.
                    reader.close();
                }
            }
            catch(IOException ex)
            {
                // After an IOException the text read so far is still tokenized, so the list can be
                // replaced by a partial or empty array.
                ex.printStackTrace();
            }

            if(fileData != null) {

                Vector temp = new Vector();
                // StringTokenizer treats each delimiter character on its own and skips empty
                // tokens, so repeated commas or blank lines add no empty entries.
                StringTokenizer tok = new StringTokenizer(fileData.toString(), "," + newLine);

                while (tok.hasMoreTokens()) {
                    temp.add(tok.nextToken());
                }

                Object[] output = temp.toArray();
                String[] buffer = new String[output.length];
                // Vector.toArray returns Object[], so the elements are copied into a String[] to
                // fit the list fields.
                System.arraycopy(output, 0, buffer, 0, buffer.length);

                if (listNum==1){
                    a = buffer;
                } else if (listNum==2) {
                    b = buffer;
                } else if (listNum==3) {
                    c = buffer;
                }

            }
        }
    }

}
