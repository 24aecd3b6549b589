/*
 * Holds three independent strings, key, value and label, each set and read back unchanged through
 * plain accessors; nothing is checked or defaulted, so unset fields read null.
 */
package model;

public final class Label {
    private String key;
    private String value;
    private String label;

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String str) {
        this.label = str;
    }
}
