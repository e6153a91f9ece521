package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.Banner;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.bean.ChatFiled;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeup.bean.ExternalPlatformUser;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.LikedMiji;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.MijiBean;
import com.renvozo.makeup.bean.MijiLabel;
import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.PlatformInformation;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ProductType;
import com.renvozo.makeup.bean.ProductTypeMix;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.SharePlatformBean;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.ThemeMakeupWeight;
import com.renvozo.makeup.bean.ToolColorShape;
import com.renvozo.makeup.bean.ToolColorShapeEyebrow;
import com.renvozo.makeup.bean.TryMakeupBanner;
import com.renvozo.makeup.bean.UploadPicBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountUserDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig brandDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig chatFiledDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig externalPlatformUserDaoConfig;
    private final DaoConfig eyeBrowDaoConfig;
    private final DaoConfig likedMijiDaoConfig;
    private final DaoConfig makeupFilterDaoConfig;
    private final DaoConfig materialCourseAdDaoConfig;
    private final DaoConfig mijiBeanDaoConfig;
    private final DaoConfig mijiLabelDaoConfig;
    private final DaoConfig nativeOnlineBeanDaoConfig;
    private final DaoConfig platformInformationDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig productColorDaoConfig;
    private final DaoConfig productShapeDaoConfig;
    private final DaoConfig productTypeDaoConfig;
    private final DaoConfig productTypeMixDaoConfig;
    private final DaoConfig shadeBeanDaoConfig;
    private final DaoConfig sharePlatformBeanDaoConfig;
    private final DaoConfig subjectDaoConfig;
    private final DaoConfig themeMakeupCategoryDaoConfig;
    private final DaoConfig themeMakeupConcreteDaoConfig;
    private final DaoConfig themeMakeupConcreteConfigDaoConfig;
    private final DaoConfig themeMakeupMaterialDaoConfig;
    private final DaoConfig themeMakeupWeightDaoConfig;
    private final DaoConfig toolColorShapeDaoConfig;
    private final DaoConfig toolColorShapeEyebrowDaoConfig;
    private final DaoConfig tryMakeupBannerDaoConfig;
    private final DaoConfig uploadPicBeanDaoConfig;

    private final AccountUserDao accountUserDao;
    private final BannerDao bannerDao;
    private final BrandDao brandDao;
    private final ChatDao chatDao;
    private final ChatFiledDao chatFiledDao;
    private final CountryDao countryDao;
    private final ExternalPlatformUserDao externalPlatformUserDao;
    private final EyeBrowDao eyeBrowDao;
    private final LikedMijiDao likedMijiDao;
    private final MakeupFilterDao makeupFilterDao;
    private final MaterialCourseAdDao materialCourseAdDao;
    private final MijiBeanDao mijiBeanDao;
    private final MijiLabelDao mijiLabelDao;
    private final NativeOnlineBeanDao nativeOnlineBeanDao;
    private final PlatformInformationDao platformInformationDao;
    private final ProductDao productDao;
    private final ProductColorDao productColorDao;
    private final ProductShapeDao productShapeDao;
    private final ProductTypeDao productTypeDao;
    private final ProductTypeMixDao productTypeMixDao;
    private final ShadeBeanDao shadeBeanDao;
    private final SharePlatformBeanDao sharePlatformBeanDao;
    private final SubjectDao subjectDao;
    private final ThemeMakeupCategoryDao themeMakeupCategoryDao;
    private final ThemeMakeupConcreteDao themeMakeupConcreteDao;
    private final ThemeMakeupConcreteConfigDao themeMakeupConcreteConfigDao;
    private final ThemeMakeupMaterialDao themeMakeupMaterialDao;
    private final ThemeMakeupWeightDao themeMakeupWeightDao;
    private final ToolColorShapeDao toolColorShapeDao;
    private final ToolColorShapeEyebrowDao toolColorShapeEyebrowDao;
    private final TryMakeupBannerDao tryMakeupBannerDao;
    private final UploadPicBeanDao uploadPicBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        accountUserDaoConfig = daoConfigMap.get(AccountUserDao.class).clone();
        accountUserDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        brandDaoConfig = daoConfigMap.get(BrandDao.class).clone();
        brandDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        chatFiledDaoConfig = daoConfigMap.get(ChatFiledDao.class).clone();
        chatFiledDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        externalPlatformUserDaoConfig = daoConfigMap.get(ExternalPlatformUserDao.class).clone();
        externalPlatformUserDaoConfig.initIdentityScope(type);

        eyeBrowDaoConfig = daoConfigMap.get(EyeBrowDao.class).clone();
        eyeBrowDaoConfig.initIdentityScope(type);

        likedMijiDaoConfig = daoConfigMap.get(LikedMijiDao.class).clone();
        likedMijiDaoConfig.initIdentityScope(type);

        makeupFilterDaoConfig = daoConfigMap.get(MakeupFilterDao.class).clone();
        makeupFilterDaoConfig.initIdentityScope(type);

        materialCourseAdDaoConfig = daoConfigMap.get(MaterialCourseAdDao.class).clone();
        materialCourseAdDaoConfig.initIdentityScope(type);

        mijiBeanDaoConfig = daoConfigMap.get(MijiBeanDao.class).clone();
        mijiBeanDaoConfig.initIdentityScope(type);

        mijiLabelDaoConfig = daoConfigMap.get(MijiLabelDao.class).clone();
        mijiLabelDaoConfig.initIdentityScope(type);

        nativeOnlineBeanDaoConfig = daoConfigMap.get(NativeOnlineBeanDao.class).clone();
        nativeOnlineBeanDaoConfig.initIdentityScope(type);

        platformInformationDaoConfig = daoConfigMap.get(PlatformInformationDao.class).clone();
        platformInformationDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productColorDaoConfig = daoConfigMap.get(ProductColorDao.class).clone();
        productColorDaoConfig.initIdentityScope(type);

        productShapeDaoConfig = daoConfigMap.get(ProductShapeDao.class).clone();
        productShapeDaoConfig.initIdentityScope(type);

        productTypeDaoConfig = daoConfigMap.get(ProductTypeDao.class).clone();
        productTypeDaoConfig.initIdentityScope(type);

        productTypeMixDaoConfig = daoConfigMap.get(ProductTypeMixDao.class).clone();
        productTypeMixDaoConfig.initIdentityScope(type);

        shadeBeanDaoConfig = daoConfigMap.get(ShadeBeanDao.class).clone();
        shadeBeanDaoConfig.initIdentityScope(type);

        sharePlatformBeanDaoConfig = daoConfigMap.get(SharePlatformBeanDao.class).clone();
        sharePlatformBeanDaoConfig.initIdentityScope(type);

        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);

        themeMakeupCategoryDaoConfig = daoConfigMap.get(ThemeMakeupCategoryDao.class).clone();
        themeMakeupCategoryDaoConfig.initIdentityScope(type);

        themeMakeupConcreteDaoConfig = daoConfigMap.get(ThemeMakeupConcreteDao.class).clone();
        themeMakeupConcreteDaoConfig.initIdentityScope(type);

        themeMakeupConcreteConfigDaoConfig = daoConfigMap.get(ThemeMakeupConcreteConfigDao.class).clone();
        themeMakeupConcreteConfigDaoConfig.initIdentityScope(type);

        themeMakeupMaterialDaoConfig = daoConfigMap.get(ThemeMakeupMaterialDao.class).clone();
        themeMakeupMaterialDaoConfig.initIdentityScope(type);

        themeMakeupWeightDaoConfig = daoConfigMap.get(ThemeMakeupWeightDao.class).clone();
        themeMakeupWeightDaoConfig.initIdentityScope(type);

        toolColorShapeDaoConfig = daoConfigMap.get(ToolColorShapeDao.class).clone();
        toolColorShapeDaoConfig.initIdentityScope(type);

        toolColorShapeEyebrowDaoConfig = daoConfigMap.get(ToolColorShapeEyebrowDao.class).clone();
        toolColorShapeEyebrowDaoConfig.initIdentityScope(type);

        tryMakeupBannerDaoConfig = daoConfigMap.get(TryMakeupBannerDao.class).clone();
        tryMakeupBannerDaoConfig.initIdentityScope(type);

        uploadPicBeanDaoConfig = daoConfigMap.get(UploadPicBeanDao.class).clone();
        uploadPicBeanDaoConfig.initIdentityScope(type);

        accountUserDao = new AccountUserDao(accountUserDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        brandDao = new BrandDao(brandDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        chatFiledDao = new ChatFiledDao(chatFiledDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        externalPlatformUserDao = new ExternalPlatformUserDao(externalPlatformUserDaoConfig, this);
        eyeBrowDao = new EyeBrowDao(eyeBrowDaoConfig, this);
        likedMijiDao = new LikedMijiDao(likedMijiDaoConfig, this);
        makeupFilterDao = new MakeupFilterDao(makeupFilterDaoConfig, this);
        materialCourseAdDao = new MaterialCourseAdDao(materialCourseAdDaoConfig, this);
        mijiBeanDao = new MijiBeanDao(mijiBeanDaoConfig, this);
        mijiLabelDao = new MijiLabelDao(mijiLabelDaoConfig, this);
        nativeOnlineBeanDao = new NativeOnlineBeanDao(nativeOnlineBeanDaoConfig, this);
        platformInformationDao = new PlatformInformationDao(platformInformationDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        productColorDao = new ProductColorDao(productColorDaoConfig, this);
        productShapeDao = new ProductShapeDao(productShapeDaoConfig, this);
        productTypeDao = new ProductTypeDao(productTypeDaoConfig, this);
        productTypeMixDao = new ProductTypeMixDao(productTypeMixDaoConfig, this);
        shadeBeanDao = new ShadeBeanDao(shadeBeanDaoConfig, this);
        sharePlatformBeanDao = new SharePlatformBeanDao(sharePlatformBeanDaoConfig, this);
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        themeMakeupCategoryDao = new ThemeMakeupCategoryDao(themeMakeupCategoryDaoConfig, this);
        themeMakeupConcreteDao = new ThemeMakeupConcreteDao(themeMakeupConcreteDaoConfig, this);
        themeMakeupConcreteConfigDao = new ThemeMakeupConcreteConfigDao(themeMakeupConcreteConfigDaoConfig, this);
        themeMakeupMaterialDao = new ThemeMakeupMaterialDao(themeMakeupMaterialDaoConfig, this);
        themeMakeupWeightDao = new ThemeMakeupWeightDao(themeMakeupWeightDaoConfig, this);
        toolColorShapeDao = new ToolColorShapeDao(toolColorShapeDaoConfig, this);
        toolColorShapeEyebrowDao = new ToolColorShapeEyebrowDao(toolColorShapeEyebrowDaoConfig, this);
        tryMakeupBannerDao = new TryMakeupBannerDao(tryMakeupBannerDaoConfig, this);
        uploadPicBeanDao = new UploadPicBeanDao(uploadPicBeanDaoConfig, this);

        registerDao(AccountUser.class, accountUserDao);
        registerDao(Banner.class, bannerDao);
        registerDao(Brand.class, brandDao);
        registerDao(Chat.class, chatDao);
        registerDao(ChatFiled.class, chatFiledDao);
        registerDao(Country.class, countryDao);
        registerDao(ExternalPlatformUser.class, externalPlatformUserDao);
        registerDao(EyeBrow.class, eyeBrowDao);
        registerDao(LikedMiji.class, likedMijiDao);
        registerDao(MakeupFilter.class, makeupFilterDao);
        registerDao(MaterialCourseAd.class, materialCourseAdDao);
        registerDao(MijiBean.class, mijiBeanDao);
        registerDao(MijiLabel.class, mijiLabelDao);
        registerDao(NativeOnlineBean.class, nativeOnlineBeanDao);
        registerDao(PlatformInformation.class, platformInformationDao);
        registerDao(Product.class, productDao);
        registerDao(ProductColor.class, productColorDao);
        registerDao(ProductShape.class, productShapeDao);
        registerDao(ProductType.class, productTypeDao);
        registerDao(ProductTypeMix.class, productTypeMixDao);
        registerDao(ShadeBean.class, shadeBeanDao);
        registerDao(SharePlatformBean.class, sharePlatformBeanDao);
        registerDao(Subject.class, subjectDao);
        registerDao(ThemeMakeupCategory.class, themeMakeupCategoryDao);
        registerDao(ThemeMakeupConcrete.class, themeMakeupConcreteDao);
        registerDao(ThemeMakeupConcreteConfig.class, themeMakeupConcreteConfigDao);
        registerDao(ThemeMakeupMaterial.class, themeMakeupMaterialDao);
        registerDao(ThemeMakeupWeight.class, themeMakeupWeightDao);
        registerDao(ToolColorShape.class, toolColorShapeDao);
        registerDao(ToolColorShapeEyebrow.class, toolColorShapeEyebrowDao);
        registerDao(TryMakeupBanner.class, tryMakeupBannerDao);
        registerDao(UploadPicBean.class, uploadPicBeanDao);
    }

    public AccountUserDao getAccountUserDao() {
        return accountUserDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public BrandDao getBrandDao() {
        return brandDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ChatFiledDao getChatFiledDao() {
        return chatFiledDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public ExternalPlatformUserDao getExternalPlatformUserDao() {
        return externalPlatformUserDao;
    }

    public EyeBrowDao getEyeBrowDao() {
        return eyeBrowDao;
    }

    public LikedMijiDao getLikedMijiDao() {
        return likedMijiDao;
    }

    public MakeupFilterDao getMakeupFilterDao() {
        return makeupFilterDao;
    }

    public MaterialCourseAdDao getMaterialCourseAdDao() {
        return materialCourseAdDao;
    }

    public MijiBeanDao getMijiBeanDao() {
        return mijiBeanDao;
    }

    public MijiLabelDao getMijiLabelDao() {
        return mijiLabelDao;
    }

    public NativeOnlineBeanDao getNativeOnlineBeanDao() {
        return nativeOnlineBeanDao;
    }

    public PlatformInformationDao getPlatformInformationDao() {
        return platformInformationDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductColorDao getProductColorDao() {
        return productColorDao;
    }

    public ProductShapeDao getProductShapeDao() {
        return productShapeDao;
    }

    public ProductTypeDao getProductTypeDao() {
        return productTypeDao;
    }

    public ProductTypeMixDao getProductTypeMixDao() {
        return productTypeMixDao;
    }

    public ShadeBeanDao getShadeBeanDao() {
        return shadeBeanDao;
    }

    public SharePlatformBeanDao getSharePlatformBeanDao() {
        return sharePlatformBeanDao;
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public ThemeMakeupCategoryDao getThemeMakeupCategoryDao() {
        return themeMakeupCategoryDao;
    }

    public ThemeMakeupConcreteDao getThemeMakeupConcreteDao() {
        return themeMakeupConcreteDao;
    }

    public ThemeMakeupConcreteConfigDao getThemeMakeupConcreteConfigDao() {
        return themeMakeupConcreteConfigDao;
    }

    public ThemeMakeupMaterialDao getThemeMakeupMaterialDao() {
        return themeMakeupMaterialDao;
    }

    public ThemeMakeupWeightDao getThemeMakeupWeightDao() {
        return themeMakeupWeightDao;
    }

    public ToolColorShapeDao getToolColorShapeDao() {
        return toolColorShapeDao;
    }

    public ToolColorShapeEyebrowDao getToolColorShapeEyebrowDao() {
        return toolColorShapeEyebrowDao;
    }

    public TryMakeupBannerDao getTryMakeupBannerDao() {
        return tryMakeupBannerDao;
    }

    public UploadPicBeanDao getUploadPicBeanDao() {
        return uploadPicBeanDao;
    }
}
