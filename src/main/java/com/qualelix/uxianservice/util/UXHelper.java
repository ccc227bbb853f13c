/*
 * Static helpers for an Android app: network checks, dialogs and toasts, a resource-driven debug
 * flag, a shop list from preferences, JSON order parsing, an HTTP form post, and reading and
 * comparing version numbers. None of the methods calls another, so they can be used in any order.
 * The only shared state is the public static debug flag, which getConfig overwrites from a string
 * resource. The OrderInfo lists built by orderInJsonParse are the kind of input that
 * getOrderMenuType and getTypeDishList filter by dish type.
 */
package com.qualelix.uxianservice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.dto.VADishIngredients;
import com.qualelix.uxianservice.dto.VADishTaste;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class UXHelper {
    /**
     * 判断网络
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean checkNet(Context context) {
        // Returns true only when the connectivity service exists and its active network is both
        // connected and in the CONNECTED state; a missing service, no active network, or any
        // exception gives false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否wifi上网
     *
     * @param context the context
     * @return the boolean
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiMode(Context context) {
        // Unlike checkNet, this looks only at the active network's type and not at its connection
        // state.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null
                        && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return false;
    }

    /**
     * Show alert dialog.
     *
     * @param title   the title
     * @param message the message
     */
    public static AlertDialog showAlert(Context c, String message, String title) {
        // When the context is an Activity that is finishing, nothing is shown and null is
        // returned, so callers must null-check the result; any other context goes straight to the
        // builder. Note the argument order is message before title, the reverse of showDialog.
        if (c instanceof Activity && ((Activity) c).isFinishing()) {
            return null;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.app_upgrade_confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
            return alert;
        }
    }

    /**
     * The confirm action goes on the neutral button, not the positive one, and builder.show()
     * creates and shows the dialog in one call. Unlike showAlert there is no finishing-Activity
     * check here.
     */
    public static Dialog showDialog(Context c, String title, String message,
                                    String confrimText,
                                    DialogInterface.OnClickListener conform,
                                    String cancelText,
                                    DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(title)
                .setMessage(message).setNeutralButton(confrimText, conform)
                .setNegativeButton(cancelText, cancel);
        return builder.show();
    }

    public static void showToast(Context c, String txt) {
        Toast.makeText(c, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-button variant of the dialog above: same neutral-button layout, but it returns
     * nothing, so the caller cannot dismiss the dialog itself.
     */
    @SuppressLint("NewApi")
    public static void showDialog(Context c, String title, String message,
                                  String confrimText,
                                  DialogInterface.OnClickListener conform) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(title)
                .setMessage(message).setNeutralButton(confrimText, conform);

        builder.show();

    }

    /**
     * Starts true and keeps that value until getConfig runs.
     */
    public static boolean debug = true;
    public static boolean getConfig(Context context) {
        // The flag becomes true only when the resource string is exactly "1"; any other value sets
        // it false. The method returns true in every case, so its result carries no information.
        if(context.getResources().getString(R.string.debug).equals("1")){
            debug = true;
        }else{
            debug = false;
        }

        return true;
    }

    public static List<UXEmployeeShop> getEmployeeShopList(Context c){
        List<UXEmployeeShop> employeeList = new ArrayList<UXEmployeeShop>();

        // Reads one string from the private preference file "employeeShop": records separated by
        // ';', each shaped "shopId,cityId,shopName". For example "12,3,A;15,3,B" yields two shops,
        // (12, 3, A) and (15, 3, B).
        SharedPreferences preferences = c.getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
        String employeeShopList = preferences.getString("employeeShop", "");
        if (!TextUtils.isEmpty(employeeShopList)){
            String []employeeShopStr= employeeShopList.split(";");
            if (employeeShopStr != null && employeeShopStr.length > 0) {
                for (int i = 0 ; i < employeeShopStr.length; i++){
                    // Records without a comma are skipped. A record with fewer than three fields,
                    // or a non-numeric id, throws out of this method, since nothing here catches
                    // it.
                    if (employeeShopStr[i] != null && employeeShopStr[i].contains(",")){
                        String []tmps = employeeShopStr[i].split(",");
                        UXEmployeeShop shop = new UXEmployeeShop();
                        shop.setShopID(Integer.valueOf(tmps[0]));
                        shop.setCityId(Integer.valueOf(tmps[1]));
                        shop.setShopName(tmps[2]);
                        employeeList.add(shop);
                    }
                }
            }
        }
        return employeeList;
    }

    public static List<OrderInfo> orderInJsonParse(String jsonString){
        // Null input returns null; any other input returns a list, possibly empty.
        if (jsonString == null)
            return null;
        List<OrderInfo> vaMenuPreorderList = new ArrayList<OrderInfo>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderInfo vaMenuPreorder = new OrderInfo();
                // Each order field read with a get method is required; a missing or mistyped key
                // throws and is caught below.
                vaMenuPreorder.quantity = (jsonObject.getInt("quantity"));
                vaMenuPreorder.unitPrice = (jsonObject.getDouble("unitPrice"));
                vaMenuPreorder.dishName = (jsonObject.getString("dishName"));
                vaMenuPreorder.dishId = (jsonObject.getInt("dishId"));
                vaMenuPreorder.dishPriceI18nId = (jsonObject.getInt("dishPriceI18nId"));
                vaMenuPreorder.dishPriceName = (jsonObject.getString("dishPriceName"));
                vaMenuPreorder.dishTypeName = jsonObject.getString("dishTypeName");
                vaMenuPreorder.vipDiscountable = jsonObject.getBoolean("vipDiscountable");

                vaMenuPreorder.markName = jsonObject.getString("markName");

                List<VADishIngredients> dishIngredients = new ArrayList<VADishIngredients>();
                // The ingredient array is optional: if it is absent or not an array, the order
                // gets an empty list. Inside it, an ingredient's id, name, price and quantity are
                // required.
                if(jsonObject.optJSONArray("dishIngredients") != null){
                    Object object = jsonObject.get("dishIngredients");
                    if(object instanceof JSONArray){
                        JSONArray ingredientArray = (JSONArray) object;
                        for(int j = 0; j < ingredientArray.length(); j++){
                            JSONObject ingredientObject = ingredientArray.getJSONObject(j);
                            VADishIngredients dishingredients = new VADishIngredients();
                            dishingredients.ingredientsId = (ingredientObject.getInt("ingredientsId"));
                            dishingredients.ingredientsName = (ingredientObject.getString("ingredientsName"));
                            dishingredients.ingredientsPrice = (ingredientObject.getDouble("ingredientsPrice"));
                            dishingredients.quantity = (ingredientObject.getInt("quantity"));
                            // The ingredient's vipDiscountable value is taken only when it is a
                            // real JSON boolean; otherwise the field is not assigned here.
                            if (ingredientObject.opt("vipDiscountable") != null){
                                Object vipObj = ingredientObject.opt("vipDiscountable");

                                if (vipObj instanceof Boolean){
                                    dishingredients.vipDiscountable = (Boolean)vipObj;
                                }
                            }
                            dishIngredients.add(dishingredients);
                        }
                    }
                }
                vaMenuPreorder.dishIngredients = (dishIngredients);

                // Every order gets a VADishTaste object, so dishTaste is never null; when the key
                // is absent the object stays unfilled.
                JSONObject tasteObject = jsonObject.optJSONObject("dishTaste");
                VADishTaste dishTaste = new VADishTaste();
                if(tasteObject != null){
                    dishTaste.tasteId = (tasteObject.getInt("tasteId"));
                    dishTaste.tasteName = (tasteObject.getString("tasteName"));
                }
                vaMenuPreorder.dishTaste = dishTaste;
                vaMenuPreorderList.add(vaMenuPreorder);
            }
            return vaMenuPreorderList;
        } catch (Exception e) {
            return vaMenuPreorderList;
        }
    }

    public static String getUpdate(String SoapServiceURI, String method,
                                   String appVersion) throws Exception {

        // Posts two UTF-8 form fields, type=method and cookie=appVersion, and returns the response
        // body. A non-200 status returns an empty string rather than throwing. Network and I/O
        // errors reach the caller, since nothing here catches them.
        StringBuffer sb = new StringBuffer();
        // 1. 创建一个HttpPost对象
        HttpPost httpRequest = new HttpPost(SoapServiceURI);
        // 2. 封装请求参数
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("type", method));
        params.add(new BasicNameValuePair("cookie", appVersion));
        HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
        httpRequest.setEntity(httpentity);

        // 3. 使用DefaultHttpClient 发送请求
        final HttpClient httpClient = new DefaultHttpClient();
        // 4. 设置网络超时
        httpClient.getParams().setParameter(

                CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        // Both the connect and the read timeouts are 20000 ms, so one call can block for about 20
        // seconds per phase; it must not run on the main thread, where Android forbids network
        // calls.
        httpClient.getParams().setParameter(

                CoreConnectionPNames.SO_TIMEOUT, 20000);

        final HttpResponse httpResponse = httpClient.execute(httpRequest);
        // 5. 通讯成功
        if (httpResponse.getStatusLine().getStatusCode() == 200) {

            // 6. 获取输入流, 并读取
            InputStream is = httpResponse.getEntity().getContent();
            // 7. 将输入流读入到字符串
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // InputStreamReader is built without a charset, so the body is decoded with the
            // platform default charset, not the UTF-8 used for the request.
            String readerLine = null;
            try {
                // readLine drops line terminators, so the lines of a multi-line body are joined
                // with no separator between them.
                while ((readerLine = br.readLine()) != null) {
                    sb.append(readerLine);
                }
            } finally {
                // The finally block closes the reader even when reading throws.
                br.close();
            }
        }
        // Logs the body and the parameters after every call, including non-200 responses where the
        // body is empty.
        VALog.e("sb.toString()===" + sb.toString());
        VALog.e("params===" + params);
        return sb.toString();
    }

    /**
     * 获取版本号
     */
    public static int getVerCode(Context context) {
        // -1 is returned if the package lookup throws NameNotFoundException.
        int verCode = -1;
        try {
            String packageName = context.getPackageName();
            verCode = context.getPackageManager().getPackageInfo(packageName,
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVerName(Context context) {
        // The empty default is returned if the package lookup throws NameNotFoundException.
        String verName = "";
        try {
            String packageName = context.getPackageName();
            verName = context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * 比较版本号，按"."分段，数字段按数值比较
     */
    public static int compareVersion(String version1, String version2) {
        // Only the sign of the result is meaningful, as with compareTo. Null arguments throw.
        String[] parts1 = version1.split("\\."), parts2 = version2.split("\\.");
        // The shorter version is padded with "0" segments, so "1.2" vs "1.2.0" compares 1=1, 2=2,
        // 0=0 and returns 0.
        for (int i = 0; i < parts1.length || i < parts2.length; i++) {
            String part1 = i < parts1.length ? parts1[i] : "0", part2 = i < parts2.length ? parts2[i] : "0";
            // When both segments are all digits they compare as numbers: "1.10" vs "1.9" gives 10
            // > 9, so positive. Otherwise they compare as case-insensitive text: "10" vs "9b"
            // gives '1' < '9', so negative. An all-digit segment too long for a long throws
            // NumberFormatException.
            int result = part1.matches("\\d+") && part2.matches("\\d+") ? Long.valueOf(part1).compareTo(Long.valueOf(part2)) : part1.compareToIgnoreCase(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * 菜单点餐界面，已经点的菜品，获取现有菜单的类型
     */
    public static List<String> getOrderMenuType(List<OrderInfo> orderedDish) {
        // Collects distinct dish type names in order of first appearance, counting only dishes
        // with a quantity above zero. For example types Hot(2), Cold(0), Hot(1) give [Hot]. A null
        // list throws.
        List<String> type = new ArrayList<String>();

        for (OrderInfo dish : orderedDish) {
            if (!type.contains(dish.dishTypeName) && dish.quantity > 0)
                type.add(dish.dishTypeName);
        }

        return type;
    }

    public static List<OrderInfo> getTypeDishList(String typeName,
                                                 List<OrderInfo> allDishes) {
        List<OrderInfo> typeDishes = new ArrayList<OrderInfo>();

        // Keeps every order whose type name equals typeName, in input order. Unlike
        // getOrderMenuType, zero-quantity orders are included.
        for (OrderInfo vaMenuPreorder : allDishes) {
            // An order with a null dishTypeName throws NullPointerException here, because equals
            // is called on that field.
            if (vaMenuPreorder.dishTypeName.equals(typeName))
                typeDishes.add(vaMenuPreorder);
        }

        return typeDishes;
    }
}
