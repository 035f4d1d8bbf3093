/*
 * Holds an integer format id, and equality and hash code compare only that id.
 */
package com.zendenix.youtube.player;

public class Format {
	protected int mId;

    public Format(String formatString) {
        // Takes the number before the first slash, so "18/640x360" gives 18; a non-numeric first
        // part throws NumberFormatException.
        mId = Integer.parseInt(formatString.split("/")[0]);
    }

    public Format(int id) {
        mId = id;
    }

	
	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Format && ((Format)o).mId == mId ;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
