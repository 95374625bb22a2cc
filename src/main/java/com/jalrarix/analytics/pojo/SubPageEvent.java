/*
 * Adds the id of a parent page event, stored as a long, to a page event. Its Parcel form is
 * PageEvent's followed by that id. The Parcel constructor reads the id back from the same place,
 * so the write and read sides must stay in step.
 */
package com.jalrarix.analytics.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SubPageEvent extends PageEvent implements Parcelable
{
	private final static String TAG = SubPageEvent.class.getSimpleName();
	private final static boolean DEBUG = true;

	public SubPageEvent(long uuid, String pageName,long parentPageEventID,
			String contextId, int pageNation)
	{
		super(uuid, pageName, contextId, pageNation);
		mParentPageEventID = parentPageEventID;
	}
	
	public SubPageEvent(long uuid, String pageName,long parentPageEventID)
	{
		super(uuid, pageName);
		mParentPageEventID = parentPageEventID;
	}

	public SubPageEvent(Parcel in)
	{
		super(in);
		// Has to come after super(in), because writeToParcel writes the parent id after everything
		// the superclass writes.
		mParentPageEventID = in.readLong();
	}

	private long mParentPageEventID;

	public long getParentPageEventID()
	{
		return mParentPageEventID;
	}

	public void setParentPageEventID(long parentPageEventID)
	{
		this.mParentPageEventID = parentPageEventID;
	}

	public static final Parcelable.Creator<SubPageEvent> CREATOR = new Parcelable.Creator<SubPageEvent>()
	{

		@Override
		public SubPageEvent createFromParcel(Parcel source)
		{
			return new SubPageEvent(source);
		}

		@Override
		public SubPageEvent[] newArray(int size)
		{
			return new SubPageEvent[size];
		}

	};

	@Override
	public int describeContents()
	{
		Log.v(TAG, "describeContents()");
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Log.v(TAG, "writeToParcel()");
		super.writeToParcel(dest, flags);
		// Appended last; the Parcel constructor reads it last.
		dest.writeLong(mParentPageEventID);
	}

	@Override
	public String toString()
	{
		// Starts with a newline and the class name, then the superclass text with the parent id
		// after it.
		return "\n"+TAG+" ["+ super.toString()+ "mParentPageEventID=" + mParentPageEventID + "]";
	}
}
