/*
 * Describes a video entry by id, name, path, size and a selection flag, and can be passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must use
 * the same field order: id, name, path, size. isSelected is never written, so an item rebuilt from
 * a parcel always comes back unselected. CREATOR's two standard methods delegate to helper methods
 * of its own.
 */
package com.quavezo.clockvault.video.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable
{

	public static final Creator<VideoItem> CREATOR;

	public long id,size;
	public String name;
	public String path;
	public boolean isSelected;

	static
	{
		CREATOR = new Creator<VideoItem>()
				{

					public VideoItem readFromParcel(Parcel parcel)
					{
						return new VideoItem(parcel);
					}

					public VideoItem[] newArrayOf(int size)
					{
						return new VideoItem[size];
					}

					public VideoItem createFromParcel(Parcel parcel)
					{
						return readFromParcel(parcel);
					}

					public VideoItem[] newArray(int size)
					{
						return newArrayOf(size);
					}
				};
	}

	public VideoItem(long id, String name, String path, boolean isSelected,long size)
	{
		this.id = id;
		this.name = name;
		this.path = path;
		this.size=size;
		this.isSelected = isSelected;
	}

	private VideoItem(Parcel parcel)
	{
		// The flag is not part of the parcel, so it is reset here, not read.
		isSelected = false;
		id = parcel.readLong();
		name = parcel.readString();
		path = parcel.readString();
		size = parcel.readLong();
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * This order must match the private constructor exactly, because Parcel reads values back by
	 * position, not by name.
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(path);
		parcel.writeLong(size);
	}
}
