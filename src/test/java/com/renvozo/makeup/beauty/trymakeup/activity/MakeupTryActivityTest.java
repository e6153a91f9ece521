package com.renvozo.makeup.beauty.trymakeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.util.FilePathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The try-on page for a picture, opened the way the album opens it after a pick in the try-on
 * camera (the picture in CaptureState, the product in ProductSelection, then MakeupTryActivity.start):
 * it shows the picture under the product and its shades; "save" writes the share picture and
 * opens the share dialog, whose "buy" goes to the product's page. Native graphics: the share
 * picture is copied from the view's drawing cache, which the legacy bitmap shadow hands back
 * uncopied (and so recycled with the cache), where Android copies it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupTryActivityTest {

    @After
    public void tearDown() {
        CaptureState.reset();
    }

    private static ProductColor shade(long id, String colour) {
        ProductColor c = new ProductColor();
        c.setId(id);
        c.setColor_id("c" + id);
        c.setColor(colour);
        c.setCategory_id(1L);
        c.setPro_id(7L);
        c.setUrl("https://shop.example/item/" + id);
        return c;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static MakeupTryActivity open() {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        CaptureState.getInstance().setPreviewBitmap(picture);
        Product product = new Product();
        product.setId(7L);
        product.setCategory_id("1");
        product.setName("Velvet lip");
        product.setBrand_name("Acme");
        List<ProductColor> shades = Arrays.asList(shade(1, "#aa2233"), shade(2, "#cc4455"));
        ProductSelection.getInstance().select(product, shades, shades.get(0));

        TryMakeupProductExtra extra = new TryMakeupProductExtra();
        extra.productId = 7L;
        extra.mFromAlbum = true;
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MakeupTryActivity.start(album, extra, -1);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(MakeupTryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MakeupTryActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureWithTheProductAndItsShades() throws Exception {
        MakeupTryActivity activity = open();

        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.try_makeup_try_photo_iv)).getDrawable());
        assertEquals("Velvet lip", ((TextView) activity.findViewById(R.id.try_makeup_product_name_tv)).getText().toString());
        RecyclerView shades = (RecyclerView) activity.findViewById(R.id.try_makeup_product_color_rv);
        assertEquals(2, shades.getAdapter().getItemCount());

        // A tap on the other shade selects it for the product.
        shades.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        shades.layout(0, 0, 1000, 100);
        shades.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2L, ProductSelection.getInstance().getColor().getId());
    }

    @Test
    public void saveWritesTheShareImageAndBuyOpensTheProductPage() throws Exception {
        MakeupTryActivity activity = open();
        View photo = activity.findViewById(R.id.try_makeup_try_photo_iv);
        photo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        photo.layout(0, 0, 300, 400);

        activity.findViewById(R.id.try_makeup_try_save_btn).performClick();
        settle();

        File[] saved = new File(FilePathUtils.SHARE_DIR).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_share_try.jpg") && saved[0].length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The shade has a shop link: "buy" opens it in the app's web page.
        View buy = dialog.findViewById(R.id.beauty_try_makeup_to_buy_btn);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupCommonWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAPictureThePageCloses() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MakeupTryActivity.start(album, new TryMakeupProductExtra(), -1);
        Intent intent = shadowOf(album).getNextStartedActivity();
        MakeupTryActivity activity = Robolectric.buildActivity(MakeupTryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
