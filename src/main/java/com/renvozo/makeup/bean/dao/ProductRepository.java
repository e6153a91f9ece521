/*
 * Static access to the product tables: products, their colors, shapes and eyebrows, product types,
 * and the ProductTypeMix rows linking products to types. Products of a type are reached by finding
 * the ProductType row, loading its mixes lazily, and then loading each mix's product. Writes are
 * synchronized on the class, and most bulk inserts skip null or empty lists.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ProductType;
import com.renvozo.makeup.bean.ProductTypeMix;
import com.renvozo.makeup.bean.dao.EyeBrowDao;
import com.renvozo.makeup.bean.dao.ProductColorDao;
import com.renvozo.makeup.bean.dao.ProductDao;
import com.renvozo.makeup.bean.dao.ProductShapeDao;
import com.renvozo.makeup.bean.dao.ProductTypeDao;
import com.renvozo.makeup.bean.dao.ProductTypeMixDao;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProductRepository {

    public static boolean hasDownloaded(long productId) {
        List<Product> products = queryProduct().where(ProductDao.Properties.Id.eq(productId)).list();
        // Counts as downloaded only when exactly one row has the id and its download state is
        // non-null.
        return products.size() == 1 && products.get(0).getDownloadState() != null;
    }

    public static Product getProductById(long id) {
        Product product = null;
        List<Product> productList = queryProduct().where(ProductDao.Properties.Id.eq(id)).list();
        if (productList != null && productList.size() > 0) {
            product = productList.get(0);
        }
        return product;
    }

    public static List<Product> getAllProducts() {
        return queryProduct().build().list();
    }

    public static List<Product> getProductsByType(ProductTypeConstant productTypeId) {
        List<Product> pros = new ArrayList<Product>();
        List<ProductType> types = queryProductType()
                .where(ProductTypeDao.Properties.Type_id.eq(productTypeId.getValue())).list();
        if (types != null && !types.isEmpty()) {
            // Only the first matching type row is used. Its mixes are loaded through the attached
            // session on first access.
            List<ProductTypeMix> mixes = types.get(0).getMixes();
            for (ProductTypeMix mix : mixes) {
                // A mix whose product row no longer loads adds a null entry to the result.
                pros.add(mix.getProduct());
            }
        }

        return pros;
    }

    public static synchronized void deleteProduct(long productId) {
        Product product = getProductById(productId);
        if (product != null) {
            DaoManager.getProductDao().delete(product);
            // Removes the link rows whose Pro_type_id column equals the product id, after the
            // product itself is deleted.
            List<ProductTypeMix> mixes = queryMix().where(ProductTypeMixDao.Properties.Pro_type_id.eq(productId)).list();
            if (mixes == null || mixes.isEmpty()) {
                return;
            }
            DaoManager.getProductTypeMixDao().deleteInTx(mixes);
        }
    }

    public static synchronized void insertOrReplace(Product product) {
        DaoManager.getProductDao().insertOrReplace(product);
    }


    public static synchronized void insertOrReplaceProductType(ProductType productType) {
        DaoManager.getProductTypeDao().insertOrReplace(productType);
    }

    /**
     * 更新某一隶属于productTypeId的商品列表
     */
    public static synchronized void replaceProductsOfType(ProductTypeConstant productTypeId, List<Product> pros) {
        // A null or empty list returns without touching anything, so existing links for the type
        // stay.
        if (pros != null && !pros.isEmpty()) {
            long id = productTypeId.getValue();
            List<ProductTypeMix> mixes = new ArrayList<ProductTypeMix>();
            // The type row uses the enum value as its id. Upserting it makes sure the row exists
            // before its links are written.
            insertOrReplaceProductType(new ProductType(id));
            insertProducts(pros);
            for (Product product : pros) {
                ProductTypeMix mix = new ProductTypeMix();
                mix.setProductId(product.getId());
                mix.setProductTypeId(id);
                // Each product gets one link row. For example, type 3 with products 10 and 11
                // yields mixes (10, 3) and (11, 3), whose own ids stay null.
                mixes.add(mix);
            }
            if (!mixes.isEmpty()) {
                DaoManager.getProductTypeMixDao().insertOrReplaceInTx(mixes);
            }
        }
    }


    /**
     * 删除指定productId下的所有颜色
     */
    public static synchronized void deleteColorsByProductId(Long productId) {
        Property column = ProductColorDao.Properties.Pro_id;
        ProductColorDao dao = DaoManager.getProductColorDao();
        QueryBuilder qb = dao.queryBuilder();
        List<ProductColor> list = qb.where(column.eq(productId)).list();
        // Deletes every color row whose Pro_id equals the given id, in one transaction.
        dao.deleteInTx(list);
    }

    public static synchronized void insertProducts(List<Product> pros) {
        if (pros != null && !pros.isEmpty()) {
            DaoManager.getProductDao().insertOrReplaceInTx(pros);
        }
    }
    public static synchronized void insertColors(List<ProductColor> products) {
        if (products != null && !products.isEmpty()) {
            DaoManager.getProductColorDao().insertOrReplaceInTx(products);
        }
    }

    public static synchronized void insertShapes(List<ProductShape> shapes) {
        if (shapes != null && !shapes.isEmpty()) {
            DaoManager.getProductShapeDao().insertOrReplaceInTx(shapes);
        }
    }

    public static List<ProductColor> getColorsByProductId(long productId) {
        List<ProductColor> colors = queryColor().where(ProductColorDao.Properties.Pro_id.eq(productId)).list();
        for (ProductColor color : colors) {
            // resolves the eyebrow relation while the colors are loaded
            color.getEyebrow();
        }
        return colors;
    }

    public static synchronized void insertEyeBrows(List<EyeBrow> eyeBrows) {
        if (eyeBrows != null && !eyeBrows.isEmpty()) {
            DaoManager.getEyeBrowDao().insertOrReplaceInTx(eyeBrows);
        }
    }


    public static List<ProductShape> getShapesByProductId(long productId) {
        // Shapes are matched on the P_id column.
        return queryShape().where(ProductShapeDao.Properties.P_id.eq(productId)).list();
    }


    private static QueryBuilder<Product> queryProduct() {
        return DaoManager.getProductDao().queryBuilder();
    }

    private static QueryBuilder<ProductColor> queryColor() {
        return DaoManager.getProductColorDao().queryBuilder();
    }

    private static QueryBuilder<ProductShape> queryShape() {
        return DaoManager.getProductShapeDao().queryBuilder();
    }

    private static QueryBuilder<ProductType> queryProductType() {
        return DaoManager.getProductTypeDao().queryBuilder();
    }

    private static QueryBuilder<ProductTypeMix> queryMix() {
        return DaoManager.getProductTypeMixDao().queryBuilder();
    }

    /**
     * 删除所有数据
     */
    public synchronized static void deleteAll() {
        // Clears the product, color, shape, type, mix, brand and subject tables, and also the
        // try-makeup banners through DaoManager.
        DaoManager.getProductDao().deleteAll();
        DaoManager.getProductColorDao().deleteAll();
        DaoManager.getProductShapeDao().deleteAll();
        DaoManager.getProductTypeDao().deleteAll();
        DaoManager.getProductTypeMixDao().deleteAll();
        DaoManager.getBrandDao().deleteAll();
        DaoManager.clearTryMakeupBanners();
        DaoManager.getSubjectDao().deleteAll();
    }

    public static synchronized void deleteShapesByProductId(long productId) {
        Property column = ProductShapeDao.Properties.P_id;
        ProductShapeDao dao = DaoManager.getProductShapeDao();
        QueryBuilder qb = dao.queryBuilder();
        Query query = qb.where(column.eq(productId)).build();
        List<ProductShape> list = query.list();
        // Deletes every shape row whose P_id equals the given id, in one transaction.
        dao.deleteInTx(list);
    }

    public static synchronized void deleteEyeBrowsByProductId(long productId) {
        Property column = EyeBrowDao.Properties.P_id;
        EyeBrowDao dao = DaoManager.getEyeBrowDao();
        QueryBuilder qb = dao.queryBuilder();
        Query query = qb.where(column.eq(productId)).build();
        List<EyeBrow> list = query.list();
        dao.deleteInTx(list);
    }

    public static synchronized void deleteMixesByType(ProductTypeConstant type) {
        // Finds the link rows for the type's numeric value. Each one deletes its ProductType row,
        // when it loads, and then the link itself, one row at a time.
        List<ProductTypeMix> mixes = queryMix().where(ProductTypeMixDao.Properties.Type_id.eq(type.getValue())).list();
        for (ProductTypeMix mix : mixes) {
            // The type is loaded through the mix's lazy relation. A null result, meaning no type
            // row loads, skips the type delete but still removes the mix.
            if (mix.getProductType() != null) {
                DaoManager.getProductTypeDao().delete(mix.getProductType());
            }
            DaoManager.getProductTypeMixDao().delete(mix);
        }
    }
}
