package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductTopInfoFragment;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.beauty.trymakeup.share.ItemDetailLauncher;
import com.renvozo.makeup.beauty.trymakeup.share.ShareContract;
import com.renvozo.makeup.beauty.trymakeup.share.ShareDialog;
import com.renvozo.makeup.beauty.trymakeup.share.ShareImagePresenter;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareTextHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.List;

/**
 * The try-on page for a picture: the photo just taken (or picked in the album) under the product
 * panel of the selected product. Save writes the picture to the gallery and opens the share dialog
 * (share, buy, continue, home). The picture comes from {@link CaptureState}, the product from
 * {@link ProductSelection}, both filled by the camera or the album before this page starts.
 */
public class MakeupTryActivity extends MTBaseActivity implements ShareContract.ShareView, ShareDialog.ShareActionListener {

    private TryMakeupProductExtra extra;
    private ImageView photoView;
    private Bitmap photo;

    private Product product;
    private List<ProductColor> colors;
    private ProductColor color;
    private ProductShape shape;

    private TryMakeupProductTopInfoFragment topInfoFragment;
    private ShareImagePresenter sharePresenter;
    private ShareDialog shareDialog;
    private ShareFragment shareFragment;
    private String savedPath;

    public static void start(Activity activity, TryMakeupProductExtra extra, int requestCode) {
        Intent intent = new Intent(activity, MakeupTryActivity.class);
        intent.putExtra(TryMakeupProductExtra.class.getSimpleName(), extra);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_makeup_try_activity);
        extra = getIntent().getParcelableExtra(TryMakeupProductExtra.class.getSimpleName());
        if (extra == null) {
            extra = new TryMakeupProductExtra();
        }

        photo = CaptureState.getInstance().getPreviewBitmap();
        product = ProductSelection.getInstance().getProduct();
        if (!BitmapUtils.isAvailable(photo) || product == null) {
            ToastHelper.show(R.string.picture_read_fail);
            finish();
            return;
        }
        photoView = (ImageView) findViewById(R.id.try_makeup_try_photo_iv);
        photoView.setImageBitmap(photo);

        findViewById(R.id.try_makeup_try_back_ibtn).setOnClickListener(clickListener);
        findViewById(R.id.try_makeup_try_save_btn).setOnClickListener(clickListener);

        colors = ProductSelection.getInstance().getColors();
        color = ProductSelection.getInstance().getColor();
        shape = ProductSelection.getInstance().getShape();

        topInfoFragment = (TryMakeupProductTopInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.try_makeup_try_top_info_frag);
        topInfoFragment.setProduct(product);
        topInfoFragment.setProductColor(color);
        topInfoFragment.setToolMode(extra.mIsToolMode);

        TryMakeupProductFragment productFragment = (TryMakeupProductFragment) getSupportFragmentManager()
                .findFragmentById(R.id.try_makeup_try_product_frag);
        productFragment.setProductListener(productListener);
        productFragment.setPageName("预览页");
        productFragment.setCategoryId(product.getCategory_id());
        productFragment.setShapeMode(CategoryFilter.isSupported(product.getCategory_id()));
        productFragment.setShapes(ProductSelection.getInstance().getShapes(), shape, extra.mIsToolMode);
        productFragment.setColors(colors, color, extra.mIsToolMode, product.getTaobao_id());

        sharePresenter = new ShareImagePresenter(this);
        shareFragment = (ShareFragment) getSupportFragmentManager()
                .findFragmentByTag(SharePlatformStatistics.Module.TRY_PRODUCT.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(SharePlatformStatistics.Module.TRY_PRODUCT);
            getSupportFragmentManager().beginTransaction()
                    .add(shareFragment, SharePlatformStatistics.Module.TRY_PRODUCT.name()).commit();
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRapidClick(300L)) {
                return;
            }
            switch (v.getId()) {
                case R.id.try_makeup_try_back_ibtn:
                    finish();
                    break;
                case R.id.try_makeup_try_save_btn:
                    savePicture();
                    break;
            }
        }
    };

    /** Builds the share picture the size of the photo view, then saves the view onto it. */
    private void savePicture() {
        showLoading();
        sharePresenter.generateShareImage(null, photo, photoView.getWidth(), photoView.getHeight());
    }

    private void selectColor(ProductColor color, ProductShape shape) {
        this.color = color;
        if (shape != null) {
            this.shape = shape;
        }
        ProductSelection.getInstance().selectWithShape(product, colors, color, this.shape);
        topInfoFragment.setProductColor(color);
        if (!TextUtils.isEmpty(product.getTaobao_id()) || !TextUtils.isEmpty(color.getUrl())) {
            TryOnStats.BuyImpressionEvent.logBuyImpressionPreview(String.valueOf(color.getCategory_id()),
                    color.getColor_id());
        }
    }

    private final TryMakeupProductFragment.ProductListener productListener = new TryMakeupProductFragment.ProductListener() {
        @Override
        public void onCompareStart() {
            TryOnStats.CompareEvent.logCompare(false);
        }

        @Override
        public void onCompareEnd() {
        }

        @Override
        public void onPickAllClick() {
            TryOnStats.PickupAllEvent.logPickupAll();
            TryMakeupListActivity.start(MakeupTryActivity.this, ToolProductState.getInstance().getProduct(),
                    extra.mIsToolMode, false);
        }

        @Override
        public void onColorSelected(@NonNull ProductColor color) {
            selectColor(color, null);
        }

        @Override
        public void onColorShapeSelected(@NonNull ProductColor color, @NonNull ProductShape shape) {
            selectColor(color, shape);
        }

        @Override
        public void onBuyClick(String categoryId, String itemId, String officialUrl, String colorId) {
            TryOnStats.BuyClickEvent.logBuyClickPreview(categoryId, colorId);
            ItemDetailLauncher.openItemDetail(MakeupTryActivity.this, itemId, officialUrl);
        }

        @Override
        public void onToolItemSelected(int colorPosition, int shapePosition) {
        }
    };

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        if (!BitmapUtils.isAvailable(bitmap)) {
            hideLoading();
            ToastHelper.show(R.string.beauty_makeup_activity_save_failed);
            return;
        }
        sharePresenter.saveViewImage(bitmap, photoView, true);
    }

    @Override
    public void onSaved(@Nullable String filePath, boolean addedToGallery) {
        hideLoading();
        if (filePath == null) {
            ToastHelper.show(R.string.beauty_makeup_activity_save_failed);
            return;
        }
        savedPath = filePath;
        String colorId = color == null ? null : color.getColor_id();
        TryOnStats.SavePhotoEvent.logSavePhoto(shape, colorId, Long.parseLong(product.getCategory_id()), false);

        ShareDialog.ShareData data = new ShareDialog.ShareData();
        data.showSavedTip = addedToGallery;
        data.makeupId = colorId;
        data.makeupType = product.getCategory_id();
        data.itemId = product.getTaobao_id();
        data.officialUrl = color == null ? null : color.getUrl();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareListener(this);
        }
        shareDialog.setShareData(data);
    }

    @Override
    public void onPlatformPicked(SharePlatform platform) {
        TryOnStats.ProductShareEvent.logProductShare(product.getCategory_id(), color == null ? null : color.getColor_id());
        SharePlatformStatistics.logShare(SharePlatformStatistics.Module.TRY_PRODUCT, platform);
        shareFragment.shareWithProcessor(platform, ShareParams.ShareParamsFactory.fromContentAndPath(
                ShareTextHelper.getShareContent(this, platform), savedPath));
    }

    @Override
    public void onContinue() {
        TryOnStats.ContinueEvent.logContinue();
        shareDialog.dismiss();
    }

    @Override
    public void onHome() {
        shareDialog.dismiss();
        MakeupMainActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO results of the share platforms go to the share fragment.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }
}
