/*
 * Holds twenty-one contact and personal strings for one profile, each stored exactly as passed to
 * its setter with no parsing or validation. Reads differ by field: getNickname, getAddress,
 * getCity and getState turn a value that CommonUtils.isEmpty reports empty into an empty string,
 * while the other getters return the stored value as is, null included. Getters and setters are
 * interleaved rather than grouped by field, so look up each accessor by name when changing a
 * field.
 */
package model;

import util.CommonUtils;

public final class Profile {
    private String address;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phone;
    private String email;
    private String fax;
    private String website;
    private String company;
    private String title;
    private String department;
    private String street;
    private String district;
    private String region;
    private String remark;
    private String note;
    private String memo;
    private String birthday;
    private String gender;
    private String nickname;

    /**
     * Birthday is kept as free text; nothing here parses or checks it as a date, so callers get
     * back exactly what setBirthday stored, or null.
     */
    public final String getBirthday() {
        return this.birthday;
    }

    public final void setGender(String str) {
        this.gender = str;
    }

    /**
     * Display code can use the nickname without a null check; the stored field is not changed by
     * this read.
     */
    public final String getNickname() {
        return CommonUtils.isEmpty(this.nickname) ? "" : this.nickname;
    }

    public final void setRemark(String str) {
        this.remark = str;
    }

    /**
     * Same empty-to-"" rule as getNickname, applied to the address.
     */
    public final String getAddress() {
        return CommonUtils.isEmpty(this.address) ? "" : this.address;
    }

    public final void setNote(String str) {
        this.note = str;
    }

    /**
     * Same empty-to-"" rule as getNickname.
     */
    public final String getCity() {
        return CommonUtils.isEmpty(this.city) ? "" : this.city;
    }

    public final void setMemo(String str) {
        this.memo = str;
    }

    public final String getState() {
        return CommonUtils.isEmpty(this.state) ? "" : this.state;
    }

    public final void setBirthday(String str) {
        this.birthday = str;
    }

    /**
     * Unlike getAddress and getCity, this and the remaining plain getters pass null straight
     * through, so callers must check before using the value.
     */
    public final String getZipCode() {
        return this.zipCode;
    }

    public final void setNickname(String str) {
        this.nickname = str;
    }

    public final String getCountry() {
        return this.country;
    }

    /**
     * Setting null or an empty value is allowed; getAddress will then read it back as "".
     */
    public final void setAddress(String str) {
        this.address = str;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setCity(String str) {
        this.city = str;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setState(String str) {
        this.state = str;
    }

    public final String getFax() {
        return this.fax;
    }

    public final void setZipCode(String str) {
        this.zipCode = str;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setCountry(String str) {
        this.country = str;
    }

    public final String getCompany() {
        return this.company;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final void setFax(String str) {
        this.fax = str;
    }

    public final String getStreet() {
        return this.street;
    }

    public final void setWebsite(String str) {
        this.website = str;
    }

    public final String getDistrict() {
        return this.district;
    }

    public final void setCompany(String str) {
        this.company = str;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setDepartment(String str) {
        this.department = str;
    }

    public final void setStreet(String str) {
        this.street = str;
    }

    public final void setDistrict(String str) {
        this.district = str;
    }

    public final void setRegion(String str) {
        this.region = str;
    }
}
