package com.drarero.mobile.siar.list;

/**
 * A crop or crop group offered when adding a crop.
 */
public class CultivoGenericoDetails {

	private int id;
	private String name;
	/**
	 * Not a URL but a drawable name, looked up by imageOf; an unknown name shows the app icon
	 * instead.
	 */
	private String imageUrl;
	private boolean lenioso;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/** Name of the crop's drawable. */
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

	public boolean getLenioso() { return lenioso; }
	public void setLenioso(boolean lenioso) { this.lenioso = lenioso; }
}
