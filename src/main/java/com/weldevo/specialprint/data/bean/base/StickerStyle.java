/*
 * Read-only holder pairing a group name with its list of stickers; there are no setters, so both
 * values are only read back through the getters.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A named group of stickers.
 */
public class StickerStyle extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<Sticker> stickers;

    public String getName() {
        return name;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
