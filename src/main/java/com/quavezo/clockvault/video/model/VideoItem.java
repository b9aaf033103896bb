package com.quavezo.clockvault.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video record passed through a Parcel; isSelected is never written, so an item read back always
 * starts unselected.
 */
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
						return new VideoItem(parcel, null);
					}

					public VideoItem[] newArrayOf(int i)
					{
						return new VideoItem[i];
					}

					public VideoItem createFromParcel(Parcel parcel)
					{
						return readFromParcel(parcel);
					}

					public VideoItem[] newArray(int i)
					{
						return newArrayOf(i);
					}
				};
	}

	public VideoItem(long id, String name, String path, boolean isSelected,long size)
	{
		this.isSelected = false;
		this.id = id;
		this.name = name;
		this.path = path;
		this.size=size;
		this.isSelected = isSelected;
	}

	private VideoItem(Parcel parcel)
	{
		isSelected = false;
		id = parcel.readLong();
		name = parcel.readString();
		path = parcel.readString();
		size = parcel.readLong();
	}

	VideoItem(Parcel parcel, String s)
	{
		this(parcel);
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor: id, name, path, size. Changing one side alone
	 * misreads every later field.
	 */
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(path);
		parcel.writeLong(size);
	}
}
