/*
 * Lists the cache states of a Track, each with a one-character symbol, an AWT color and a matching
 * HTML color name for display.
 */
package jc.jnetplayer2.client.track;

import java.awt.Color;

public enum TrackCacheState {

	INACTIVE	("/",	Color.GRAY,		"gray"), 
	LOADING		("l",	Color.YELLOW,	"yellow"), 
	LOADED		("L",	Color.GREEN,	"green"), 
	PLAYING		("P",	Color.BLUE,		"blue"), 
	DISCARDING	("d",	Color.ORANGE,	"orange"), 
	/**
	 * Shares INACTIVE's gray, so the two differ only by symbol.
	 */
	DISCARDED	("D",	Color.GRAY,		"gray"), 
	EXCEPTION	("E",	Color.RED,		"red")
	
	;
	
	private final Color mColor;
	private final String mSymbol;
	private final String mHtmlColorName;

	TrackCacheState(String pSymbol, Color pColor, String pHtmlColorName) {
		mSymbol = pSymbol;
		mColor 	= pColor;
		mHtmlColorName 	= pHtmlColorName;
	}

	public String getSymbol() {
		return mSymbol;
	}

	public Color getColor() {
		return mColor;
	}
	
	public String getHtmlColorName() {
		return mHtmlColorName;
	}
}
