package api;

public class RequestHeader {

	/*
	 * Members
	 */

	// * Int. Version Number
	private int version = 1;
	
	// * Str. UUID
	private String uuid = null;
	
	// * Str. Longitude
	private String lon = null;
	
	// * Str. Latitude
	private String lat = null;
	
	// * Str. CAPTCHA Code
	private String capt = null;

	/*
	 * Ctor
	 */

	public RequestHeader(){

	}
	
	/*
	 * Getters/Setters
	 */

	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getLon() {
		return lon;
	}
	
	public void setLon(String lon) {
		this.lon = lon;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getCapt() {
		return capt;
	}
	
	public void setCapt(String capt) {
		this.capt = capt;
	}
	
}
