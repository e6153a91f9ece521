package com.renvozo.makeup.bean.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Products are linked to their list types, colours and shapes through the repository. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProductRepositoryTest {

    @Before
    @After
    public void dropSession() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void productsOfATypeAreReadBackThroughTheirLinks() throws Exception {
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT,
                Arrays.asList(product(1, "Rouge"), product(2, "Gloss")));
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_HOME_RECENT,
                Arrays.asList(product(3, "Liner")));

        DaoTestSupport.dropSession();
        List<Product> hot = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);
        assertEquals(2, hot.size());
        assertEquals("Rouge", hot.get(0).getName());

        ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);
        assertTrue(ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT).isEmpty());
        assertEquals(1, ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_RECENT).size());
    }

    @Test
    public void deletingAProductRemovesItAndItsLinks() throws Exception {
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT,
                Arrays.asList(product(1, "Rouge"), product(2, "Gloss")));

        ProductRepository.deleteProduct(1);

        DaoTestSupport.dropSession();
        assertNull(ProductRepository.getProductById(1));
        assertFalse(ProductRepository.hasDownloaded(1));
        List<Product> left = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getId());
    }

    @Test
    public void coloursShapesAndEyebrowsAreKeptPerProduct() throws Exception {
        ProductColor color = new ProductColor(30, "c30", 1, null, null, "#111111", null, "red", null, null, 0, null,
                50);
        ProductRepository.insertColors(Arrays.asList(color));
        ProductRepository.insertEyeBrows(Arrays.asList(eyebrow(100, 30), eyebrow(101, 30), eyebrow(100, 31)));
        ProductRepository.insertShapes(Arrays.asList(shape(100, 1), shape(100, 2)));

        DaoTestSupport.dropSession();
        List<ProductColor> colors = ProductRepository.getColorsByProductId(1);
        assertEquals(1, colors.size());
        assertEquals(2, colors.get(0).getEyebrow().size());
        assertEquals(1, ProductRepository.getShapesByProductId(2).size());

        ProductRepository.deleteColorsByProductId(1L);
        ProductRepository.deleteShapesByProductId(1);
        assertTrue(ProductRepository.getColorsByProductId(1).isEmpty());
        assertTrue(ProductRepository.getShapesByProductId(1).isEmpty());
        assertEquals(1, ProductRepository.getShapesByProductId(2).size());
    }

    private static Product product(long id, String name) {
        Product product = new Product();
        product.setId(id);
        product.setName(name);
        return product;
    }

    private static EyeBrow eyebrow(long id, long colorId) {
        EyeBrow eyeBrow = new EyeBrow();
        eyeBrow.setId(id);
        eyeBrow.setP_id(colorId);
        return eyeBrow;
    }

    private static ProductShape shape(long id, long productId) {
        ProductShape shape = new ProductShape();
        shape.setId(id);
        shape.setP_id(productId);
        return shape;
    }
}
