/*
 * Maps each element kind to one concrete ViewBuilder. Each constant holds its own builder, created
 * once with the enum and reused for every call. direct runs that builder's build and returns
 * whether a view was added to the parent.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

/**
 * 传入不同的类型指向对应的Builder
 */

public enum Director {

    /**
     * A transparent plain view that occupies the element's box as a touch area.
     */
    HotspotDirector {
        private PlainViewBuilder mHotAreaBuilder = new PlainViewBuilder();

        @Override
        public boolean direct(BuilderParams builderParams) {
            return mHotAreaBuilder.build(builderParams);
        }
    },
    ImageDirector {
        private ImageViewBuilder mImageBuilder = new ImageViewBuilder();

        @Override
        public boolean direct(BuilderParams params) {
            return mImageBuilder.build(params);
        }
    },
    ButtonDirector {
        private ButtonBuilder mTextViewBuilder = new ButtonBuilder();

        @Override
        public boolean direct(BuilderParams params) {
            return mTextViewBuilder.build(params);
        }
    },
    GifImageDirector {
        private GifImageBuilder mGifImageBuilder = new GifImageBuilder();

        @Override
        public boolean direct(BuilderParams params) {
            return mGifImageBuilder.build(params);
        }
    },
    /**
     * Unlike the other constants, its builder requires the parent to be an
     * MtbAdSingleMediaViewGroup.
     */
    VideoDirector {
        private VideoViewBuilder mVideoViewBuilder = new VideoViewBuilder();

        @Override
        public boolean direct(BuilderParams builderParams) {
            return mVideoViewBuilder.build(builderParams);
        }
    },
    TextDirector {
        private TextViewBuilder mTextViewBuilder = new TextViewBuilder();

        @Override
        public boolean direct(BuilderParams builderParams) {
            return mTextViewBuilder.build(builderParams);
        }
    };

    /**
     * Returns false when the builder's renderability check fails, in which case nothing was added.
     */
    public abstract boolean direct(BuilderParams builderParams);
}
