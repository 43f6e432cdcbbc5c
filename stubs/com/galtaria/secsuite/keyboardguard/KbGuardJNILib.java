// Stands for the native keyboard guard KbGuardJNILib behind the safe keyboard. This stand-in keeps
// the typed characters in memory and reports their length, their complexity and whether they pass
// the length and pattern rules. It holds no licence: setLicense always refuses, and without a
// licence it takes no public key or protocol and gives no encrypted result, checksum or protocol
// ("", with the error code NO_LICENSE).
package com.galtaria.secsuite.keyboardguard;

import android.content.Context;

public class KbGuardJNILib {
    private static final String NO_LICENSE = "NO_LICENSE";
    /** verify(): passes, wrong length, does not match the pattern. */
    private static final int VERIFY_OK = 0;
    private static final int VERIFY_LENGTH = 1;
    private static final int VERIFY_PATTERN = 2;

    private final StringBuilder chars = new StringBuilder();
    private int minLength;
    private int maxLength = Integer.MAX_VALUE;
    private String regex;

    public KbGuardJNILib(Context context, String name) {
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void pushPwdChar(String c) {
        chars.append(c);
    }

    public void popPwdChar() {
        if (chars.length() > 0) {
            chars.setLength(chars.length() - 1);
        }
    }

    public void setPwdEidtextClear() {
        chars.setLength(0);
    }

    public int getLength() {
        return chars.length();
    }

    /** How many kinds of character (digit, lower case, upper case, other) the input holds, 0-4. */
    public int getComplexLevel() {
        String s = chars.toString();
        int level = 0;
        for (String kind : new String[]{".*[0-9].*", ".*[a-z].*", ".*[A-Z].*", ".*[^0-9a-zA-Z].*"}) {
            if (s.matches(kind)) {
                level++;
            }
        }
        return level;
    }

    public int verify() {
        if (chars.length() < minLength || chars.length() > maxLength) {
            return VERIFY_LENGTH;
        }
        if (regex != null && !chars.toString().matches(regex)) {
            return VERIFY_PATTERN;
        }
        return VERIFY_OK;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setDictFilter(String filter) {
    }

    public void setAlgorithmMode(int mode) {
    }

    public void setNonce(String nonce) {
    }

    public boolean setLicense(String license) {
        return false;
    }

    public boolean setpublicKeyDER(String publicKeyDER) {
        return false;
    }

    public boolean syncKBProtocol(String protocol) {
        return false;
    }

    public String getEncResult() {
        return "";
    }

    public String getChecksum(int type) {
        return "";
    }

    public String getKbProtocol() {
        return "";
    }

    public String getLastErrorCode() {
        return NO_LICENSE;
    }

    public long getVersion() {
        return 1;
    }

    public void dispose() {
        chars.setLength(0);
    }
}
