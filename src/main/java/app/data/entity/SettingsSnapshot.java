package app.data.entity;

import java.io.Serializable;

/**
 * One image of the device's gallery, as the photo picker lists it: key is the path of its
 * thumbnail (null when the gallery has none), value the path of the image itself, dirty whether it
 * is selected in the picker.
 */
public class SettingsSnapshot implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;

	public String value;

	public boolean dirty = false;
}
