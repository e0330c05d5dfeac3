/*
 * Mutable work being edited: id, name, the product and template ids it belongs to, ratio, size
 * text, whether pages may be added, a complete flag, a mask image and its list of pages. Unlike
 * the read-only template types, every field has both a getter and a setter, so a work can be
 * filled field by field and changed as editing goes on. Its ratio, size, page flag and mask image
 * mirror the same fields of a template.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A work being edited: the pages made from a template.
 */
public class Work extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String productId;
    private String templateId;
    private float ratio;
    private String size;
    private boolean canAddPage;
    private boolean complete;
    private Image maskImage;
    private List<WorkPage> pages;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isCanAddPage() {
        return canAddPage;
    }

    public void setCanAddPage(boolean canAddPage) {
        this.canAddPage = canAddPage;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Plain flag; nothing here checks the pages before it is set.
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Image getMaskImage() {
        return maskImage;
    }

    public void setMaskImage(Image maskImage) {
        this.maskImage = maskImage;
    }

    public List<WorkPage> getPages() {
        return pages;
    }

    /**
     * Keeps the list given, not a copy, so later changes to that list show in this work.
     */
    public void setPages(List<WorkPage> pages) {
        this.pages = pages;
    }
}
