package app.device.model;

import java.util.List;

/**
 * One feed post as the feed screens show it (ActivityShuaiKe, ActivityShuaiKeUid,
 * ActivityNewMsgPlDetail). The field names are reused: name = post id, avatarUrl = text, age = 0
 * when the text is shown cut and 1 when whole, nickname = time label in ActivityShuaiKe (first
 * image name in ActivityShuaiKeUid), bio = time label in the other two, phone = author name, email
 * = author avatar url, city = author uid, street = up_status, zipCode = NO, tags = images
 * (DeviceInfo), groups = likes (ServerEndpoint), photos = comments (TrackInfo), country = the likes
 * and comments HTML.
 */
public class UserProfile {
    private String name;
    private String avatarUrl;
    private int age;
    private String nickname;
    private String bio;
    private String phone;
    private String email;
    private String city;
    private String street;
    private String zipCode;
    private List tags;
    private List groups;
    private List photos;
    private String country;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public List getTags() { return tags; }
    public void setTags(List tags) { this.tags = tags; }
    public List getGroups() { return groups; }
    public void setGroups(List groups) { this.groups = groups; }
    public List getPhotos() { return photos; }
    public void setPhotos(List photos) { this.photos = photos; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
}
