/*
 * Builds an order for the product and user read from CacheClass, with the photo keys, file names
 * and product type passed in the launching Intent. The user sets a count from 1 to 99 and picks a
 * delivery address, then either stores the order locally or creates it on the server and pays.
 * initProduct copies the screen state into the one orderProduct. createCache then writes it to the
 * order cache, or createOrderRunnable sends orderProducts with the chosen payment channel. The
 * payment result reaches onActivityResult, which checks orderId with the server and then calls
 * share. Three single-thread executors run the network calls, and the address dialogs share the
 * addresses and aAdapter fields that chooseAddress sets.
 */
package com.weldevo.specialprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Address;
import com.weldevo.Models.OrderProduct;
import com.weldevo.Models.Photo;
import com.weldevo.Models.Product;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ProvinceCityDistrictClass;
import com.weldevo.Util.ToastUtil;
import com.weldevo.adapter.DialogAddressAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditOrder extends SwipeBackActivity {
    /**
     * Keys from the "photoKeys" extra, set as the order's photos by initProduct without change.
     */
    private ArrayList<String> photoKeys;
    /**
     * Only element 0 goes into the order, so the list must not be empty when initProduct runs;
     * share forwards the whole list to ChoosePhoto.
     */
    private ArrayList<String> fileNames;
    private GetDataClass getData;
    private Context context;
    private ImageView cover;
    private TextView productName;
    private TextView productPrice;
    private TextView productSize;
    private TextView productTotal;
    private TextView addressText;
    private TextView nameText;
    private TextView submit;
    private TextView add;
    private TextView number;
    private TextView num_up;
    private TextView num_down;
    private Product mProduct;
    private RelativeLayout backBtn;
    private OrderProduct orderProduct;
    private List<OrderProduct> orderProducts;
    private CacheClass productCache;
    /**
     * Each pool is a single-thread executor, so tasks of one kind run one at a time in the order
     * they were queued; onDestroy shuts all three down.
     */
    private ExecutorService AddAddressPool;
    private ExecutorService CreateOrderPool;
    private ExecutorService CheckOrderPool;
    private DialogAddressAdapter aAdapter;
    private EditText nameReciver;
    private EditText phoneReciver;
    private EditText zipcodeReciver;
    private EditText areaReciver;
    private EditText detailReciver;
    private ListView addressList;
    private String payment;
    /**
     * Holds "-1" until createOrderRunnable stores the server's order id; onActivityResult treats
     * "-1" as a failed payment even when the result says success.
     */
    private String orderId;
    /**
     * province, city and area are reset to empty strings whenever the add-address dialog is built,
     * filled by the area picker's confirm button, and sent by addAddressRunnable.
     */
    private String province;
    private String city;
    private String area;
    private String productType;
    private String pdname;
    private User mUser;
    private List<Address> addresses;
    private Dialog progressDialog;
    /**
     * Guards orderProducts so the single orderProduct object is added once, however many times
     * submit is pressed; later calls to initProduct still reach the list because it holds that
     * same object.
     */
    private Boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        setEdgeFromLeft();

        // initData must run before setUpInterface, which reads mProduct and context right away.
        initData();
        setUpInterface();
    }

    private void initData() {
        isAdd=false;
        getData = new GetDataClass();
        context = this;
        Intent intent = getIntent();
        photoKeys = intent.getStringArrayListExtra("photoKeys");
        fileNames = intent.getStringArrayListExtra("fileNames");
        productType = intent.getStringExtra("productType");
        pdname = intent.getStringExtra("productName");
        productCache = new CacheClass(context);
        mProduct = productCache.getProductCache();
        mUser = productCache.getUserCache();
        AddAddressPool = Executors.newSingleThreadExecutor();
        CreateOrderPool = Executors.newSingleThreadExecutor();
        CheckOrderPool = Executors.newSingleThreadExecutor();
        orderProduct = new OrderProduct();
        orderProducts = new ArrayList<OrderProduct>();
        // Sentinel meaning no order has been created yet.
        orderId = "-1";
        // Created once and reused by createOrderTask through DialogUtil.
        progressDialog = new AlertDialog.Builder(context).create();
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new tasks from being accepted; tasks already queued may still run after
        // the activity is gone.
        AddAddressPool.shutdown();
        CreateOrderPool.shutdown();
        CheckOrderPool.shutdown();
        super.onDestroy();
    }

    /**
     * Refreshes orderProduct from the screen each time, but appends it to orderProducts only on
     * the first call.
     */
    private void setUpOrderProduct() {
        initProduct();
        if (!isAdd) {
            orderProducts.add(orderProduct);
            isAdd=true;
        }
    }

    private void setUpInterface() {
        cover = (ImageView) findViewById(R.id.cover);
        productName = (TextView) findViewById(R.id.goods_title);
        productPrice = (TextView) findViewById(R.id.goods_price);
        productTotal = (TextView) findViewById(R.id.real_price);
        productSize = (TextView) findViewById(R.id.card_size);
        addressText = (TextView) findViewById(R.id.address_text);
        nameText = (TextView) findViewById(R.id.name_text);
        submit = (TextView) findViewById(R.id.submit_button);
        add = (TextView) findViewById(R.id.add);

        number = (TextView) findViewById(R.id.number);
        num_up = (TextView) findViewById(R.id.num_up);
        num_down = (TextView) findViewById(R.id.num_down);
        num_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the label on each tap and capped at 99: from 98 it
                // becomes 99, and at 99 the tap does nothing. The total is the price times the new
                // count, so a price of 20 with the count going from 2 to 3 shows 20 × 3.
                if (Integer.valueOf(number.getText().toString()) < 99) {
                    number.setText(String
                            .valueOf(Integer.valueOf(number.getText()
                                    .toString()) + 1));
                    productTotal.setText("实付款: ￥"
                            + String.valueOf(mProduct.getPrice()
                            * Integer.valueOf(
                            number.getText().toString()).intValue()));
                }
            }
        });
        num_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound of 1, so the count never reaches zero and the total is never zero.
                if (Integer.valueOf(number.getText().toString()) > 1) {
                    number.setText(String
                            .valueOf(Integer.valueOf(number.getText()
                                    .toString()) - 1));
                    productTotal.setText("实付款: ￥"
                            + String.valueOf(mProduct.getPrice()
                            * Integer.valueOf(
                            number.getText().toString()).intValue()));
                }
            }
        });

        // The cover is loaded only when the product has at least one photo, using the first
        // photo's origin.
        if (mProduct.getPhotos().size() > 0) {
            ImageLoader.getInstance().displayImage(
                    ((Photo) mProduct.getPhotos().get(0)).getOrigin(), cover);
        }
        productName.setText(mProduct.getProductName());
        productPrice.setText("价格: ￥" + String.valueOf(mProduct.getPrice()));
        // The starting count is the layout's text for the number view; it must parse as a decimal
        // integer or Integer.valueOf throws.
        productTotal.setText("实付款: ￥"
                + String.valueOf(mProduct.getPrice()
                * Integer.valueOf(
                number.getText().toString()).intValue()));
        productSize.setText("尺寸:" + mProduct.getParameters());

        // Both address labels open the same chooser, so tapping either one lets the user change
        // the address.
        addressText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        });
        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        });

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name label means no address has been chosen yet, because updateAddress
                // is the only method here that sets it.
                if (nameText.getText().length() == 0) {
                    Toast.makeText(context, "请选择收获地址", Toast.LENGTH_SHORT).show();
                } else
                    createOrder();
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameText.getText().length() == 0) {
                    Toast.makeText(context, "请选择收获地址", Toast.LENGTH_SHORT).show();
                } else
                    addToCar();
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addToCar() {
        // Disabling the button stops a second tap from starting another task; it is never enabled
        // again because onPostExecute finishes the activity.
        add.setEnabled(false);
        new createOrderTask().execute();
    }

    /**
     * onPreExecute shows the shared progress dialog on the UI thread, doInBackground writes the
     * cache, and onPostExecute dismisses the dialog, shows a success toast and finishes. The
     * result string is not checked.
     */
    private class createOrderTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            DialogUtil.progressDialog("创建中。。。", progressDialog);
        }

        @Override
        protected String doInBackground(Void... params) {
            return createCache();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
            scrollToFinishActivity();
        }
    }

    /**
     * Fills orderProduct from the screen and stores its JSON form together with mProduct in the
     * order cache. It always returns "OK".
     */
    private String createCache() {
        initProduct();
        productCache.setOrderCache(mProduct, JSON.toJSON(orderProduct)
                .toString());
        return "OK";
    }

    /**
     * Copies the current screen into orderProduct. The address is the address label and the name
     * label joined by a space, the count is parsed from the number label, and the file name is
     * fileNames.get(0).
     */
    private void initProduct() {
        orderProduct.setProductId(mProduct.getId());
        orderProduct.setAddress(addressText.getText().toString() + " "
                + nameText.getText().toString());
        orderProduct.setCount(Integer.valueOf(number.getText().toString()));
        orderProduct.setPhotos(photoKeys);
        orderProduct.setFileName(fileNames.get(0));
        orderProduct.setType(productType);
        orderProduct.setProductName(mProduct.getProductName());
    }

    private void createOrder() {
        // With no connection the method only shows a network toast; no order is prepared and no
        // dialog opens.
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        } else {
            setUpOrderProduct();
            // payment only opens the channel chooser; the server request is queued once the user
            // picks a channel.
            payment();

        }
    }

    /**
     * Runs on CreateOrderPool. It posts the converted orderProducts, the payment channel, the user
     * id and the access token. On REQUEST_OK the response content supplies orderId and a charge,
     * and the charge is handed to a payment activity whose result returns to onActivityResult.
     * PRODUCT_NOT_EXIST shows its own toast, any other code shows nothing, and an IOException
     * shows the network toast.
     */
    private Runnable createOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String content = null;
                content = getData.createOrder(GlobleStrings.createOrder,
                        Conversion.orderConversion(orderProducts), payment,
                        String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject.get("code").toString()
                        .equals(GlobleStrings.REQUEST_OK)) {
                    JSONObject object = JSONObject.parseObject(jsonObject.get(
                            "content").toString());
                    // Stored before the payment activity starts, so onActivityResult and
                    // checkOrderRunnable can see the real id.
                    orderId = object.get("orderId").toString();
                    Intent i = new Intent();
                    String packageName = getPackageName();
                    // The component is built from this app's own package name, so the same
                    // activity is started for both "wx" and "alipay"; the channel appears only in
                    // the server request.
                    ComponentName componentName = new ComponentName(
                            packageName, packageName
                            + ".wxapi.WXPayEntryActivity");
                    i.setComponent(componentName);
                    i.putExtra(
                            "com.pingplusplus.android.PaymentActivity.CHARGE",
                            object.get("charge").toString());

                    // The request code is what ties the returned result to the branch in
                    // onActivityResult.
                    startActivityForResult(i, REQUEST_CODE_PAYMENT);
                } else if (jsonObject.get("code").toString()
                        .equals(GlobleStrings.PRODUCT_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastProductIsNotExistError(context);
                        }
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }

        }
    };
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-null "pay_result" extra is handled, and data must carry extras
        // in that case. "success" with a real orderId queues a server check. "fail" and "invalid"
        // each show a toast, and any other value, or any other result code, does nothing.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result != null) {
                    if (result.equals("success")) {
                        // A success result with orderId still "-1" means no server order was
                        // recorded, so it is shown as a failed payment instead of being checked.
                        if (orderId.equals("-1")) {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            CheckOrderPool.execute(checkOrderRunnable);
                        }

                    } else if (result.equals("fail")) {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                    } else if (result.equals("invalid")) {
                        Toast.makeText(context, "未安装应用", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Runs on CheckOrderPool and asks the server about orderId. REQUEST_OK calls share on the UI
     * thread, any other code shows a failure toast, and an IOException shows the network toast.
     */
    private Runnable checkOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String content = null;
                content = getData.checkOrder(GlobleStrings.checkOrder, orderId);
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject.get("code").toString()
                        .equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            share();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
        }
    };

    /**
     * Asks after payment whether to publish. Yes starts ChoosePhoto with the file names, product
     * type and product name from the launching Intent, then finishes. No just finishes, so both
     * answers close this screen.
     */
    private void share() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(com.rey.material.app.Dialog dialog) {

            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                Intent intent = new Intent();
                intent.setClass(context, ChoosePhoto.class);
                intent.putStringArrayListExtra("fileNames", fileNames);
                intent.putExtra("productType", productType);
                intent.putExtra("productName", pdname);
                startActivity(intent);
                // Applied right after startActivity so the slide-in animation is used for
                // ChoosePhoto.
                overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                scrollToFinishActivity();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                scrollToFinishActivity();
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("付款成功是否发布？").positiveAction("是").negativeAction("否");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens the edit_address form. onBuildDone binds its fields to activity fields so
     * addAddressRunnable can read them later, and clears the previous area choice. Tapping the
     * area field opens the area picker.
     */
    private void addAdress() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final com.rey.material.app.Dialog dialog) {
                dialog.layoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                nameReciver = (EditText) dialog.findViewById(R.id.name);
                phoneReciver = (EditText) dialog.findViewById(R.id.phone);
                zipcodeReciver = (EditText) dialog.findViewById(R.id.zip_code);
                areaReciver = (EditText) dialog.findViewById(R.id.area_button);
                detailReciver = (EditText) dialog.findViewById(R.id.local_detail);
                province = "";
                city = "";
                area = "";

                areaReciver.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAreaDialog();
                    }
                });

            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Fields are checked in order: name not empty, phone exactly 11 characters, zip
                // code, area, then detail not empty. The first failing check shows its toast, and
                // the dialog stays open because super is not called. A 10-digit phone number, for
                // example, stops at the format toast.
                if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else {
                    if (nameReciver.getText().length() == 0) {
                        Toast.makeText(context, "请输入收件人姓名",
                                Toast.LENGTH_SHORT).show();
                    } else if (phoneReciver.getText().length() != 11) {
                        Toast.makeText(context, "收件人手机号格式错误",
                                Toast.LENGTH_SHORT).show();
                    } else if (zipcodeReciver.getText().length() == 0) {
                        Toast.makeText(context, "请输入邮编", Toast.LENGTH_SHORT).show();
                    } else if (areaReciver.getText().length() == 0) {
                        Toast.makeText(context, "请选择地区", Toast.LENGTH_SHORT).show();
                    } else if (detailReciver.getText().length() == 0) {
                        Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // super closes the dialog only after every check passes. The connection is
                        // checked again before the request is queued.
                        super.onPositiveActionClicked(fragment);
                        if (!CheckStateUtil.isNetConnect(context)) {
                            ToastUtil.ToastNetError(context);
                        } else {
                            AddAddressPool.execute(addAddressRunnable);
                        }
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction("确定").negativeAction("取消")
                .contentView(R.layout.edit_address);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Runs on AddAddressPool. It sends the wheel choice (province, city, area), the form text and
     * the user's credentials. On REQUEST_OK the returned content is parsed as the new Address; any
     * other code shows a failure toast.
     */
    private Runnable addAddressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String content = null;
                content = getData.addAddress(GlobleStrings.addAddress, province,
                        city, area, detailReciver.getText().toString(),
                        zipcodeReciver.getText().toString(), nameReciver
                                .getText().toString(), phoneReciver.getText()
                                .toString(), String.valueOf(mUser.getId()),
                        mUser.getAccessToken());
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject.get("code").toString()
                        .equals(GlobleStrings.REQUEST_OK)) {
                    final Address address = JsonUtil.parseObject(jsonObject.get(
                            "content").toString(), Address.class);
                    // addresses is the list from mUser.getAddress(). Appending here and then
                    // updating the cache keeps the dialog list and the cached user in step. The
                    // list is changed and the adapter notified on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addresses.add(address);
                            productCache.updateAddress(addresses);
                            aAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }

        }
    };

    /**
     * Lists the user's saved addresses in a dialog through DialogAddressAdapter. Choosing a saved
     * entry fills the two address labels and closes the list, and the extra row after the last
     * entry opens the add form while the list stays open.
     */
    private void chooseAddress() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final com.rey.material.app.Dialog dialog) {
                dialog.layoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                addressList = (ListView) dialog.findViewById(R.id.address_list);
                // Reassigned each time the dialog is built. updateAddress and addAddressRunnable
                // both use this list, so the chooser must be opened before either can run.
                addresses = mUser.getAddress();
                aAdapter = new DialogAddressAdapter(context,
                        addresses);
                addressList.setAdapter(aAdapter);
                addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // the item after the last address opens the add-address dialog
                        if (position == addresses.size()) {
                            addAdress();
                        } else {
                            updateAddress(position);
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.negativeAction("取消").contentView(R.layout.dialog_address);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Fills addressText with province, city, area, detail and post code, and nameText with the
     * real name and phone number, each part separated by a space. initProduct later joins both
     * labels into the order's address string.
     */
    private void updateAddress(int position) {
        Address address = addresses.get(position);
        addressText.setText(address.getProvince() + " " + address.getCity()
                + " " + address.getArea() + " " + address.getDetail() + " "
                + address.getPostCode());
        nameText.setText(address.getRealName() + " "
                + address.getPhoneNumber());
    }

    /**
     * The picker's wheels are driven by ProvinceCityDistrictClass over this dialog. On confirm the
     * area field shows the three names joined by "、", and each name is also kept on its own for
     * the add-address request.
     */
    private void initAreaDialog() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            ProvinceCityDistrictClass mProvin;

            @Override
            protected void onBuildDone(final com.rey.material.app.Dialog dialog) {
                dialog.layoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mProvin = new ProvinceCityDistrictClass(context, dialog);

            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // mProvin is created in onBuildDone, which runs before any button can be pressed,
                // so it is set by the time confirm reads it.
                super.onPositiveActionClicked(fragment);
                areaReciver.setText(mProvin.getProviceName() + "、"
                        + mProvin.getCityName() + "、"
                        + mProvin.getDistrictName());
                province = mProvin.getProviceName();
                city = mProvin.getCityName();
                area = mProvin.getDistrictName();

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("地区选择").positiveAction("确定").negativeAction("取消")
                .contentView(R.layout.location_wheel);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Reuses the two buttons of dialog_comment as channel buttons: the cancel view selects "wx"
     * and the action view selects "alipay". Each sets payment before queueing createOrderRunnable
     * so the runnable reads the chosen channel, then dismisses the dialog.
     */
    private void payment() {
        final Dialog dialog = new AlertDialog.Builder(this).show();
        dialog.setContentView(R.layout.dialog_comment);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);
        cancel.setText("微信支付");
        action.setText("支付宝支付");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payment = "wx";
                // Every tap queues a new request; on the single-thread pool, repeated requests run
                // one after another, not at the same time.
                CreateOrderPool.execute(createOrderRunnable);
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payment = "alipay";
                CreateOrderPool.execute(createOrderRunnable);
                dialog.dismiss();
            }
        });

    }
}
