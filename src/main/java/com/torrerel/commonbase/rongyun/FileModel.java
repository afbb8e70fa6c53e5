/*
 * Serializable file description built either from a local path or from a name and URL. The fields
 * a constructor does not take stay null.
 */
package com.torrerel.commonbase.rongyun;

import java.io.Serializable;

public class FileModel implements Serializable {
    public String filePath;
    public String name;
    public String fileUrl;


    public FileModel( String filePath){
        this.filePath=filePath;
    }
    public FileModel( String name,String fileUrl){
        this.name = name;
        this.fileUrl = fileUrl;
    }
}
