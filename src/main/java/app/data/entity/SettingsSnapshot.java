package app.data.entity;

import java.io.Serializable;

/**
 * One image of the device's gallery, as the photo picker lists it: the path of its thumbnail
 * (null when the gallery has none), the path of the image itself, and whether it is selected in
 * the picker.
 */
public class SettingsSnapshot implements Serializable {

	private static final long serialVersionUID = 1L;

	public String thumbnailPath;

	public String imagePath;

	public boolean selected = false;
}
