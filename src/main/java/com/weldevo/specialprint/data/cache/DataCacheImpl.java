/*
 * Groups concrete DataCache subclasses, one per cached data shape, each passing a storage key and
 * a Gson TypeToken type to the DataCache constructor. Keys start with the subclass's qualified
 * name, so different subclasses get different keys. Subclasses that cache per-user or per-item
 * data append "_" and the given id. Each of those fourteen keyed subclasses overrides clearInDisk
 * to call mCsp.clear(), while the six fixed-key ones keep the inherited behaviour.
 */
package com.weldevo.specialprint.data.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Banner;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.bean.base.Font;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.bean.base.StickerStyle;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.data.bean.base.Zone;

import java.util.List;

/**
 * 各类数据缓存的实现
 */
public class DataCacheImpl {

    /**
     * Per-user address list. The key embeds uid: uid "42" gives the qualified class name followed
     * by "_42", so each user gets a separate entry.
     */
    public static class AddressListCache extends DataCache<List<Address>> {

        /**
         * Declares throws Exception, so every caller must catch or rethrow it; the same holds for
         * all constructors in this class.
         */
        public AddressListCache(Context context, String uid)
                throws Exception {
            // The anonymous TypeToken subclass keeps the full parameterized type List<Address>,
            // which a plain Class object would lose to erasure; the captured Type goes to
            // DataCache along with the key.
            super(context, AddressListCache.class.getName() + "_" + uid,
                    new TypeToken<List<Address>>() {
                    }.getType());
        }

        /**
         * Replaces the inherited disk clear with a call to mCsp.clear(); every keyed cache in this
         * class does the same.
         */
        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Single default address per user, stored apart from the address list because its key starts
     * with its own class name.
     */
    public static class AddressDefaultCache extends DataCache<Address> {

        public AddressDefaultCache(Context context, String uid)
                throws Exception {
            super(context, AddressDefaultCache.class.getName() + "_" + uid,
                    new TypeToken<Address>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Zone list keyed by id. A null id still builds a key, because string concatenation turns it
     * into "_null".
     */
    public static class ZoneListCache extends DataCache<List<Zone>> {

        public ZoneListCache(Context context, String id) throws Exception {
            super(context, ZoneListCache.class.getName() + "_" + id,
                    new TypeToken<List<Zone>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Fixed key with no id suffix, so there is one banner list for the whole app; like the other
     * fixed-key caches it does not override clearInDisk.
     */
    public static class HomeBannerCache extends DataCache<List<Banner>> {

        public HomeBannerCache(Context context) throws Exception {
            super(context, HomeBannerCache.class.getName(),
                    new TypeToken<List<Banner>>() {
                    }.getType());
        }
    }

    /**
     * Hot topics for the home screen, held as a PageResult page rather than a plain list.
     */
    public static class HomeHotTopicCache extends DataCache<PageResult<Topic>> {

        public HomeHotTopicCache(Context context) throws Exception {
            super(context, HomeHotTopicCache.class.getName(),
                    new TypeToken<PageResult<Topic>>() {
                    }.getType());
        }
    }

    /**
     * Same Category element type as ProductCategoryCache, but paged and under a different key, so
     * the two never overwrite each other.
     */
    public static class HomeProductCategoryCache extends DataCache<PageResult<Category>> {

        public HomeProductCategoryCache(Context context) throws Exception {
            super(context, HomeProductCategoryCache.class.getName(),
                    new TypeToken<PageResult<Category>>() {
                    }.getType());
        }
    }

    public static class ProductCategoryCache extends DataCache<List<Category>> {

        public ProductCategoryCache(Context context) throws Exception {
            super(context, ProductCategoryCache.class.getName(),
                    new TypeToken<List<Category>>() {
                    }.getType());
        }
    }

    /**
     * Paged product list keyed by id; it shares the PageResult<Product> type with
     * CollectionProductCache but not its key prefix.
     */
    public static class ProductListCache extends DataCache<PageResult<Product>> {

        public ProductListCache(Context context, String id) throws Exception {
            super(context, ProductListCache.class.getName() + "_" + id,
                    new TypeToken<PageResult<Product>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Single product detail, one entry per product id.
     */
    public static class ProductDetailCache extends DataCache<Product> {

        public ProductDetailCache(Context context, String id)
                throws Exception {
            super(context, ProductDetailCache.class.getName() + "_" + id,
                    new TypeToken<Product>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Notice messages per user; the key is the class name plus "_" plus uid.
     */
    public static class NoticeMessagesCache extends DataCache<PageResult<Message>> {

        public NoticeMessagesCache(Context context, String uid) throws Exception {
            super(context, NoticeMessagesCache.class.getName() + "_" + uid,
                    new TypeToken<PageResult<Message>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Paged comments, one entry per id.
     */
    public static class ProductCommentsCache extends DataCache<PageResult<ProductComment>> {

        public ProductCommentsCache(Context context, String id) throws Exception {
            super(context, ProductCommentsCache.class.getName() + "_" + id,
                    new TypeToken<PageResult<ProductComment>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Collected products keyed by id; its own key prefix keeps it apart from ProductListCache even
     * though both store the same data type.
     */
    public static class CollectionProductCache extends DataCache<PageResult<Product>> {

        public CollectionProductCache(Context context, String id) throws Exception {
            super(context, CollectionProductCache.class.getName() + "_" + id,
                    new TypeToken<PageResult<Product>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Orders are keyed by both uid and status: uid "7" with status "2" gives the class name
     * followed by "_7_2". Each status of each user is therefore cached separately.
     */
    public static class OrderListCache extends DataCache<PageResult<Order>> {

        public OrderListCache(Context context, String uid, String status)
                throws Exception {
            super(context, OrderListCache.class.getName() + "_" + uid + "_" + status,
                    new TypeToken<PageResult<Order>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    public static class TopicDetailCache extends DataCache<Topic> {

        public TopicDetailCache(Context context, String id)
                throws Exception {
            super(context, TopicDetailCache.class.getName() + "_" + id,
                    new TypeToken<Topic>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Work list keyed by the bought string, giving one entry per distinct value passed in.
     */
    public static class WorkListCache extends DataCache<PageResult<SimpleWork>> {

        public WorkListCache(Context context, String bought) throws Exception {
            super(context, WorkListCache.class.getName() + "_" + bought,
                    new TypeToken<PageResult<SimpleWork>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Sticker styles kept as one list under a fixed key.
     */
    public static class StickerStyleCache extends DataCache<List<StickerStyle>> {

        public StickerStyleCache(Context context) throws Exception {
            super(context, StickerStyleCache.class.getName(),
                    new TypeToken<List<StickerStyle>>() {
                    }.getType());
        }
    }

    /**
     * Template detail, one entry per id.
     */
    public static class TempletDetailCache extends DataCache<Templet> {

        public TempletDetailCache(Context context, String id)
                throws Exception {
            super(context, TempletDetailCache.class.getName() + "_" + id,
                    new TypeToken<Templet>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Holds a single Font object, not a list, under one fixed key.
     */
    public static class FontCache extends DataCache<Font> {

        public FontCache(Context context) throws Exception {
            super(context, FontCache.class.getName(),
                    new TypeToken<Font>() {
                    }.getType());
        }
    }

    /**
     * Paged groups keyed by id.
     */
    public static class GroupListCache extends DataCache<PageResult<Group>> {

        public GroupListCache(Context context, String id) throws Exception {
            super(context, GroupListCache.class.getName() + "_" + id,
                    new TypeToken<PageResult<Group>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

    /**
     * Paged feed entries keyed by id.
     */
    public static class GroupFeedListCache extends DataCache<PageResult<GroupFeed>> {

        public GroupFeedListCache(Context context, String id) throws Exception {
            super(context, GroupFeedListCache.class.getName() + "_" + id,
                    new TypeToken<PageResult<GroupFeed>>() {
                    }.getType());
        }

        @Override
        public void clearInDisk() {
            mCsp.clear();
        }
    }

}
