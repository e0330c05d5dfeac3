/*
 * Read-only template: id, name, ratio, size text, whether pages may be added, a mask image,
 * preview images and its ordered pages. No setters exist, so every value is only read back through
 * the getters.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A template of a product: its pages and preview images.
 */
public class Templet extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private float ratio;
    private String size;
    private boolean canAddPage;
    private Image maskImage;
    private List<Image> previewImages;
    private List<TempletPage> pages;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getRatio() {
        return ratio;
    }

    public String getSize() {
        return size;
    }

    public boolean isCanAddPage() {
        return canAddPage;
    }

    public Image getMaskImage() {
        return maskImage;
    }

    public List<Image> getPreviewImages() {
        return previewImages;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change this template.
     */
    public List<TempletPage> getPages() {
        return pages;
    }
}
