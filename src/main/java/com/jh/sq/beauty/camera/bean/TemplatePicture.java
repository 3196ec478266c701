/*
 * Holds one template picture whose source is either a local resource id or a remote URL, plus a
 * selection flag. Each constructor sets only one source and leaves the other null.
 */
package com.jh.sq.beauty.camera.bean;

public class TemplatePicture {

    /**
     * 本地图片资源
     */
    private Integer resourceUrl;

    /**
     * 远程url
     */
    private String url;

    /**
     * This is a boxed Boolean, so setSelect(null) is accepted and getSelect may then return null.
     */
    private Boolean isSelect = false;

    public TemplatePicture(Integer res) {
        this.resourceUrl = res;
    }

    public TemplatePicture(String url) {
        this.url = url;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
