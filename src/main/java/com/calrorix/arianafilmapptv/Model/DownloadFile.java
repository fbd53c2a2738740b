/*
 * Describes one row of a local SQLite table. The constants name the table and its columns,
 * CREATE_TABLE joins them into the schema statement, and the instance fields carry one row's
 * values.
 */
package com.calrorix.arianafilmapptv.Model;

public class DownloadFile {

    public static final String TABLE_NAME = "Downloads";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LINKS = "links";
    public static final String COLUMN_DownID = "download_id";


    private int id ;
    private String links;
    private int download_id ;

    /**
     * Concatenates to CREATE TABLE Downloads(id INTEGER PRIMARY KEY AUTOINCREMENT,links
     * TEXT,download_id INTEGER), so renaming any COLUMN_ constant changes this schema as well.
     */
    public static final String CREATE_TABLE ="CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_LINKS
            + " TEXT," + COLUMN_DownID + " INTEGER"
            + ")";

    // default constructor
    public DownloadFile() {

    }

    // constructor
    public DownloadFile(int id, String links, int downloadId ) {
        this.id = id;
        this.links = links;
        this.download_id = downloadId;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public int getDownloadId() {
        return download_id;
    }

    public void setDownloadId(int downloadId) {
        download_id = downloadId;
    }


}
