/*
 * A work as listed, where most fields are read-only and only quantity and check have setters.
 * options maps each group name to its chosen value, and getSkuOptions turns those choices into
 * indexes on the held SkuOption list, so callers should fetch the list through it rather than read
 * the field directly.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * A work as listed (works list, order lines): its image, price, quantity and chosen options.
 */
public class SimpleWork extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Image workImage;
    private float price;
    private int quantity;
    private float ratio;
    private boolean complete;
    private boolean check;
    private boolean withTemplate;
    /** 已选的选项: 选项组名 -> 选中的值 */
    private Map<String, String> options;
    /** 可选的选项组 */
    private List<SkuOption> skuOptions;
    private String attributeString;
    /**
     * orderStatus is an int here, while Order keeps its status as a String.
     */
    private int orderStatus;
    private String deliveryCompany;
    private String deliveryNumber;
    private String shareUrl;
    /**
     * This field is a boxed Long and may be null, unlike the primitive fields, which read 0 when
     * absent.
     */
    private Long modifyAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getWorkImage() {
        return workImage;
    }

    public float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Any int is accepted, including 0 or negatives; nothing here bounds the quantity.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isWithTemplate() {
        return withTemplate;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * The option groups, each with its index set to the value chosen in options (the first
     * choice when a group has no chosen value or the value is not among its choices).
     */
    public List<SkuOption> getSkuOptions(Map<String, String> options) {
        // If the list is null, it is returned as null and no index is set.
        if (skuOptions != null) {
            for (SkuOption skuOption : skuOptions) {
                // The index stays 0 when options is null, when the group has no choices list or no
                // entry, or when the value is not among its choices.
                int index = 0;
                if (options != null && skuOption.getOptions() != null) {
                    String value = options.get(skuOption.getName());
                    // Example: with choices [S, M, L], the options {size: M} give index 1. {size:
                    // XL} gives indexOf -1, so the index stays 0. With duplicate choices, the
                    // first match wins.
                    if (value != null && skuOption.getOptions().indexOf(value) >= 0) {
                        index = skuOption.getOptions().indexOf(value);
                    }
                }
                // The index is written onto the held SkuOption objects, so a later call with other
                // options overwrites earlier indexes.
                skuOption.setIndex(index);
            }
        }
        return skuOptions;
    }

    public String getAttributeString() {
        return attributeString;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Long getModifyAt() {
        return modifyAt;
    }
}
