/*
 * Shows the saved shopping cart as five product groups, lets the user tick items within one group,
 * creates an order on a server and starts a payment screen, then removes the paid items from the
 * cache. onCreateView loads the cart through CacheClass into five lists and builds one group view
 * per non-empty list with addGood. addGood adds a row per item through addDetail, which records
 * the row's checkbox in the group's SparseArray. The pay button runs setUpOrderProduct, which
 * reads those checkboxes, fills orderProducts, positions and type, and opens the payment-channel
 * dialog. Order creation and the later payment check run on two single-thread executors, and their
 * results are handled on the UI thread, where updateCache, updateOrder and share finish the flow.
 */
package com.weldevo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.OrderCache;
import com.weldevo.Models.OrderProduct;
import com.weldevo.Models.Photo;
import com.weldevo.Models.ShoppingCar;
import com.weldevo.Models.User;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ShareWidget;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.ExpandableHeightGridView;
import com.weldevo.adapter.ShoppingCarGridAdapter;
import com.weldevo.specialprint.ChoosePhoto;
import com.weldevo.specialprint.MainActivity;
import com.weldevo.specialprint.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayFragment extends Fragment {

    /**
     * Item lists taken from the cached ShoppingCar in initData; updateCache removes paid entries
     * from these same list objects before writing them back, and initViews rebuilds the screen
     * from them.
     */
    private List<OrderCache> post;
    private List<OrderCache> album;
    private List<OrderCache> book;
    private List<OrderCache> lomo;
    private List<OrderCache> calendar;

    /**
     * Row checkboxes of each group, keyed by the row's index in the matching list, so key i refers
     * to list entry i; the loops that call get(i) for i below size() depend on the keys running
     * from 0 to n-1 without gaps.
     */
    private SparseArray<CheckBox> postMap;
    private SparseArray<CheckBox> albumMap;
    private SparseArray<CheckBox> bookMap;
    private SparseArray<CheckBox> lomoMap;
    private SparseArray<CheckBox> calendarMap;

    private CacheClass getOrderCache;
    private Context context;
    private LinearLayout shoppingListView;
    private ShoppingCar shoppingCar;
    private TextView bannerText;

    private GetDataClass getData;

    //各类目是否有选中的商品
    private Boolean postCursor;
    private Boolean albumCursor;
    private Boolean bookCursor;
    private Boolean lomoCursor;
    private Boolean calendarCursor;

    //购物车更新缓存
    private ArrayList<String> fileNames;
    /**
     * Indices of the checked rows, collected in ascending order by setUpOrderProduct and consumed
     * by updateCache; type names the list they belong to ("post", "album", "book", "lomo" or
     * "calendar") and is empty when no removal is pending.
     */
    private List<Integer> positions;
    private String type;

    //创建订单
    private ExecutorService CheckOrderPool;
    /**
     * Both single-thread executors keep network calls off the UI thread and run their submitted
     * tasks one at a time in submission order.
     */
    private ExecutorService CreateOrderPool;
    /**
     * Payment channel code sent with the order, set by the payment dialog just before
     * createOrderRunnable is queued.
     */
    private String payment;
    private List<OrderProduct> orderProducts;
    private User mUser;

    //结算
    private TextView totalPrice;
    /**
     * Running sum of unit price times ordered count over the checked rows in all groups, updated
     * by each row's checkbox listener and zeroed by resetSelection.
     */
    private float totalPriceFloat;
    private TextView payButton;

    //订单号
    private String orderId;

    /**
     * Request code for the payment activity started from createOrderRunnable, matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Checked-row tally per group, indexed by the type argument addGood passes to addDetail: 0
     * post, 1 album, 2 book, 3 lomo, 4 calendar.
     */
    private int[] numbers;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);

        ShareWidget.ShowMenu(view, (MainActivity) getActivity());

        // initData must run first: it fills the lists, maps, context and tallies that setUpList's
        // rows register into and update.
        initData(view);

        setUpList(view);

        return view;
    }

    /**
     * Resets the selection state, loads the cart and the user from CacheClass, and creates the
     * executors and maps; the banner count is computed by carSize from the freshly loaded cart.
     */
    private void initData(View v) {

        postCursor = false;
        albumCursor = false;
        bookCursor = false;
        lomoCursor = false;
        calendarCursor = false;
        fileNames = new ArrayList<>();
        positions = new ArrayList<>();
        type = "";

        context = getActivity();
        getOrderCache = new CacheClass(context);
        shoppingCar = getOrderCache.getOrderCache();
        bannerText = (TextView) v.findViewById(R.id.banner_text);
        bannerText.setText("购物车(" + carSize() + ")");


        post = shoppingCar.getPost();
        album = shoppingCar.getAlbum();
        book = shoppingCar.getBook();
        lomo = shoppingCar.getLomo();
        calendar = shoppingCar.getCalendar();

        orderProducts = new ArrayList<>();

        CheckOrderPool = Executors.newSingleThreadExecutor();
        CreateOrderPool = Executors.newSingleThreadExecutor();

        // The sizes are only capacity hints; entries are added later as addDetail builds each row.
        postMap = new SparseArray<>(post.size());
        albumMap = new SparseArray<>(album.size());
        bookMap = new SparseArray<>(book.size());
        lomoMap = new SparseArray<>(lomo.size());
        calendarMap = new SparseArray<>(calendar.size());

        mUser = getOrderCache.getUserCache();

        totalPriceFloat = 0.0F;
        numbers = new int[]{0, 0, 0, 0, 0};

        // -1 marks that no server order exists yet; onActivityResult will not check payment while
        // orderId still holds this value.
        orderId = "-1";

        getData = new GetDataClass();
    }

    /**
     * Finds the list container and the total label, wires the pay button, then builds the groups;
     * totalPrice is looked up before initViews because the row listeners write to it.
     */
    private void setUpList(final View rootView) {
        shoppingListView = (LinearLayout) rootView.findViewById(R.id.shopping_car_list);
        totalPrice = (TextView) rootView.findViewById(R.id.total_price);
        payButton = (TextView) rootView.findViewById(R.id.pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        initViews();
    }

    /**
     * Connectivity is checked first, so no selection is read and no dialog is shown when offline.
     */
    private void createOrder(){
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        } else {
            setUpOrderProduct();
        }
    }

    /**
     * Collects the checked items for one order. The first five loops count how many groups have at
     * least one checked row, stopping at the first hit in each group, so count ranges from 0 to 5;
     * for example two checked postcards plus one checked album give count 2, which is rejected.
     * Only count == 1 reaches payment().
     */
    private void setUpOrderProduct(){
        orderProducts.clear();
        positions.clear();
        int count = 0;

        for (int i = 0; i < postMap.size(); i++) {
            if (postMap.get(i).isChecked()) {
                postCursor = true;
                count++;
                break;
            }
        }

        for (int i = 0; i < albumMap.size(); i++) {
            if (albumMap.get(i).isChecked()) {
                albumCursor = true;
                count++;
                break;
            }
        }

        for (int i = 0; i < bookMap.size(); i++) {
            if (bookMap.get(i).isChecked()) {
                bookCursor = true;
                count++;
                break;
            }
        }

        for (int i = 0; i < lomoMap.size(); i++) {
            if (lomoMap.get(i).isChecked()) {
                lomoCursor = true;
                count++;
                break;
            }
        }

        for (int i = 0; i < calendarMap.size(); i++) {
            if (calendarMap.get(i).isChecked()) {
                calendarCursor = true;
                count++;
                break;
            }
        }

        if (count == 0) {
            Toast.makeText(context, "请至少选择一个商品", Toast.LENGTH_SHORT).show();
            positions.clear();
        } else if (count == 1) {
            if (postCursor) {
                for (int i = 0; i < postMap.size(); i++) {
                    if (postMap.get(i).isChecked()) {
                        orderProducts.add(JsonUtil.parseObject(post.get(i).getProductsJson(), OrderProduct.class));
                        positions.add(i);
                        type = "post";
                    }
                }
            }
            if (albumCursor) {
                for (int i = 0; i < albumMap.size(); i++) {
                    if (albumMap.get(i).isChecked()) {
                        orderProducts.add(JsonUtil.parseObject(album.get(i).getProductsJson(), OrderProduct.class));
                        positions.add(i);
                        type = "album";
                    }
                }
            }
            if (bookCursor) {
                for (int i = 0; i < bookMap.size(); i++) {
                    if (bookMap.get(i).isChecked()) {
                        orderProducts.add(JsonUtil.parseObject(book.get(i).getProductsJson(), OrderProduct.class));
                        positions.add(i);
                        type = "book";
                    }
                }
            }
            if (lomoCursor) {
                for (int i = 0; i < lomoMap.size(); i++) {
                    if (lomoMap.get(i).isChecked()) {
                        orderProducts.add(JsonUtil.parseObject(lomo.get(i).getProductsJson(), OrderProduct.class));
                        positions.add(i);
                        type = "lomo";
                    }
                }
            }
            if (calendarCursor) {
                for (int i = 0; i < calendarMap.size(); i++) {
                    if (calendarMap.get(i).isChecked()) {
                        orderProducts.add(JsonUtil.parseObject(calendar.get(i).getProductsJson(), OrderProduct.class));
                        positions.add(i);
                        type = "calendar";
                    }
                }
            }

            // payment() only opens the channel dialog; the order itself is created on
            // CreateOrderPool after one of its buttons is pressed.
            payment();

        } else if (count > 1) {
            Toast.makeText(context, "只能选择一种类目", Toast.LENGTH_SHORT).show();
            positions.clear();
        }
    }

    /**
     * Removes the paid rows from the list named by type and writes all five lists back as a new
     * ShoppingCar. positions is ascending and each removal shifts later entries down by one, so
     * the n-th removal subtracts n: for positions [1, 3, 4] on [a, b, c, d, e] it removes index 1
     * (b), then 3-1=2 (d), then 4-2=2 (e), leaving [a, c, e].
     */
    private void updateCache() {
        int num = 0;

        switch (type) {
            case "post":
                for (int i = 0; i < positions.size(); i++) {
                    // Unboxing into an int makes the next call use List.remove(int index) rather
                    // than remove(Object).
                    int p = positions.get(i);
                    post.remove(p - num);
                    num++;
                }
                break;
            case "album":
                for (int i = 0; i < positions.size(); i++) {
                    int p = positions.get(i);
                    album.remove(p - num);
                    num++;
                }
                break;
            case "book":
                for (int i = 0; i < positions.size(); i++) {
                    int p = positions.get(i);
                    book.remove(p - num);
                    num++;
                }
                break;
            case "lomo":
                for (int i = 0; i < positions.size(); i++) {
                    int p = positions.get(i);
                    lomo.remove(p - num);
                    num++;
                }
                break;
            case "calendar":
                for (int i = 0; i < positions.size(); i++) {
                    int p = positions.get(i);
                    calendar.remove(p - num);
                    num++;
                }

                break;
        }

        // A new ShoppingCar carries the trimmed lists, plus the untouched ones, to
        // updateOrderCaches.
        ShoppingCar sc = new ShoppingCar();
        sc.setCalendar(calendar);
        sc.setLomo(lomo);
        sc.setBook(book);
        sc.setAlbum(album);
        sc.setPost(post);

        getOrderCache.updateOrderCaches(sc);

        // With positions empty and type set to "", a repeated call matches no case and removes
        // nothing.
        positions.clear();
        type = "";
    }

    /**
     * Adds one group view per non-empty list in a fixed order. The label passed here is the key
     * that the switches in addGood and clearMap match on, so the strings must stay identical; the
     * book list is shown under the label "海报".
     */
    private void initViews() {
        if (post.size() != 0) {
            View v = addGood(post, "明信片");
            shoppingListView.addView(v);
        }
        if (album.size() != 0) {
            View v = addGood(album, "相册");
            shoppingListView.addView(v);
        }
        if (book.size() != 0) {
            View v = addGood(book, "海报");
            shoppingListView.addView(v);
        }
        if (lomo.size() != 0) {
            View v = addGood(lomo, "lomo卡");
            shoppingListView.addView(v);
        }
        if (calendar.size() != 0) {
            View v = addGood(calendar, "台历");
            shoppingListView.addView(v);
        }
    }

    /**
     * Builds the row for orderCaches[position]: photo grid, title, unit price, ordered count and a
     * checkbox. The checkbox is stored in map under position, and its listener keeps
     * numbers[type], the group's price and count labels and the overall total in step. select,
     * price and num are the group header widgets created by addGood.
     */
    private View addDetail(final int position, final List<OrderCache> orderCaches, final CheckBox select, final TextView price, final TextView num, final SparseArray<CheckBox> map, final int type) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.item_shopping_car_detail, null);
        detailHolder holder = new detailHolder();

        holder.title = (TextView) child.findViewById(com.pgyersdk.R.id.title);
        holder.price = (TextView) child.findViewById(R.id.goods_price);
        holder.goodsCover = (ImageView) child.findViewById(R.id.cover);
        holder.select = (CheckBox) child.findViewById(R.id.select_button);
        holder.gridView = (ExpandableHeightGridView) child.findViewById(R.id.card_grid);
        holder.number = (TextView) child.findViewById(R.id.num);

        //加载照片
        holder.adapter = new ShoppingCarGridAdapter(context, orderCaches.get(position).getProduct().getPhotos());
        holder.gridView.setAdapter(holder.adapter);
        holder.gridView.setExpanded(true);

        // SparseArray.put replaces the value for an existing key, so the map ends with one entry
        // at position holding this row's checkbox.
        for (int i = 0; i < orderCaches.size(); i++) {
            map.put(position, holder.select);
        }


        //单选
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds this item's unit price times its ordered count to the group label
                // and the overall total. The group label is parsed back with
                // Conversion.priceNumber and rewritten, so it must keep the "￥" plus number
                // format; for example a 12.5 item with count 2 raises a label of ￥25.0 to ￥50.0.
                if (isChecked) {
                    numbers[type] += 1;
                    num.setText("共" + numbers[type] + "件商品");
                    OrderProduct orderProduct = JsonUtil.parseObject(orderCaches.get(position).getProductsJson(), OrderProduct.class);
                    float pricenum = Conversion.priceNumber(price.getText().toString()) + orderCaches.get(position).getProduct().getPrice() * orderProduct.getCount();
                    price.setText("￥" + pricenum);
                    totalPriceFloat += orderCaches.get(position).getProduct().getPrice() * orderProduct.getCount();
                    totalPrice.setText("￥" + totalPriceFloat);

                    // Once every row in the group is checked, the header box is checked as well;
                    // its listener then sets all rows to checked, and because they already are,
                    // setChecked fires no further row events.
                    Boolean cursor = true;
                    for (int i = 0; i < map.size(); i++) {
                        if (!map.get(i).isChecked()) {
                            cursor = false;
                            break;
                        }
                    }
                    if (cursor) {
                        select.setChecked(true);
                    }
                } else {
                    // Unchecking reverses the same amounts, lowers the tally by one and clears the
                    // header box.
                    numbers[type] -= 1;
                    num.setText("共" + numbers[type] + "件商品");
                    OrderProduct orderProduct = JsonUtil.parseObject(orderCaches.get(position).getProductsJson(), OrderProduct.class);
                    float pricenum = Conversion.priceNumber(price.getText().toString()) - orderCaches.get(position).getProduct().getPrice() * orderProduct.getCount();
                    price.setText("￥" + pricenum);
                    totalPriceFloat -= orderCaches.get(position).getProduct().getPrice() * orderProduct.getCount();
                    totalPrice.setText("￥" + totalPriceFloat);
                    select.setChecked(false);
                }
            }
        });

        // Fills the fixed row fields; the cover comes from the origin of the product's first
        // photo, so get(0) needs a non-empty photo list.
        OrderProduct orderProduct = JsonUtil.parseObject(orderCaches.get(position).getProductsJson(), OrderProduct.class);
        holder.number.setText("x" + String.valueOf(orderProduct.getCount()));
        holder.title.setText(orderCaches.get(position).getProduct().getProductName());
        holder.price.setText("￥" + orderCaches.get(position).getProduct().getPrice());
        ImageLoader.getInstance().displayImage(((Photo) orderCaches.get(position).getProduct().getPhotos().get(0)).getOrigin(), holder.goodsCover);

        return child;
    }

    /**
     * Builds one group section: a header with a select-all box, price and count labels, and one
     * row per item. groupName selects both the SparseArray and the numbers index handed to every
     * addDetail call; a name that matches no case yields a header with no rows.
     */
    private View addGood(List<OrderCache> orderCaches, final String groupName) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.item_shopping_car, null);
        goodsHolder holder = new goodsHolder();
        holder.select = (CheckBox) child.findViewById(R.id.select_all_button);
        holder.price = (TextView) child.findViewById(R.id.total_price);
        holder.mListView = (LinearLayout) child.findViewById(R.id.goods_detail);
        holder.num = (TextView) child.findViewById(R.id.goods_num);
        holder.title = (TextView) child.findViewById(com.pgyersdk.R.id.title);
        holder.title.setText(groupName);

        //全选
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking the header sets every row of the group to the same state
                // through clearMap, and each row that changes runs its own listener, which updates
                // the totals.
                if (isChecked) {
                    clearMap(groupName, true);
                } else {
                    clearMap(groupName, false);
                }
            }
        });


        switch (groupName) {
            case "明信片":
                for (int i = 0; i < orderCaches.size(); i++) {
                    holder.mListView.addView(addDetail(i, orderCaches, holder.select, holder.price, holder.num, postMap, 0));
                }
                break;
            case "相册":
                for (int i = 0; i < orderCaches.size(); i++) {
                    holder.mListView.addView(addDetail(i, orderCaches, holder.select, holder.price, holder.num, albumMap, 1));
                }
                break;
            case "海报":
                for (int i = 0; i < orderCaches.size(); i++) {
                    holder.mListView.addView(addDetail(i, orderCaches, holder.select, holder.price, holder.num, bookMap, 2));
                }
                break;
            case "lomo卡":
                for (int i = 0; i < orderCaches.size(); i++) {
                    holder.mListView.addView(addDetail(i, orderCaches, holder.select, holder.price, holder.num, lomoMap, 3));
                }
                break;
            case "台历":
                for (int i = 0; i < orderCaches.size(); i++) {
                    holder.mListView.addView(addDetail(i, orderCaches, holder.select, holder.price, holder.num, calendarMap, 4));
                }
                break;
        }

        return child;
    }

    /**
     * Sets each registered row checkbox of the named group to checked; rows already in that state
     * fire no listener, so totals only move for rows that change.
     */
    private void clearMap(String groupName,Boolean checked){
        switch (groupName) {
            case "明信片":
                for (int i = 0; i < postMap.size(); i++) {
                    postMap.get(i).setChecked(checked);
                }
                break;
            case "相册":
                for (int i = 0; i < albumMap.size(); i++) {
                    albumMap.get(i).setChecked(checked);
                }
                break;
            case "海报":
                for (int i = 0; i < bookMap.size(); i++) {
                    bookMap.get(i).setChecked(checked);
                }
                break;
            case "lomo卡":
                for (int i = 0; i < lomoMap.size(); i++) {
                    lomoMap.get(i).setChecked(checked);
                }
                break;
            case "台历":
                for (int i = 0; i < calendarMap.size(); i++) {
                    calendarMap.get(i).setChecked(checked);
                }
                break;
        }
    }

    /**
     * Refreshes the screen after a paid order: reloads the cart for the banner count, drops all
     * group views, empties the maps and totals, and rebuilds the groups from the lists that
     * updateCache has already trimmed.
     */
    private void updateOrder() {
        shoppingCar = getOrderCache.getOrderCache();
        bannerText.setText("购物车(" + carSize() + ")");
        shoppingListView.removeAllViews();
        // resetSelection must come before initViews, since the rebuilt rows register into the maps
        // and count up from a zero tally.
        resetSelection();
        initViews();
    }

    private void resetSelection() {
        postMap.clear();
        albumMap.clear();
        bookMap.clear();
        lomoMap.clear();
        calendarMap.clear();
        // The tallies and total restart at zero together with the emptied maps.
        numbers = new int[]{0, 0, 0, 0, 0};
        totalPriceFloat = 0.0F;
        totalPrice.setText("￥" + totalPriceFloat);
    }

    @Override
    public void onResume() {
        super.onResume();
        // shoppingListView is null only before setUpList has run; on first display onResume
        // follows onCreateView, so the groups are cleared and built a second time.
        if (shoppingListView != null) {
            shoppingCar = getOrderCache.getOrderCache();
            bannerText.setText("购物车(" + carSize() + ")");
            shoppingListView.removeAllViews();
            resetSelection();
            initViews();
        }
    }

    @Override
    public void onDestroyView() {
        // shutdown refuses new tasks but lets tasks already queued run to completion.
        CheckOrderPool.shutdown();
        CreateOrderPool.shutdown();
        super.onDestroyView();
    }

    /**
     * Total item count across all five lists, shown in the banner as "购物车(n)".
     */
    private int carSize() {
        return shoppingCar.getPost().size() + shoppingCar.getAlbum().size() + shoppingCar.getBook().size() + shoppingCar.getLomo().size() + shoppingCar.getCalendar().size();
    }

    /**
     * Handles the payment activity's result. Only RESULT_OK with a "pay_result" extra is acted on:
     * "success" queues checkOrderRunnable to confirm with the server if an order id was received,
     * "fail" and "invalid" just show a message, and any other value is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                if (result != null) {
                    if (result.equals("success")) {
                        if (orderId.equals("-1")) {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            CheckOrderPool.execute(checkOrderRunnable);
                        }
                    } else if (result.equals("fail")) {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("invalid")) {
                        Toast.makeText(context, "未安装应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog after a confirmed payment; its action button opens ChoosePhoto with the file
     * names of the ordered products, plus the type and name of the first entry in orderProducts.
     */
    private void share() {
        final Dialog dialog = new AlertDialog.Builder(context).show();
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(false);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ChoosePhoto.class);
                // fileNames is a field reused across presses, so it is cleared before being filled
                // again.
                fileNames.clear();
                for (int i = 0; i < orderProducts.size(); i++) {
                    fileNames.add(orderProducts.get(i).getFileName());
                }
                intent.putStringArrayListExtra("fileNames", fileNames);
                intent.putExtra("productType", orderProducts.get(0).getType());
                intent.putExtra("productName", orderProducts.get(0).getProductName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
                dialog.dismiss();
            }
        });
    }

    /**
     * Widget references for one item row, filled by addDetail.
     */
    private class detailHolder {
        ImageView goodsCover; //封面
        TextView title; //标题
        CheckBox select;
        TextView price;
        ExpandableHeightGridView gridView;
        ShoppingCarGridAdapter adapter;
        TextView number;

    }

    /**
     * Widget references for one group section, filled by addGood; its select, price and num views
     * are handed to every row of the group.
     */
    private class goodsHolder {
        CheckBox select;
        TextView price;
        TextView title;
        LinearLayout mListView;
        TextView num;

    }

    /**
     * Offers two channels by relabelling the generic dialog's buttons: cancel sends "wx" and
     * action sends "alipay". The payment field is set before createOrderRunnable is queued,
     * because that task reads it on the executor thread.
     */
    private void payment() {
        final Dialog dialog = new AlertDialog.Builder(context).show();
        dialog.setContentView(R.layout.dialog_comment);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);

        cancel.setText("微信支付");
        action.setText("支付宝支付");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment = "wx";
                CreateOrderPool.execute(createOrderRunnable);
                dialog.dismiss();
            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment = "alipay";
                CreateOrderPool.execute(createOrderRunnable);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server whether orderId has been paid. On the OK code it runs updateCache,
     * updateOrder and share on the UI thread in that order: the cache must lose the paid items
     * before the screen is rebuilt, and share still reads orderProducts, which neither step
     * clears. Any other code shows a failure message, and an IOException shows the network error.
     */
    private Runnable checkOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String response = getData.checkOrder(GlobleStrings.checkOrder, orderId);
                com.alibaba.fastjson.JSONObject responseJson = com.alibaba.fastjson.JSONObject.parseObject(response);
                if (responseJson.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCache();
                            updateOrder();
                            share();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
        }
    };

    /**
     * Sends the converted orderProducts, payment channel, user id and access token to the server.
     * On the OK code it keeps the returned orderId and starts the payment activity in this app's
     * package with the returned charge as an extra, under REQUEST_CODE_PAYMENT. A
     * product-not-exist code shows its own message; other codes show nothing.
     */
    private Runnable createOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String response = getData.createOrder(GlobleStrings.createOrder, Conversion.orderConversion(orderProducts), payment, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject responseJson = JSONObject.parseObject(response);
                if (responseJson.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    JSONObject content = JSONObject.parseObject(responseJson.get("content").toString());
                    // orderId is stored before the payment activity starts, so onActivityResult
                    // finds the real id instead of -1.
                    orderId = content.get("orderId").toString();
                    Intent intent = new Intent();
                    String packageName = getActivity().getPackageName();
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", content.get("charge").toString());
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else if (responseJson.get("code").toString().equals(GlobleStrings.PRODUCT_NOT_EXIST)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastProductIsNotExistError(context);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
        }
    };
}
