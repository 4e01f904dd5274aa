/*
 * Tracks a score and a cyclic step index, both driven by a lookup grid loaded from a text file.
 * configure must run first to size and fill the grid, and initTable must run before any call that
 * reaches the table. update then samples the grid at the current second and screen position, and
 * turns the cell's code into changes to the score, cooldown, step or pause state. All state is
 * static and shared by every caller.
 */
package com.selririx.bluray.jivescript.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.media.Time;

public class PlaybackTracker {
	static int cycleLength = 0, index = 0, cooldown = 0, score = 0, depth = 0, columns = 0, rows = 0;
	/**
	 * Indexed [layer][row][column]; update picks the layer by whole seconds of playback time.
	 */
	static int[][][] grid;
	static int lastResult;
	static Time currentTime;
	static int target;
	static boolean paused, ready;
	static int[][] table;

	public static void configure(int gridDepth, int gridColumns, int gridRows, String fileName)
	{
		depth = gridDepth;
		columns = gridColumns;
		rows = gridRows;
		grid = new int[depth][rows][columns];
		try {
			// An IOException is only printed, so any cells not yet read stay at 0.
			loadGrid(fileName);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		cycleLength = 0;
		index = 0;
		cooldown = 0;
		score = 0;
		paused = false;
		ready = false;
	}
	
	public static void initTable(int number)
	{
		cycleLength = number;
		table = new int[number][1];
		for(int i=0;i<cycleLength;i++)
		{
			table[i][0] = 0;
		}
		// This needs number to be at least 2, or index 1 is out of range.
		table[1][0] = 2;
	}

	private static void advance()
	{
		index++;
		if(index >= cycleLength)
		{
			index = 0;
		}		
		// The score's sign flips on every step except one that lands on index 2.
		if(index != 2)
		{
			score *= -1;
		}
	}
	
	private static void setCooldown(int wait)
	{
		cooldown = wait;
	}
	
	public static void setTarget(int _target)
	{
		target = _target;
		setCooldown(target);
	}
	
	public static void setTableValue(int position, int value)
	{
		table[position][0] = value;
	}
	
	private static void advanceEntry()
	{
		int value = getCurrentValue();
		value++;
		if(value >= readCurrentValue())
		{
			table[getIndex()][0] = 0;
		}

	}
	
	private static int readCurrentValue()
	{
		int value = table[getIndex()][0];
		return value;
	}

	public static int getCurrentValue()
	{
		return table[getIndex()][0];
	}
	
	public static int getDigit(int digit)
	{
		// For a score of -247, the hundreds are -2, the tens are (-247+200)/10 = -4 and the units
		// are -7, so abs returns 2, 4 and 7.
		int factor = 0;
		if(digit == 1)
		{
			factor = (score/100);
		}
		if(digit == 2)
		{
			factor = ((score-(score/100)*100)/10);
		}
		if(digit == 3)
		{
			factor = (score - (score/10)*10);
		}
		return Math.abs(factor);
	}
	
	public static int getCooldown()
	{
		return cooldown;
	}
	
	// Reads comma-separated grid values, one line per row of each layer.
	private static void loadGrid(String fileName) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(PathConfig.jarPath + "textFiles/" + fileName));
		String line = "";
		for(int d=0;d<depth;d++)
		{
			for(int r=0;r<rows;r++)
			{
				line = reader.readLine();
				StringTokenizer st = null;
				try
				{
					st = new StringTokenizer(line,",");
				}
				catch(RuntimeException e)
				{
					e.printStackTrace();
				}
				for(int c=0;c<columns;c++)
				{
					// A line with too few tokens leaves its remaining cells at 0.
					if(st.hasMoreTokens())
					{
						grid[d][r][c] = Integer.parseInt(st.nextToken());
					}
				}
			}
		}
		reader.close();
	}
	
	private static int gridValue(int depth, int column, int row)
	{
		return grid[depth][row][column];
	}

	public static int getIndex()
	{
		return index;
	}
	
	public static void update(Time time, int x, int y)
	{
		setReady(false);
		try {
			// Pixels map to cells on a 1920x1080 frame: with 4 columns each cell spans 480 pixels,
			// so x=1000 gives column 2. Out-of-range lookups and zero divisors fall back to code
			// 1.
			lastResult = gridValue((int)time.getSeconds(), x/(1920/columns),y/(1080/rows));
		}
		catch(RuntimeException e) {
			lastResult = 1;
			e.printStackTrace();
		}
		if(cooldown>0)
		{
			cooldown--;
			// Only while cooldown lasts do codes -1, 0 and 1 add to the score.
			if(lastResult < 2 && lastResult > -2)
			{
				score += lastResult;
			}
		}
		if(lastResult == 2)
		{
			setCooldown(target);
			setReady(true);
		}
		if(lastResult == 3)
		{
			advance();
		}
		if(lastResult == 4)
		{
			advanceEntry();
		}			
		//pause
		if(lastResult == 5)
		{
			setPaused(true);
			score = 0;
			cooldown = 0;
			index = 0;
		}
		else
		{
			setPaused(false);
		}

		// Keeps the score at or below 0 away from index 0, and at or above 0 at index 0.
		if(index != 0)
		{
			if(score > 0)
			{
				score = 0;
			}
		}
		else
		{
			if(score < 0)
			{
				score = 0;
			}
		}
		
	}

	private static void setPaused(boolean pause) {
		paused = pause;
	}

	public static boolean isPaused()
	{
		return paused;
	}

	public static boolean isReady()
	{
		return ready;
	}
	
	private static void setReady(boolean value)
	{
		ready = value;
	}
}
