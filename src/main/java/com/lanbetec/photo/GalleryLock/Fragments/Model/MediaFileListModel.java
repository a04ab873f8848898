/*
 * Carries one scanned media file, or a date header row, with its paths, size, creation time, type
 * and selection state. It is Parcelable so that a whole list can travel in a Bundle, as the file
 * scan results do. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types. Any field added to one must be added at the same place in the
 * other, or every later field is read misaligned.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One media file of a scan, or a date header row of a list (headerItem).
 */
public class MediaFileListModel implements Parcelable {
    /**
     * Every field starts as null, 0 or false until a setter runs.
     */
    private String fileName;
    private String filePath;
    private String parentDirectory;
    private String parentDirectoryPath;
    /**
     * fileSize keeps a text form of the size, while fileSizeLong keeps the number.
     */
    private String fileSize;
    private long fileSizeLong;
    private String fileCreatedTime;
    private Date fileCreatedTimeDate;
    private String fileType;
    private boolean headerItem;
    private String headerTitle;
    private boolean selected;

    public MediaFileListModel() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected MediaFileListModel(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        fileSize = in.readString();
        fileSizeLong = in.readLong();
        fileCreatedTime = in.readString();
        // Long.MIN_VALUE marks a missing date: a null date is written as MIN_VALUE and read back
        // as null here.
        long date = in.readLong();
        fileCreatedTimeDate = date == Long.MIN_VALUE ? null : new Date(date);
        fileType = in.readString();
        // A boolean travels as one byte, and any non-zero byte reads as true.
        headerItem = in.readByte() != 0;
        headerTitle = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeString(fileSize);
        dest.writeLong(fileSizeLong);
        dest.writeString(fileCreatedTime);
        // Parcel has no field for a null Date, so null goes out as the Long.MIN_VALUE marker that
        // the constructor turns back into null.
        dest.writeLong(fileCreatedTimeDate == null ? Long.MIN_VALUE : fileCreatedTimeDate.getTime());
        dest.writeString(fileType);
        // Written as 1 for true and 0 for false, to match the != 0 test on reading.
        dest.writeByte((byte) (headerItem ? 1 : 0));
        dest.writeString(headerTitle);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild models from a Parcel, for example when a Bundle list is read
     * back, and it needs this exact public static field name.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            return new MediaFileListModel[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSizeLong() {
        return fileSizeLong;
    }

    public void setFileSizeLong(long fileSizeLong) {
        this.fileSizeLong = fileSizeLong;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public Date getFileCreatedTimeDate() {
        return fileCreatedTimeDate;
    }

    public void setFileCreatedTimeDate(Date fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
