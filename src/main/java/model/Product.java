/*
 * Carries ten string properties of one product, each written and read through its own accessor
 * with no validation. Only getBrand and getColor differ: they return an empty string when
 * CommonUtils.isEmpty reports the field empty. Every other getter returns the stored value as is,
 * null included, so callers must check those before use.
 */
package model;

import util.CommonUtils;

public final class Product {
    private String serialNumber;
    private String model;
    private String brand;
    private String color;
    private String size;
    private String weight;
    private String material;
    private String grade;
    private String origin;
    private String batch;

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final void setSerialNumber(String str) {
        this.serialNumber = str;
    }

    public final String getModel() {
        return this.model;
    }

    public final void setModel(String str) {
        this.model = str;
    }

    /**
     * The field itself keeps whatever was set; only this read is replaced by "" when
     * CommonUtils.isEmpty reports it empty.
     */
    public final String getBrand() {
        return CommonUtils.isEmpty(this.brand) ? "" : this.brand;
    }

    public final void setBrand(String str) {
        this.brand = str;
    }

    /**
     * Same empty-to-"" rule as getBrand.
     */
    public final String getColor() {
        return CommonUtils.isEmpty(this.color) ? "" : this.color;
    }

    public final void setColor(String str) {
        this.color = str;
    }

    public final String getSize() {
        return this.size;
    }

    public final void setSize(String str) {
        this.size = str;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final void setWeight(String str) {
        this.weight = str;
    }

    public final String getMaterial() {
        return this.material;
    }

    public final void setMaterial(String str) {
        this.material = str;
    }

    public final String getGrade() {
        return this.grade;
    }

    public final void setGrade(String str) {
        this.grade = str;
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final void setOrigin(String str) {
        this.origin = str;
    }

    public final String getBatch() {
        return this.batch;
    }

    public final void setBatch(String str) {
        this.batch = str;
    }
}
