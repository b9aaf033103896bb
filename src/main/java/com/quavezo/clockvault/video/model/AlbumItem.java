/*
 * Holds an album's display values: a count kept as text, a name and an image path. The constructor
 * stores its folderName argument as name, and every field has a getter and a setter.
 */
package com.quavezo.clockvault.video.model;

public class AlbumItem {

	String count;
	String name;
	String image;

	public AlbumItem(String count, String folderName, String imagePath) {
		this.count = count;
		this.name = folderName;
		this.image= imagePath;
	}

	public String getCount() {
		return count;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setImage(String image) {
		this.image=image;
	}

	public void setName(String name) {
		this.name = name;
	}
}
