/*
 * Turns JSON replies from the server into lists of info objects, and stores search history rows
 * through ActiveAndroid. Each parser takes the reply text and a list owned by the caller, and
 * reads the array under "Data". It then empties the list, appends one object per array element in
 * order, and returns that same list, so the caller may use either the argument or the result. The
 * parsers are instance methods reached through getInstance, while the two record savers are static
 * and touch the database directly. Every parser prints and swallows a JSONException instead of
 * throwing it.
 */
package com.CynoRix;

import com.activeandroid.query.Delete;
import com.example.Database.SearchEnterpriseRecord;
import com.example.Database.SearchProductRecord;
import com.example.Information.Advertisement_Info;
import com.example.Information.CollectEnterprise_info;
import com.example.Information.CollectProduct_info;
import com.example.Information.EnterpriseDatails_Info;
import com.example.Information.EnterpriseFrom_Info;
import com.example.Information.EnterpriseList_Info;
import com.example.Information.Hot_Product_Search_Info;
import com.example.Information.PhotoAlbum_Info;
import com.example.Information.ProductColor_Info;
import com.example.Information.ProductDetails_Info;
import com.example.Information.ProductPurpose_Info;
import com.example.Information.ProductsList_Info;
import com.example.Information.ProsuctFrom_Info;
import com.example.Information.Supplier_Info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 协议数据解析类
 * **/
public final class AnalysisData {

    /**
     * Created eagerly when the class loads; the class holds no other state, so the one instance
     * can be shared.
     */
    private static AnalysisData util = new AnalysisData();

    /**
     * Private, so instances come from getInstance.
     */
    private AnalysisData() {

    }

    public static AnalysisData getInstance() {
        return util;
    }

    /***
     * 根据后台请求返回的数据解析 企业详情数据
     * @param content 后台数据
     * **/
    public ArrayList<EnterpriseDatails_Info> QYData(final String content, ArrayList<EnterpriseDatails_Info> detailsInfo) {
        // Order matters: the list is cleared only after the reply parses and holds a "Data" array.
        // A malformed reply, or one without that key or with a non-array under it, leaves the
        // caller's old entries in place.
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            detailsInfo.clear();
            // A failure inside the loop stops it with the list already cleared: for three elements
            // where the second lacks "Fax", the list ends with just the first enterprise.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int iD = subja.getInt("ID");
                String supplier = subja.getString("Supplier");
                String picUrl = subja.getString("PicUrl");
                String profile = subja.getString("Profile");
                String address = subja.getString("Address");
                String name = subja.getString("Name");
                String mobile = subja.getString("Mobile");
                String phone = subja.getString("Phone");
                String fax = subja.getString("Fax");
                String products = subja.getString("Products");
                String business = subja.getString("Business");
                String other = subja.getString("Other");
                // getDouble also accepts numeric strings; the coordinates are boxed into Double
                // for the constructor.
                Double x = subja.getDouble("X");
                Double y = subja.getDouble("Y");
                int sc = subja.getInt("SC");
                int scid = subja.getInt("SCID");

                // Sixteen values go to the constructor in the order read; swapping two of the same
                // type would still compile, so keep this order aligned with
                // EnterpriseDatails_Info.
                EnterpriseDatails_Info information = new EnterpriseDatails_Info(iD, supplier, picUrl, profile, address,
                        name, mobile, phone, fax, products, business, other, x, y, sc, scid);
                detailsInfo.add(information);
            }
            // Both returns hand back the very list passed in, whether or not parsing finished.
            return detailsInfo;
        } catch (JSONException e) {
            // Only the stack trace is printed; the caller gets no signal beyond the list contents,
            // which may be old, empty or partial.
            e.printStackTrace();
        }
        return detailsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 附近供应商地图数据数据
     * @param content 后台数据
     * **/
    public ArrayList<EnterpriseList_Info> GGYSData(String content, ArrayList<EnterpriseList_Info> detailsInfo) {
        // Same flow as QYData with a shorter field set: seven values per element, in constructor
        // order id, supplier, picture, address, mobile, then X and Y.
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            detailsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String supplier = subja.getString("Supplier");
                String image_url = subja.getString("PicUrl");
                String address = subja.getString("Address");
                String mobile = subja.getString("Mobile");
                Double x = subja.getDouble("X");
                Double y = subja.getDouble("Y");

                EnterpriseList_Info information = new EnterpriseList_Info(id, supplier, image_url, address,
                        mobile, x, y);
                detailsInfo.add(information);
            }
            return detailsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析企业收藏数据
     * @param content 后台数据
     * **/
    public ArrayList<CollectEnterprise_info> CollectSC_Data(String content, ArrayList<CollectEnterprise_info> detailsInfo) {
        // Like GGYSData plus SCID, read last; a reply with an empty "Data" array yields an empty
        // list, since the clear still runs.
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            detailsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String supplier = subja.getString("Supplier");
                String image_url = subja.getString("PicUrl");
                String address = subja.getString("Address");
                String mobile = subja.getString("Mobile");
                Double x = subja.getDouble("X");
                Double y = subja.getDouble("Y");
                int scid = subja.getInt("SCID");

                CollectEnterprise_info information = new CollectEnterprise_info(id, supplier, image_url, address,
                        mobile, x, y, scid);
                detailsInfo.add(information);
            }
            return detailsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 供应商数据
     * @param content 后台数据
     * **/
    public ArrayList<Supplier_Info> GYSData(String content, ArrayList<Supplier_Info> detailsInfo) {
        // Reads Phone where GGYSData reads Mobile; otherwise the same seven-value layout and the
        // same clear-then-fill order.
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            detailsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String supplier = subja.getString("Supplier");
                String image_url = subja.getString("PicUrl");
                String address = subja.getString("Address");
                String phone = subja.getString("Phone");
                Double x = subja.getDouble("X");
                Double y = subja.getDouble("Y");

                Supplier_Info information = new Supplier_Info(id, supplier, image_url, address, phone, x, y);
                detailsInfo.add(information);
            }
            return detailsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsInfo;
    }

    /***
     * 根据后台请求返回的数据解析 产品详情数据
     * @param content 后台数据
     * **/
    public ArrayList<ProductDetails_Info> CPXQData(String content, ArrayList<ProductDetails_Info> detailsInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            detailsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String name = subja.getString("ProductsName");
                String image_url = subja.getString("PicUrl");
                // The three category names come from ProductsClassName, ProductsClassName2 and
                // ProductsClassName3, and are passed on as from, color and purpose in that order.
                String from = subja.getString("ProductsClassName");
                String color = subja.getString("ProductsClassName2");
                String purpose = subja.getString("ProductsClassName3");
                int pc = subja.getInt("PC");
                int pcid = subja.getInt("PCID");
                String cd = subja.getString("CD");

                ProductDetails_Info information = new ProductDetails_Info(id, name, image_url, from, color,
                        purpose, pc, pcid, cd);
                detailsInfo.add(information);
            }
            return detailsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析产品收藏数据
     * @param content 后台数据
     * **/
    public ArrayList<CollectProduct_info> CollectPC_Data(String content, ArrayList<CollectProduct_info> productsInfo) {
        // Keeps four fields per element; any other keys in the reply are ignored.
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            productsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String ProductsName = subja.getString("ProductsName");
                String image_url = subja.getString("PicUrl");
                int pCID = subja.getInt("PCID");

                CollectProduct_info information = new CollectProduct_info(id, ProductsName, image_url, pCID);
                productsInfo.add(information);
            }
            return productsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析产品相册数据数据
     * @param content 后台数据
     * **/
    public ArrayList<PhotoAlbum_Info> PhotoData(String content, ArrayList<PhotoAlbum_Info> productsInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            productsInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                // SupplierID is read with getInt, so a value that cannot be parsed as a number
                // ends the loop with a JSONException.
                int supplierID = subja.getInt("SupplierID");
                String image_url = subja.getString("PicUrl");

                PhotoAlbum_Info information = new PhotoAlbum_Info(id, supplierID, image_url);
                productsInfo.add(information);
            }
            return productsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析产品列表数据数据
     * @param content 后台数据
     * **/
    public ArrayList<ProductsList_Info> CPLBData(String content, ArrayList<ProductsList_Info> productsInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            productsInfo.clear();
            // Element order from the server is kept; with Data holding two products the list ends
            // as exactly those two, in that order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String ProductsName = subja.getString("ProductsName");
                String image_url = subja.getString("PicUrl");

                ProductsList_Info information = new ProductsList_Info(id, ProductsName, image_url);
                productsInfo.add(information);
            }
            return productsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productsInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 产品地区 数据
     * @param content 后台数据
     * **/
    public ArrayList<ProsuctFrom_Info> FromData(String content, ArrayList<ProsuctFrom_Info> fromInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            fromInfo.clear();
            // A "全部" entry with id 0 and an empty color goes in first, right after the clear, so
            // real regions start at index 1: a Data array of two yields three entries. If an
            // element fails later, the list still holds at least this entry.
            ProsuctFrom_Info infomation = new ProsuctFrom_Info(0, "全部", "");
            fromInfo.add(infomation);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String from = subja.getString("ProductsClassName");
                // The key here is lower-case "color", unlike the capitalised keys elsewhere; JSON
                // keys are case-sensitive.
                String color = subja.getString("color");

                infomation = new ProsuctFrom_Info(id, from, color);
                fromInfo.add(infomation);
            }
            return fromInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fromInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 产品用途数据
     * @param content 后台数据
     * **/
    public ArrayList<ProductPurpose_Info> PurposeData(String content, ArrayList<ProductPurpose_Info> pureoseInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            // Unlike FromData and ColorData, no leading id-0 entry is added, so index 0 is the
            // first purpose from the server.
            pureoseInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String purpose = subja.getString("ProductsClassName");

                ProductPurpose_Info infomation = new ProductPurpose_Info(id, purpose);
                pureoseInfo.add(infomation);
            }
            return pureoseInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pureoseInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 产品颜色数据
     * @param content 后台数据
     * **/
    public ArrayList<ProductColor_Info> ColorData(String content, ArrayList<ProductColor_Info> colorInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            colorInfo.clear();
            // Adds the same kind of id-0 "全部" entry as FromData, but without a color string; a
            // Data array of five gives six entries.
            ProductColor_Info information = new ProductColor_Info(0, "全部");
            colorInfo.add(information);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String color = subja.getString("ProductsClassName");

                ProductColor_Info infomation = new ProductColor_Info(id, color);
                colorInfo.add(infomation);
            }
            return colorInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return colorInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 企业搜索  数据
     * @param content 后台数据
     * **/
    public ArrayList<EnterpriseFrom_Info> EnterpriseData(String content, ArrayList<EnterpriseFrom_Info> enterpriseInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            enterpriseInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                // Reads the same three keys as FromData but adds no leading entry, so the list
                // size equals the Data array length when all elements parse.
                int id = subja.getInt("ID");
                String ProductsClassName = subja.getString("ProductsClassName");
                String color = subja.getString("color");

                EnterpriseFrom_Info infomation = new EnterpriseFrom_Info(id, ProductsClassName, color);
                enterpriseInfo.add(infomation);
            }
            return enterpriseInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enterpriseInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 首页广告数据数据
     * @param content 后台数据
     * **/
    public ArrayList<Advertisement_Info> AdvertisData(String content, ArrayList<Advertisement_Info> advertisInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            advertisInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                int id = subja.getInt("ID");
                String picUrl = subja.getString("PicUrl");
                String linkUrl = subja.getString("LinkUrl");
                // Sort is stored as given; the list keeps server order and is not sorted by it
                // here.
                int sort = subja.getInt("Sort");

                Advertisement_Info infomation = new Advertisement_Info(id, picUrl, linkUrl, sort);
                advertisInfo.add(infomation);
            }
            return advertisInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return advertisInfo;
    }

    /***
     * 根据后台请求返回的数据 解析 热门搜索数据
     * @param content 后台数据
     * **/
    public ArrayList<Hot_Product_Search_Info> HotSearchData(String content,
                                                            ArrayList<Hot_Product_Search_Info> hotInfo) {
        try {
            JSONObject jo = new JSONObject(content);
            JSONArray jsonArray = jo.getJSONArray("Data");
            hotInfo.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subja = jsonArray.getJSONObject(i);
                // Each element holds only the search text under key "k"; an element without it
                // stops the loop there.
                String hot = subja.getString("k");

                Hot_Product_Search_Info infomation = new Hot_Product_Search_Info(hot);
                hotInfo.add(infomation);
            }
            return hotInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotInfo;
    }

    /***
     * 保存企业搜索记录（先删除相同的旧记录）
     * **/
    public static void EnterpriseRecordData(String Record, int id) {
        // Deleting rows with the same text before saving keeps this method from adding a
        // duplicate. The text is bound as a query argument rather than spliced into the SQL. The
        // saved row is a new one, not an update of the old one.
        new Delete().from(SearchEnterpriseRecord.class).where("searchrecord = ?", Record).execute();
        new SearchEnterpriseRecord(Record, id).save();
    }

    /***
     * 保存产品搜索记录（先删除相同的旧记录）
     * **/
    public static void ProductRecordData(String Record, int id) {
        // Same delete-then-save as EnterpriseRecordData, against the product record table; both
        // match on the column named searchrecord.
        new Delete().from(SearchProductRecord.class).where("searchrecord = ?", Record).execute();
        new SearchProductRecord(Record, id).save();
    }
}
