package app.device.model;

/**
 * The logged-in user, as the login tasks fill it from the server's answer and ImoreApp from the
 * USR row: label = uid, description = nick, category = the "at" token, author = isn,
 * count = st (start, in minutes), tag = cicc (the chosen version), source = isu (new-user flag),
 * enabled = ciccon.
 */
public class ContentItem {
    private String label;
    private String description;
    private String category;
    private String author;
    private int count;
    private String tag;
    private String source;
    private String enabled;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getEnabled() { return enabled; }
    public void setEnabled(String enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return "1".equals(enabled); }

    /** The token that signs the user's requests, under each name the callers use. */
    public String getToken() { return category; }
    public String getUserId() { return category; }
    public String getMuid() { return category; }
    public String getUserCode() { return category; }
    public String getId() { return category; }

    public String getName() { return description; }
    public String getNickname() { return description; }
    public String getAccount() { return author; }
    public int getStartMinutes() { return count; }

    /** The chosen version (cicc) under the names the screens use. */
    public String getVersion() { return tag; }
    public String getVersionType() { return tag; }
    public String getBackgroundType() { return tag; }
    public String getType() { return tag; }

    /** The ciccon flag under the names the screens use. */
    public String getZtcFlag() { return enabled; }
    public String getStatus() { return enabled; }
    public String getUpdateFlag() { return enabled; }
    /**
     * ciccon is also the "on" flag the server sends with the user's team (mytm.on, stored beside
     * team_id); "0" means the team is fixed for the user: no team list, no join/exit actions.
     */
    public boolean isTeamHidden() { return "0".equals(enabled); }
    public boolean isJoined() { return "0".equals(enabled); }

    public String getNewUserFlag() { return source; }
    public void setNewUserFlag(String flag) { this.source = flag; }
    public String getIsNew() { return source; }
    public void setIsNew(String flag) { this.source = flag; }
}
