/*
 * Persists the signed-in user, one product, a shopping cart and a first-launch flag in four
 * private SharedPreferences files named "user", "product", "order" and "splash". Each setter opens
 * its file, writes keys through an editor and commits with apply(). The matching getter rebuilds a
 * model from the same keys, using fallback defaults for missing ones. Lists and the cart are
 * stored as fastjson strings and read back through JsonUtil, so a string that fails to parse comes
 * back as null. Each clean method wipes one file, and updateWorkCount and updateAddress rewrite a
 * single key of the user file without touching the rest.
 */
package com.weldevo.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.weldevo.Models.Address;
import com.weldevo.Models.OrderCache;
import com.weldevo.Models.Photo;
import com.weldevo.Models.Product;
import com.weldevo.Models.ShoppingCar;
import com.weldevo.Models.User;

import java.util.ArrayList;
import java.util.List;

public class CacheClass {
    /**
     * Only used to open the preference files; each method reopens its file by name rather than
     * keeping a reference to it.
     */
    private Context context;

    public CacheClass(Context context){
        this.context=context;
    }

    /**
     * Writes each profile field under its own key, so getUserCache must read the same key names.
     * The head portrait keeps only its origin string, and the address list is stored as a JSON
     * array.
     */
    public void setUserCache(User mUser){
        SharedPreferences userCaches=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = userCaches.edit();
        mCachesEditor.putInt("id",mUser.getId());
        // Deletes any stored password key; this method itself never writes one.
        mCachesEditor.remove("password");
        mCachesEditor.putString("mobile",mUser.getMobile());
        mCachesEditor.putString("screenName",mUser.getScreenName());
        mCachesEditor.putInt("gender",mUser.getGender());
        mCachesEditor.putString("place",mUser.getPlace());
        mCachesEditor.putLong("birthDay",mUser.getBirthDay());
        mCachesEditor.putString("accessToken",mUser.getAccessToken());
        // Only the origin of the head portrait Photo is kept, so its other fields are lost on the
        // round trip.
        mCachesEditor.putString("headportrait",mUser.getHeadportrait().getOrigin());
        mCachesEditor.putString("motto",mUser.getMotto());
        mCachesEditor.putString("email",mUser.getEmail());
        mCachesEditor.putInt("watchCount",mUser.getWatchCount());
        mCachesEditor.putInt("fanCount",mUser.getFansCount());
        mCachesEditor.putInt("worksCount",mUser.getWorksCount());
        List<Address> addresses = mUser.getAddress();
        String json = JSON.toJSONString(addresses);
        mCachesEditor.putString("address",json);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new data.
        mCachesEditor.apply();
    }

    /**
     * Missing keys fall back to defaults: id -1, birthDay -1, gender 1, counts 0 and strings
     * empty.
     */
    public User getUserCache(){
        User mUser = new User();
        SharedPreferences userCache=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        mUser.setId(userCache.getInt("id",-1));
        mUser.setMobile(userCache.getString("mobile",""));
        mUser.setScreenName(userCache.getString("screenName",""));
        mUser.setGender(userCache.getInt("gender",1));
        mUser.setPlace(userCache.getString("place",""));
        mUser.setBirthDay(userCache.getLong("birthDay",-1));
        mUser.setAccessToken(userCache.getString("accessToken",""));
        Photo mPhoto = new Photo();
        mPhoto.setOrigin(userCache.getString("headportrait",""));
        mUser.setHeadportrait(mPhoto);
        mUser.setMotto(userCache.getString("motto",""));
        mUser.setEmail(userCache.getString("email",""));
        mUser.setWatchCount(userCache.getInt("watchCount",0));
        mUser.setFansCount(userCache.getInt("fanCount",0));
        mUser.setWorksCount(userCache.getInt("worksCount",0));
        // An empty list serialises to "[]", which is used as the default so that an absent key
        // parses to an empty address list rather than null.
        List<Address> addresses = new ArrayList<>();
        String json = JSON.toJSONString(addresses);
        mUser.setAddress(JsonUtil.parseArray(userCache.getString("address",json),Address.class));
        return mUser;
    }

    /**
     * Mirrors setProductCache key for key; photos and parameters default to an empty JSON array
     * when absent.
     */
    public Product getProductCache(){
        Product mProduct = new Product();
        SharedPreferences productCaches=context.getSharedPreferences("product",
                Context.MODE_PRIVATE);
        mProduct.setId(productCaches.getInt("id",-1));
        mProduct.setProductName(productCaches.getString("productName",""));
        mProduct.setPrice(productCaches.getFloat("price",0));
        mProduct.setType(productCaches.getInt("type",0));
        mProduct.setInventory(productCaches.getInt("inventory",0));
        mProduct.setCommentCount(productCaches.getInt("commentCount",0));
        mProduct.setHasCollected(productCaches.getBoolean("hasCollected",false));
        mProduct.setTotalSell(productCaches.getInt("totalSell",0));
        List<Photo> photos = new ArrayList<>();
        String json = JSON.toJSONString(photos);
        mProduct.setPhotos(JsonUtil.parseArray(productCaches.getString("photos",json),Photo.class));
        List<String> parameters = new ArrayList<>();
        String json2 = JSON.toJSONString(parameters);
        mProduct.setParameters(JsonUtil.parseArray(productCaches.getString("parameters",json2),String.class));
        return mProduct;
    }

    /**
     * Overwrites every product key, so only one product is held at a time.
     */
    public void setProductCache(Product mProduct){
        SharedPreferences productCaches=context.getSharedPreferences("product",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = productCaches.edit();
        mCachesEditor.putInt("id",mProduct.getId());
        mCachesEditor.putString("productName",mProduct.getProductName());
        mCachesEditor.putFloat("price",mProduct.getPrice());
        mCachesEditor.putInt("type",mProduct.getType());
        mCachesEditor.putInt("inventory",mProduct.getInventory());
        mCachesEditor.putInt("commentCount",mProduct.getCommentCount());
        mCachesEditor.putBoolean("hasCollected",mProduct.getHasCollected());
        mCachesEditor.putInt("totalSell",mProduct.getTotalSell());
        List<Photo> photos = mProduct.getPhotos();
        String json = JSON.toJSONString(photos);
        mCachesEditor.putString("photos",json);
        List<String> parameters = mProduct.getParameters();
        String json2 = JSON.toJSONString(parameters);
        mCachesEditor.putString("parameters",json2);
        mCachesEditor.apply();
    }


    /**
     * Overwrites only worksCount in the user file and leaves the rest of the cached profile as it
     * was; getWorkCount reads it back with 0 as the default.
     */
    public void updateWorkCount(int size) {
        SharedPreferences userCache=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = userCache.edit();
        mCachesEditor.putInt("worksCount",size);
        mCachesEditor.apply();
    }

    public int getWorkCount() {
        SharedPreferences userCache=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        return userCache.getInt("worksCount",0);
    }

    /**
     * Replaces the stored address JSON without re-saving the rest of the user.
     */
    public void updateAddress(List<Address> addresses) {
        SharedPreferences userCache=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = userCache.edit();
        String json = JSON.toJSONString(addresses);
        mCachesEditor.putString("address",json);
        mCachesEditor.apply();
    }

    /**
     * Removes every key in the user file, so a later getUserCache returns defaults such as id -1.
     */
    public void clenUserCache(){
        SharedPreferences userCache=context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = userCache.edit();
        mCachesEditor.clear();
        mCachesEditor.apply();
    }

    public void clenProductCache(){
        SharedPreferences productCaches=context.getSharedPreferences("product",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mCachesEditor = productCaches.edit();
        mCachesEditor.clear();
        mCachesEditor.apply();
    }

    public void cleanOrderCache(){
        SharedPreferences orderCache = context.getSharedPreferences("order",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor orderCacheEditor = orderCache.edit();
        orderCacheEditor.clear();
        orderCacheEditor.apply();
    }

    /**
     * Appends one OrderCache, built from the product and its JSON string, to the cart list that
     * matches the product type, then rewrites the whole cart. For example, a product of type 2
     * goes into the book list and the other lists are left unchanged.
     */
    public void setOrderCache(Product product,String productString){
        SharedPreferences orderCache = context.getSharedPreferences("order",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor orderCacheEditor = orderCache.edit();
        OrderCache orderCache1 = new OrderCache();
        orderCache1.setProduct(product);
        orderCache1.setProductsJson(productString);
        // The JSON of a fresh ShoppingCar serves as the default, so the first call starts from an
        // empty cart.
        String json = JSON.toJSONString(new ShoppingCar());
        ShoppingCar shoppingCar =
                JsonUtil.parseObject(orderCache.getString("shoppingCar",json)
                ,ShoppingCar.class);
        // If the stored cart cannot be parsed, no key is written and the stored cart stays as it
        // was.
        if (shoppingCar!=null) {
            switch (orderCache1.getProduct().getType()) {
                case 0:
                    shoppingCar.getPost().add(orderCache1);
                    orderCacheEditor.putString("shoppingCar",
                            JSON.toJSONString(shoppingCar));
                    break;
                case 1:
                    shoppingCar.getAlbum().add(orderCache1);
                    orderCacheEditor.putString("shoppingCar",
                            JSON.toJSONString(shoppingCar));
                    break;
                case 2:
                    shoppingCar.getBook().add(orderCache1);
                    orderCacheEditor.putString("shoppingCar",
                            JSON.toJSONString(shoppingCar));
                    break;
                case 3:
                    shoppingCar.getLomo().add(orderCache1);
                    orderCacheEditor.putString("shoppingCar",
                            JSON.toJSONString(shoppingCar));
                    break;
                case 4:
                    shoppingCar.getCalendar().add(orderCache1);
                    orderCacheEditor.putString("shoppingCar",
                            JSON.toJSONString(shoppingCar));
                    break;
                // Types outside 0 to 4 are not added; apply() below then commits an empty edit.
                default:
                    break;
            }
        }
        orderCacheEditor.apply();
    }

    /**
     * Returns null when the stored cart JSON cannot be parsed. With no stored cart, it returns a
     * fresh ShoppingCar parsed from its own JSON.
     */
    public ShoppingCar getOrderCache(){
        ShoppingCar shoppingCar = new ShoppingCar();
        String json = JSON.toJSONString(shoppingCar);
        SharedPreferences orderCacheCache = context.getSharedPreferences("order",
                Context.MODE_PRIVATE);
        shoppingCar = JsonUtil.parseObject(orderCacheCache.getString("shoppingCar",json),ShoppingCar.class);
        return shoppingCar;
    }

    /**
     * Overwrites the whole cart, so callers edit the object from getOrderCache and pass it back to
     * remove or change items.
     */
    public void updateOrderCaches(ShoppingCar shoppingCar){
        SharedPreferences orderCache = context.getSharedPreferences("order",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor orderCacheEditor = orderCache.edit();
        orderCacheEditor.putString("shoppingCar",
                JSON.toJSONString(shoppingCar));
        orderCacheEditor.apply();
    }

    /**
     * Once set, the flag stays true until the "splash" file is cleared; getSplash returns false
     * before the first call.
     */
    public void setSplash(){
        SharedPreferences splash = context.getSharedPreferences("splash",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor splashEditor = splash.edit();
        splashEditor.putBoolean("splash",true);
        splashEditor.apply();
    }

    public Boolean getSplash(){
        SharedPreferences splash = context.getSharedPreferences("splash",
                Context.MODE_PRIVATE);
        return splash.getBoolean("splash",false);
    }
}
