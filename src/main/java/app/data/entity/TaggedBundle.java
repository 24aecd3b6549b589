package app.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One image bucket (folder) of the device's gallery: its name, the number of its images, and the
 * images (SettingsSnapshot).
 */
public class TaggedBundle {

	public String name;

	public int imageCount;

	public List<SettingsSnapshot> images = new ArrayList<SettingsSnapshot>();
}
