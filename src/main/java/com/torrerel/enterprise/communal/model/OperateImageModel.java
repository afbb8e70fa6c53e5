/*
 * Wraps one picture URL behind a getter that never returns null.
 */
package com.torrerel.enterprise.communal.model;

public class OperateImageModel {


    private String publicityPic; //图片url

    /**
     * Both null and the literal text "null" come back as an empty string, so callers can test with
     * isEmpty alone.
     */
    public String getPublicityPic() {
        if (publicityPic == null || publicityPic.equals("null")) {
            return "";
        }
        return publicityPic;
    }

    public void setPublicityPic(String publicityPic) {
        this.publicityPic = publicityPic;
    }
}
