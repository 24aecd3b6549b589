package app.device.model;

/**
 * One image of a feed post (a row of nlq_imgs): title = post id, url = image name, pages = width,
 * version = height, size = the NO column.
 */
public class DeviceInfo {
    private String title;
    private String url;
    private int pages;
    private int version;
    private int size;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
