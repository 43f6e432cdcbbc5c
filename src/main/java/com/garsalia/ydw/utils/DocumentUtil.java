/*
 * Classifies file names into numeric type codes, maps those codes to MIME types for intents, and
 * formats byte counts as readable sizes. parseFileType tests a name against extension checks in a
 * fixed order and returns one of the FILE_TYPE_ constants, or -1 when the name is empty or has no
 * dot. getIntentType then turns that code into a MIME string.
 */
package com.garsalia.ydw.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.NumberFormat;

public class DocumentUtil {

    /**
     * Each pattern must match the whole name: at least one character, a dot, then one listed
     * extension at the very end, ignoring case.
     */
    public static final String REG_PICTURE = "(?i).+?\\.(jpg|jpeg|png|bmp|gif)";
    public static final String REG_AUDIO = "(?i).+?\\.(mp3|wav|ogg|wma|ape|flac|mp2|aac|m4a|m4r|arm)";
    public static final String REG_VIDEO = "(?i).+?\\.(mp4|flv|mov|wmv|rmvb|avi|mpeg|3gp|mpe|mkv|swf|mpg|vob|divx|asf)";
    public static final String REG_ZIP = "(?i).+?\\.(zip|rar|7z)";
    private static final String REG_WORD = "(?i).+?\\.(doc|docx|docm|dotx|dotm)";
    private static final String REG_EXCEL = "(?i).+?\\.(xls|xlsx|xlsm|xltx|xltm)";
    private static final String REG_PPT = "(?i).+?\\.(ppt|pptx|pptm|ppsm|potm)";

    public static final int FILE_TYPE_DOC_OR_DOCX = 1;
    public static final int FILE_TYPE_XLS_OR_XLSX = 2;
    public static final int FILE_TYPE_PPT_OR_PPTX = 3;
    public static final int FILE_TYPE_TXT = 4;
    public static final int FILE_TYPE_PDF = 5;
    public static final int FILE_TYPE_VIDEO = 6;
    public static final int FILE_TYPE_AUDIO = 7;
    public static final int FILE_TYPE_PICTURE = 8;
    public static final int FILE_TYPE_OTHER = 9;
    public static final int FILE_TYPE_ZIP = 10;

    public static final int ICON_SIZE_IM = 1;
    public static final int ICON_SIZE_CHOOSE = 2;
    public static final int ICON_SIZE_DOWN = 3;

    public static String fileSizeToFormatStr(int filesize) {
        String sizeStr = "0B";
        // Dividing by 1024 once gives kilobytes. Only a size of 0 stays in bytes, since any
        // positive size under 1024 shows as a fraction of a kilobyte; for example, 512 gives
        // 0.5KB.
        float fsize = (float) filesize / 1024;
        // The default-locale format adds grouping and the locale's decimal mark, and keeps at most
        // two fraction digits.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        if (fsize == 0) {
            sizeStr = filesize + "B";
        } else if (fsize < 1024) {
            sizeStr = nf.format(fsize) + "KB";
        } else {
            // Example: 5242880 bytes is 5120 KB, then 5 MB, so the result is 5MB; 1024 MB and
            // above divides once more into GB.
            fsize = fsize / 1024;
            if (fsize < 1024) {
                sizeStr = nf.format(fsize) + "MB";
            } else {
                sizeStr = nf.format(fsize / 1024) + "GB";
            }
        }

        return sizeStr;
    }

    @SuppressLint("DefaultLocale")
    public static int parseFileType(String fileName) {
        int fileType = -1;
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            // Lowercasing lets the endsWith checks below catch TXT and PDF; the patterns already
            // ignore case.
            fileName = fileName.toLowerCase();
            if (fileName.matches(REG_WORD)) {
                fileType = FILE_TYPE_DOC_OR_DOCX;
            } else if (fileName.matches(REG_EXCEL)) {
                fileType = FILE_TYPE_XLS_OR_XLSX;
            } else if (fileName.matches(REG_PPT)) {
                fileType = FILE_TYPE_PPT_OR_PPTX;
            } else if (fileName.endsWith("txt")) {
                fileType = FILE_TYPE_TXT;
            } else if (fileName.endsWith("pdf")) {
                fileType = FILE_TYPE_PDF;
            } else if (fileName.matches(REG_VIDEO)) {
                fileType = FILE_TYPE_VIDEO;
            } else if (fileName.matches(REG_AUDIO)) {
                fileType = FILE_TYPE_AUDIO;
            } else if (fileName.matches(REG_PICTURE)) {
                fileType = FILE_TYPE_PICTURE;
            } else if (fileName.matches(REG_ZIP)) {
                fileType = FILE_TYPE_ZIP;
            } else {
                fileType = FILE_TYPE_OTHER;
            }
        }
        return fileType;
    }

    public static String getIntentType(int FileType) {
        String type;
        switch (FileType) {
            case FILE_TYPE_DOC_OR_DOCX:
                type = "application/msword";
                break;
            case FILE_TYPE_XLS_OR_XLSX:
                type = "application/vnd.ms-excel";
                break;
            case FILE_TYPE_PPT_OR_PPTX:
                type = "application/vnd.ms-powerpoint";
                break;
            case FILE_TYPE_VIDEO:
                type = "video/*";
                break;
            case FILE_TYPE_AUDIO:
                type = "audio/*";
                break;
            case FILE_TYPE_PDF:
                type = "application/pdf";
                break;
            case FILE_TYPE_TXT:
                type = "text/plain";
                break;
            case FILE_TYPE_PICTURE:
                type = "image/*";
                break;
            case FILE_TYPE_ZIP:
                type = "application/*";
                break;
            default:
                type = "*/*";
                break;
        }
        return type;
    }
}
