package net.ixvilix.client.iwalker.widget;

/**
 * Called only with a non-null region name, after a touch landed inside a known region.
 */
public interface RegionSelectListener {
	/**
	 * 选择某个地区的回调
	 * @param cityName 地区名字
	 * @param keyName  key名字
	 */
	public void onRegionSelected(String cityName, String keyName);
}
