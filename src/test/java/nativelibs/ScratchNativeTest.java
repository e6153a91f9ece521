package nativelibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScratchNativeTest {
    static void p(String s) { System.out.println("NAT " + s); }
    interface C { Object call() throws Throwable; }
    static void t(String name, C c) { try { p(name + " = " + c.call()); } catch (Throwable e) { p(name + " THROWS " + e); Throwable x = e; while (x.getCause() != null) { x = x.getCause(); p("   cause " + x); } } }

    @Test public void all() throws Exception {
        p("graphics " + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class) + " app " + RuntimeEnvironment.getApplication().getClass());
        t("MteApplication ctx", () -> com.renvozo.core.MteApplication.getInstance().getContext());
        t("legal", () -> com.renvozo.makeup.core.Makeup3XJNIConfig.isApplicationLegal());
        File tmp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ndk");
        t("ndkInit", () -> com.renvozo.makeup.core.Makeup3XJNIConfig.instance().ndkInit(RuntimeEnvironment.getApplication(), tmp.getPath()) + " dir " + tmp.isDirectory());
        t("realtime", () -> { com.renvozo.makeup.render.MakeupRealTimeRenderer r = new com.renvozo.makeup.render.MakeupRealTimeRenderer(); r.init(); boolean a = r.isNeedRtFaceDetector(); r.loadMakeupEffect(java.util.Collections.singletonList(new com.renvozo.makeup.parse.MakeupData())); return a + "/" + r.isNeedRtFaceDetector() + " draw " + r.onDrawFrame(1, 1, 10, 10) + " touch " + r.isNeedTouchListener(); });
        t("filterdata", () -> { com.renvozo.parse.FilterData d = com.renvozo.parse.FilterDataHelper.parserFilterData("a", "b", 1, 0); d.setDarkStyle("x"); return d.nativeInstance + " " + d.getDarkStyle() + " " + d.isNeedFaceData() + " " + d.getFilterAlpha(); });
        t("oldfilter", () -> { com.renvozo.render.OldFilterRender r = new com.renvozo.render.OldFilterRender(); boolean b = r.setFilterData(new com.renvozo.parse.FilterData()); return b + " " + r.renderToTexture(1, 2, 3, 4); });
        t("beautyrender", () -> { com.renvozo.render.MTBeautyRender r = new com.renvozo.render.MTBeautyRender(); r.setBeautyType(com.renvozo.render.MTBeautyRender.BeautyType.Beauty_MeiYanNew); r.setSkinAlpha(0.5f); return "ok"; });
        t("crash", () -> { com.renvozo.nativecrashreport.NativeCrashHandler.registerForNativeCrash(RuntimeEnvironment.getApplication()); return "ok"; });
        t("jniconfig", () -> com.renvozo.core.JNIConfig.instance().getNativeVersion() + " " + com.renvozo.core.JNIConfig.isApplicationLegal());
        t("nativeprocessor", () -> com.renvozo.business.ads.analytics.dataprocessor.NativeProcessor.getBodyNative(null, "a", new byte[1]));
        t("dataproc", () -> { com.renvozo.library.optimus.apm.DataProcessor.loadLibrariesOnce(RuntimeEnvironment.getApplication()); new com.renvozo.library.optimus.apm.DataProcessor(); return "ok"; });
        // MtImageControl
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg");
        Bitmap b = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffff0000);
        try (FileOutputStream o = new FileOutputStream(pic)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        p("jpg size " + pic.length());
        com.renvozo.makeup.image.MtImageControl mc = com.renvozo.makeup.image.MtImageControl.getInstance();
        t("load", () -> mc.loadPictureFile(pic.getPath(), 1600) + " real " + mc.getRealWidth() + "x" + mc.getRealHeight());
        t("showsize", () -> mc.setMaxShowSize(720) + " show " + mc.getShowWidth() + "x" + mc.getShowHeight() + " img " + mc.getShowImage(0).getWidth() + " px " + Integer.toHexString(mc.getShowImage(2).getPixel(5, 5)));
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        t("save", () -> { boolean ok = mc.saveScaledImage(out.getPath(), 1280, 2); BitmapFactory.Options op = new BitmapFactory.Options(); op.inJustDecodeBounds = true; BitmapFactory.decodeFile(out.getPath(), op); return ok + " " + op.outWidth + "x" + op.outHeight + " " + op.outMimeType; });
        t("capture", () -> { java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream(); b.compress(Bitmap.CompressFormat.JPEG, 90, bo); File tp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp.jpg"); boolean ok = mc.loadFromCapture(bo.toByteArray(), 0, 1000, true, tp.getPath(), new android.graphics.RectF(0.25f, 0f, 0.75f, 1f), true); return ok + " real " + mc.getRealWidth() + "x" + mc.getRealHeight() + " tmp " + tp.length(); });
        t("steps", () -> { java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream(); b.compress(Bitmap.CompressFormat.JPEG, 90, bo); byte[] d = bo.toByteArray(); Bitmap x = BitmapFactory.decodeByteArray(d, 0, d.length); String r = Integer.toHexString(x.getPixel(10,10)) + " " + x.getConfig(); android.graphics.Matrix m = new android.graphics.Matrix(); m.postScale(-1, 1); Bitmap y = Bitmap.createBitmap(x, 0, 0, x.getWidth(), x.getHeight(), m, true); r += " flip " + Integer.toHexString(y.getPixel(10,10)) + " " + y.getWidth(); Bitmap z = Bitmap.createBitmap(y, 10, 0, 100, 100); r += " cut " + Integer.toHexString(z.getPixel(10,10)); Bitmap w = Bitmap.createScaledBitmap(y, 100, 75, true); r += " scaled " + Integer.toHexString(w.getPixel(10,10)); Bitmap v = y.copy(Bitmap.Config.ARGB_8888, true); r += " copy " + Integer.toHexString(v.getPixel(10,10)); return r; });
        t("canvasred", () -> { Bitmap f = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); new android.graphics.Canvas(f).drawBitmap(b, 0, 0, null); Bitmap sc = Bitmap.createScaledBitmap(b, 100, 75, true); return Integer.toHexString(f.getPixel(50, 50)) + " scaled " + Integer.toHexString(sc.getPixel(5,5)); });
        t("canvas", () -> { Bitmap f = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); Bitmap src = mc.getShowImage(2); new android.graphics.Canvas(f).drawBitmap(src, null, new android.graphics.Rect(0,0,100,100), null); Bitmap g = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); new android.graphics.Canvas(g).drawBitmap(src, 0, 0, null); return Integer.toHexString(src.getPixel(10,10)) + " " + src.getConfig() + " " + Integer.toHexString(f.getPixel(50, 50)) + " " + Integer.toHexString(g.getPixel(50, 50)); });
        t("relinker", () -> { com.getkeepsafe.relinker.ReLinker.loadLibrary(RuntimeEnvironment.getApplication(), "mtmakeup3"); return "ok"; });
        t("fill", () -> { Bitmap f = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); return mc.fillShowImage(f, 2, 1f) + " " + Integer.toHexString(f.getPixel(50, 50)); });
        t("geom", () -> { Bitmap q = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888); q.eraseColor(0xffff0000); for (int y = 0; y < 100; y++) for (int x = 100; x < 200; x++) q.setPixel(x, y, 0xff0000ff);
            java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream(); q.compress(Bitmap.CompressFormat.JPEG, 100, bo);
            String r = "";
            mc.loadFromCapture(bo.toByteArray(), 0, 1000, true, null, null, false); Bitmap g = mc.getImage(0, 1f); r += "flip " + Integer.toHexString(g.getPixel(50, 50)) + "/" + Integer.toHexString(g.getPixel(150, 50));
            mc.loadFromCapture(bo.toByteArray(), 0, 1000, true, null, new android.graphics.RectF(0f, 0f, 0.5f, 1f), true); g = mc.getImage(0, 1f); r += " cut " + g.getWidth() + "x" + g.getHeight() + " " + Integer.toHexString(g.getPixel(50, 50));
            mc.loadFromCapture(bo.toByteArray(), 0, 1000, false, null, null, false); mc.rotate(90); g = mc.getImage(0, 1f); r += " rot90 " + g.getWidth() + "x" + g.getHeight() + " top " + Integer.toHexString(g.getPixel(50, 50)) + " bottom " + Integer.toHexString(g.getPixel(50, 150));
            mc.rotate(180); g = mc.getImage(0, 1f); r += " rot270 top " + Integer.toHexString(g.getPixel(50, 50));
            Bitmap f = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888); mc.fillShowImage(f, 2, 1f); r += " fill " + Integer.toHexString(f.getPixel(25, 25)) + "/" + Integer.toHexString(f.getPixel(25, 75));
            return r; });
        t("release", () -> mc.release() + " " + mc.getRealWidth() + " " + mc.getShowImage(0));
        t("missing", () -> mc.loadPictureFile("/nope.jpg", 10));
    }
}
