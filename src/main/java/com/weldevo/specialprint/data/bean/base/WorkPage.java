/*
 * Models one page of a work, holding its template ids, its cut areas and its stickers, plus a
 * cached thumbnail bitmap, thumbnail areas, a check flag and a size. equalPage compares two pages
 * by template media id and by their cut areas and stickers, in order. canThumbRendered decides
 * whether the page has any content to draw. clonePage and copy build a new page and copy its
 * elements through each element's own copy(rate). The two methods differ only in which cut areas
 * they keep, and neither carries over the thumbnail state, page images or the parked cut areas.
 */
package com.weldevo.specialprint.data.bean.base;

import android.graphics.Bitmap;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import com.weldevo.specialprint.ui.views.layer.StickerArea;
import com.weldevo.specialprint.ui.views.layer.ThumbArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 作品的页
 */
public class WorkPage extends BaseBean {
    
    private String id;
    private List<PageImage> pageImages;
    private Image image;
    private String templatePageMediaId;
    private String templatePageId;
    /**
     * Order matters here, because equalPage compares these areas by position.
     */
    private List<CutArea> cutAreas;
    /** 暂时丢下的剪裁 */
    private List<CutArea> cutAreasTemp;
    /** 贴纸 */
    private List<StickerArea> stickers;
    private boolean addedPage;
    /**  加价 */
    private float addPrice;
    /** 页的编辑页缩略显示图 */
    public Bitmap thumbnailBitmap;
    /** 缩略图区域 */
    public List<ThumbArea> thumbAreas = new ArrayList<ThumbArea>();
    /** 本页是否被选中 */
    public boolean check;
    /** 页的宽, 高 */
    public int width;
    /**
     * Like width, it is a plain public field that neither copy method carries over.
     */
    public int height;
    
    /**
     * Expects a non-null page. Only the template media id, the cut areas and the stickers are
     * compared, so pages whose id, image or price differ can still be equal.
     */
    public boolean equalPage(WorkPage workPage) {
        if (!UtilString.equalStr(templatePageMediaId, workPage.getTemplatePageMediaId())) {
            return false;
        }
        // Each area is compared with the one at the same index, so the same areas in a different
        // order count as unequal.
        if (UtilList.getCount(cutAreas) == UtilList.getCount(workPage.getCutAreas())) {
            for (int i = 0; i < UtilList.getCount(cutAreas); i++) {
                if (!cutAreas.get(i).equalCutArea(workPage.getCutAreas().get(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        
        if (UtilList.getCount(stickers) == UtilList.getCount(workPage.getStickers())) {
            for (int i = 0; i < UtilList.getCount(stickers); i++) {
                if (!stickers.get(i).equalStickerArea(workPage.getStickers().get(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        // Reached only after the media id, both list sizes and every element pair have matched.
        return true;
    }
    
    /**
     * Returns true as soon as one cut area has content. Otherwise the result depends only on
     * whether there are any stickers.
     */
    public boolean canThumbRendered() {
        if (cutAreas != null) {
            for (CutArea cutArea : cutAreas) {
                // A cut area counts as drawable if its imageUrl names an existing file or its
                // image string is not blank.
                if (UtilFile.isFileExist(cutArea.getImageUrl()) || UtilString.isNotBlank(cutArea.getImage())) {
                    return true;
                }
            }
        }
        return UtilList.isNotEmpty(stickers);
    }
    
    /**
     * Copies the template ids, the added flag, the price and the same Image reference. Element
     * lists are rebuilt from filtered per-element copies, and the result lists are never null,
     * even when this page's lists are null.
     */
    public WorkPage clonePage(float rate) {
        WorkPage newPage = new WorkPage();
        newPage.setId(this.id);
        newPage.setTemplatePageId(this.templatePageId);
        newPage.setTemplatePageMediaId(this.templatePageMediaId);
        newPage.setAddedPage(this.addedPage);
        newPage.setImage(this.image);
        newPage.setAddPrice(this.addPrice);
        
        // Thumbnail bitmap, thumbAreas, check, size, pageImages and cutAreasTemp are not copied,
        // so the new page starts with their defaults.
        List<CutArea> newCutAreas = new ArrayList<CutArea>();
        if (cutAreas != null) {
            for (CutArea eachCutArea : this.cutAreas) {
                // Keeps an area if either imageUrl or image is non-null. Unlike copy, an area with
                // only imageUrl set survives: for three areas where one has just imageUrl,
                // clonePage keeps it and copy drops it.
                if (eachCutArea.getImageUrl() != null || eachCutArea.getImage() != null)
                    newCutAreas.add(eachCutArea.copy(rate));
            }
        }
        newPage.setCutAreas(newCutAreas);
        
        List<StickerArea> newStickers = new ArrayList<StickerArea>();
        if (stickers != null) {
            for (StickerArea eachStickerArea : this.stickers) {
                // A sticker is kept only if it has a non-blank PNG url or non-blank text; empty
                // stickers are dropped.
                if (UtilString.isNotBlank(eachStickerArea.getStickerPngUrl()) 
                        || UtilString.isNotBlank(eachStickerArea.getText())) {
                    newStickers.add(eachStickerArea.copy(rate));
                }
            }
        }
        newPage.setStickers(newStickers);
        return newPage;
    }
    
    /**
     * Same as clonePage except for the cut area filter below. The Image object is shared with the
     * source page, not duplicated.
     */
    public WorkPage copy(float rate) {
        WorkPage newPage = new WorkPage();
        newPage.setId(this.id);
        newPage.setTemplatePageId(this.templatePageId);
        newPage.setTemplatePageMediaId(this.templatePageMediaId);
        newPage.setAddedPage(this.addedPage);
        newPage.setImage(this.image);
        newPage.setAddPrice(this.addPrice);
        
        List<CutArea> newCutAreas = new ArrayList<CutArea>();
        if (cutAreas != null) {
            for (CutArea eachCutArea : this.cutAreas) {
                // Only areas with a non-null image are kept, so areas set up with just imageUrl
                // are left out.
                if (eachCutArea.getImage() != null)
                    newCutAreas.add(eachCutArea.copy(rate));
            }
        }
        newPage.setCutAreas(newCutAreas);
        
        List<StickerArea> newStickers = new ArrayList<StickerArea>();
        if (stickers != null) {
            for (StickerArea eachStickerArea : this.stickers) {
                if (UtilString.isNotBlank(eachStickerArea.getStickerPngUrl()) 
                        || UtilString.isNotBlank(eachStickerArea.getText())) {
                    newStickers.add(eachStickerArea.copy(rate));
                }
            }
        }
        newPage.setStickers(newStickers);
        return newPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PageImage> getPageImages() {
        return pageImages;
    }

    public void setPageImages(List<PageImage> pageImages) {
        this.pageImages = pageImages;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
    
    public String getTemplatePageMediaId() {
        return templatePageMediaId;
    }

    public void setTemplatePageMediaId(String templatePageMediaId) {
        this.templatePageMediaId = templatePageMediaId;
    }

    public String getTemplatePageId() {
        return templatePageId;
    }

    public void setTemplatePageId(String templatePageId) {
        this.templatePageId = templatePageId;
    }

    public List<CutArea> getCutAreas() {
        return cutAreas;
    }

    public void setCutAreas(List<CutArea> cutAreas) {
        this.cutAreas = cutAreas;
    }
    
    public boolean isAddedPage() {
        return addedPage;
    }

    public void setAddedPage(boolean addedPage) {
        this.addedPage = addedPage;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public List<StickerArea> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerArea> stickers) {
        this.stickers = stickers;
    }

    public float getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(float addPrice) {
        this.addPrice = addPrice;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * Never null unless null is set here, because the field starts as an empty list on every new
     * page, copies included.
     */
    public List<ThumbArea> getThumbAreas() {
        return thumbAreas;
    }

    public void setThumbAreas(List<ThumbArea> thumbAreas) {
        this.thumbAreas = thumbAreas;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Holds cut areas set aside for the time being; equalPage, canThumbRendered and both copy
     * methods ignore this list.
     */
    public List<CutArea> getCutAreasTemp() {
        return cutAreasTemp;
    }

    public void setCutAreasTemp(List<CutArea> cutAreasTemp) {
        this.cutAreasTemp = cutAreasTemp;
    }
}
