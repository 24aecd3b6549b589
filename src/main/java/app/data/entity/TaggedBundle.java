package app.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One image bucket (folder) of the device's gallery: label is its name, priority the number of
 * its images, items the images (SettingsSnapshot).
 */
public class TaggedBundle {

	public String label;

	public int priority;

	public List<SettingsSnapshot> items = new ArrayList<SettingsSnapshot>();
}
