package model;

import crypto.AppSettings;

/**
 * Holds id, account and acc either plain or encrypted, depending on which getEncrypted or
 * getDecrypted call ran last.
 */
public final class Account {
    private AppSettings cipherUtils;
    private Integer id;
    private String account;
    private String acc;

    /**
     * id, account and acc stay null until set.
     */
    public Account() {
        this.cipherUtils = new AppSettings();
    }

    public Account(Integer id, String account, String acc) {
        this.cipherUtils = new AppSettings();
        this.id = id;
        this.account = account;
        this.acc = acc;
    }

    public final Integer getAccountId() {
        return this.id;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    // Replaces the stored account with its encrypted form and returns it.
    public final String getEncryptedAccount() {
        try {
            this.account = this.cipherUtils.encrypt(this.account);
        } catch (Exception e) {
            // If encrypt or decrypt throws, the field keeps its previous value and that value is
            // returned.
        }
        return this.account;
    }

    public final void setAcc(String acc) {
        this.acc = acc;
    }

    // Replaces the stored account with its decrypted form and returns it.
    public final String getDecryptedAccount() {
        try {
            this.account = this.cipherUtils.decrypt(this.account);
        } catch (Exception e) {
        }
        return this.account;
    }

    // Replaces the stored acc with its encrypted form and returns it.
    public final String getEncryptedAcc() {
        try {
            this.acc = this.cipherUtils.encrypt(this.acc);
        } catch (Exception e) {
        }
        return this.acc;
    }

    // Replaces the stored acc with its decrypted form and returns it.
    public final String getDecryptedAcc() {
        try {
            this.acc = this.cipherUtils.decrypt(this.acc);
        } catch (Exception e) {
        }
        return this.acc;
    }

    @Override
    public final String toString() {
        // Prints the fields in whatever state they are in, encrypted or plain.
        return "Account [id=" + this.id + ", account=" + this.account + ", acc=" + this.acc + "]";
    }
}
