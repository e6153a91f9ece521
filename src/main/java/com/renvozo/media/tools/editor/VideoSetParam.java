/*
 * Holds parameters for a strip. setStripParams records input, output and type, which
 * VideoEditer.strip reads back through getInFile, outFile and stripType. The import constants 0
 * through 3 follow the ordinal order of the MTVideoImportSizeMode values.
 */
package com.renvozo.media.tools.editor;

import android.util.Log;

import java.util.ArrayList;

public class VideoSetParam {
	private final String tag = "VideoSetParm";

    public final int importMaxSize = 0;
    public final int importMinSize = 1;
    public final int importMinSizeMultiple16 = 2;
    public final int importFree = 3;
	
	public final int optionZero = 0;
	public final int optionOne = 1;

	private String inFile;
	String outFile;

	public int stripType = 0;
	int optionB = 0;
	int optionC = 0;
	int optionD = 0;
	int optionE = 0;
	double optionF = 0;
	/**
	 * Defaults to Double.MAX_VALUE rather than 0, unlike the other options.
	 */
	double optionG = Double.MAX_VALUE;
	public int extraOption = 0;

	ArrayList<Object> inputObjects = new ArrayList<Object>(2);
	ArrayList<String> inputNames = new ArrayList<String>(2);

    public String getInFile() {
        return inFile;
    }

	/**
	 * Overwrites all three fields on each call, storing null as given.
	 */
	public void setStripParams(String aInVideo, String aOutVideo, int type) {
		inFile = aInVideo;
		outFile = aOutVideo;
		stripType = type;
		Log.v(tag, "Strip type infile " + inFile + " outfile " + outFile);
	}
}
