/*
 * A lazily created, process-wide singleton holds the product list for the opinion pages. Callers
 * append pages of products with addProducts and record the server's total with setProductCount,
 * and hasMore compares the two. getKey builds the query for similar products from whichever
 * product was last set as current, and clear resets all three values for a fresh start.
 */
package com.baidu.news.yuqing;

import com.baidu.news.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 舆情页共享的产品列表：已加载的产品、服务端给出的产品总数和当前产品（打开同类产品页时设置）。
 */
public class ProductManager {

    /**
     * Created on the first getInstance call; the synchronized method makes two first calls on
     * different threads get the same object.
     */
    private static ProductManager instance;

    /**
     * getProducts hands out this list itself, so a caller that edits it changes the shared state.
     */
    private final ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();

    private int productCount;

    private ProductInfo currentProduct;

    public static synchronized ProductManager getInstance() {
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    public ArrayList<ProductInfo> getProducts() {
        return products;
    }

    /**
     * Appends without removing duplicates, so loading the same page twice counts its products
     * twice against the total.
     */
    public void addProducts(List<ProductInfo> list) {
        products.addAll(list);
    }

    public void setProductCount(int count) {
        productCount = count;
    }

    /** 已加载的少于服务端总数时还有更多 */
    public boolean hasMore() {
        // Example: 20 loaded with a total of 45 gives true; after clear the total is 0, so the
        // result is false until a count is set again.
        return products.size() < productCount;
    }

    public void setCurrentProduct(ProductInfo product) {
        currentProduct = product;
    }

    /**
     * 同类产品的查询条件：当前产品的名称、bid和pid；没有当前产品时为空条件。
     */
    public ProductTopic getKey() {
        // With no current product the name is the empty string, and bid and pid stay null.
        ProductTopic topic = new ProductTopic(currentProduct == null ? "" : currentProduct.name);
        if (currentProduct != null) {
            topic.bid = currentProduct.bid;
            topic.pid = currentProduct.pid;
        }
        return topic;
    }

    public void clear() {
        products.clear();
        productCount = 0;
        currentProduct = null;
    }
}
