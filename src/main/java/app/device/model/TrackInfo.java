package app.device.model;

/**
 * One comment of a feed post (a row of NLQ_COMMENT): artist / album = author uid and comment id
 * (ActivityShuaiKe and ActivityNewMsgPlDetail store them the other way round), duration = reply
 * target uid, year = ":" + text, comment = target name, genre = author name, title = post id.
 */
public class TrackInfo {
    private String artist;
    private String duration;
    private String year;
    private String comment;
    private String genre;
    private String album;
    private String title;

    public void setArtist(String artist) { this.artist = artist; }
    public void setDuration(String duration) { this.duration = duration; }
    public void setYear(String year) { this.year = year; }
    public void setComment(String comment) { this.comment = comment; }
    public void setGenre(String genre) { this.genre = genre; }
    public void setAlbum(String album) { this.album = album; }
    public void setTitle(String title) { this.title = title; }
}
