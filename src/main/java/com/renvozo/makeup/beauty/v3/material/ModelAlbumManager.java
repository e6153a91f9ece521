/*
 * Downloads, unpacks and reads the model album. A zip fetched from a URL is unzipped into
 * MODELALBUM on the material root, and the album list is then read from model_figure_order.plist
 * inside albummodel. Download state lives in the MODEL preferences: COPY_ONLINE_KEY is set to 2
 * after a successful unzip and to 0 after an error, and MODEL_LAST_TIME holds the albummodel
 * directory's modification time for staleness checks. loadModelAlbumList reads the plist only once
 * the flag is 2, and each parsed entry can then be passed to loadModelData to load its face data.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.beauty.v3.loader.MakeupFileLoader;
import com.renvozo.makeup.parse.MakeupDataHelper;
import com.renvozo.makeup.parse.MakeupModelData;
import com.renvozo.makeup.util.plist.Array;
import com.renvozo.makeup.util.plist.Dict;
import com.renvozo.makeup.util.plist.PListObject;
import com.renvozo.makeup.util.plist.PListParser;
import com.renvozo.makeup.util.plist.PListXMLHandler;
import com.renvozo.makeup.util.plist.Real;
import com.renvozo.makeupcore.util.ZipUtils;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.callback.HttpDownloadListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ModelAlbumManager {

    public static final String albumRootDir = MaterialPaths.rootDir
            + "/" + "MODELALBUM";
    public static final String albumModelDir = albumRootDir  + "/" + "albummodel";

    private static final String modelFigureOrderPath = albumRootDir+"/albummodel/model_figure_order.plist";

    private static final String MODEL_PREFS = "MODEL";
    private static final String MODEL_COPY_ONLINE_KEY = "COPY_ONLINE_KEY";
    private static final String MODEL_LAST_TIME = "MODEL_LAST_TIME";

    public static int getCopyOnlineFlag() {
        return PreferenceUtils.getInt(MODEL_PREFS, MODEL_COPY_ONLINE_KEY, 0);
    }

    private static ModelAlbumBean parseModelAlbumBean(Dict figureDict) {
        // The ID may be stored as a real or an integer. A real is truncated to long, so 12.9
        // becomes 12; any other type fails the cast and throws.
        PListObject configuration = figureDict.getConfigurationObject("ID");
        Long id = null;
        if(configuration != null){
            if(configuration instanceof Real){
                id = ((Real) configuration).getValue().longValue();
            }else{
                id = (long) ((com.renvozo.makeup.util.plist.Integer)configuration).getValue().intValue();
            }
        }

        ModelAlbumBean albumBean = new ModelAlbumBean();
        // Without an ID the bean keeps its default ID, so a missing key still yields a bean rather
        // than skipping the entry.
        if (id != null) {
            albumBean.setId(id);
        }

        com.renvozo.makeup.util.plist.String imageUrlValue = figureDict.getConfiguration("image_url");
        if (imageUrlValue != null) {
            // image_url becomes an absolute path under albummodel. data_points, by contrast, is
            // stored as given and is only resolved against albummodel in loadModelData.
            albumBean.setPath(albumModelDir + "/" + imageUrlValue.getValue());
        }

        com.renvozo.makeup.util.plist.String plistPath = figureDict.getConfiguration("data_points");
        if (plistPath != null) {
            albumBean.setPlistPath(plistPath.getValue());
        }

        return albumBean;
    }

    public static ArrayList<MakeupModelData> loadModelData(ModelAlbumBean albumBean){
        ArrayList<MakeupModelData> modelDatas = null;
        if(albumBean != null){
            // This returns null when the bean is null, when MakeupFileLoader gives no material
            // directory, or when parsing throws, so callers must handle null and not just an empty
            // list.
            String modelDataPath = albumModelDir+"/"+albumBean.getPlistPath();
            File dir = MakeupFileLoader.getMaterialDir("");
            if(dir != null){
                try {
                    modelDatas = MakeupDataHelper.parseForMakeupModel(modelDataPath,dir.getAbsolutePath(),null);
                } catch (Exception e) {
                    Debug.b("jdoe", "ERROR: loadModel ");
                }
            }
        }

        return modelDatas;
    }

    public static void setCopyOnlineFlag(int key) {
        PreferenceUtils.putInt(MODEL_PREFS, MODEL_COPY_ONLINE_KEY, key);
    }

    public static void setModelLastTime(long updateTime){
        PreferenceUtils.putLong(MODEL_PREFS, MODEL_LAST_TIME,updateTime);
    }

    public static void parseModelAlbumBeans(Array figures,List<ModelAlbumBean> albumBeans){
        // Each element must be a Dict. A non-Dict element throws ClassCastException, and beans
        // added before it stay in the list.
        if (figures != null && figures.size() > 0) {
            for (int i = 0; i < figures.size(); i++) {
                Dict figureDict = (Dict) figures.get(i);
                albumBeans.add(parseModelAlbumBean(figureDict));
            }
        }
    }

    public static void parsePlistModelAlbums(InputStream inputStream, List<ModelAlbumBean> modelAlbumBeanList) {
        if (inputStream != null) {
            PListParser parser;
            parser = new PListParser();
            parser.setHandler(new PListXMLHandler());
            try {
                parser.parse(inputStream);
                // The plist root must be an Array; any other root fails the cast, is caught by the
                // outer handler, and leaves the list unchanged.
                Array array = (Array) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
                if (array != null && modelAlbumBeanList != null) {
                    try {
                        parseModelAlbumBeans(array, modelAlbumBeanList);
                    } catch (Exception e) {
                        Debug.b(e);
                    }
                }
            } catch (Exception e) {
                Debug.c(e);
            } finally {
                // The stream is closed here whatever happens, so callers hand over ownership of it
                // and must not reuse it.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    public static boolean isModelCacheStale (String modelFigureOrderPath) {
        boolean flag;
        // The cache counts as stale when the file is missing or its modification time differs from
        // the stored one. With the stored default of 0, any existing file with a real timestamp
        // counts as stale.
        if (FileUtil.exists(modelFigureOrderPath)) {
            File file = new File(modelFigureOrderPath);
            long date = file.lastModified();
            flag = isTimestampChanged(getModelLastTime(),date);
        } else {
            flag = true;
        }

        return flag;
    }

    public static boolean isTimestampChanged(long cacheVersion, long newVersion) {
        return cacheVersion != newVersion;
    }

    public static long getModelLastTime(){
        return PreferenceUtils.getLong(MODEL_PREFS,MODEL_LAST_TIME,0L);
    }

    public static void downloadModelAlbum(String url){
        DownloadUrlRecorder.record(url);
        // URLUtil derives a file name from the URL, with model.zip as the fallback when it yields
        // none, and the zip is saved directly under the album root.
        String fileName = URLUtil.guessFileName(url,null,null);
        if(TextUtils.isEmpty(fileName)){
            fileName = "model.zip";
        }
        final String zipPath = albumRootDir+"/"+fileName;
        if(!FileUtil.exists(zipPath)){
            FileUtil.createFile(zipPath);
        }
        HttpRequestUtil.getInstance().enqueueRequest(url, new HttpDownloadListener(zipPath){

            @Override
            public void onStart(long netType, long connectCost) {
            }

            @Override
            public void onError(HttpRequest httpRequest, int responseCode, Exception e) {
                // A failed download resets the flag to 0, so loadModelAlbumList returns nothing
                // until a later download succeeds.
                ModelAlbumManager.setCopyOnlineFlag(0);
            }

            @Override
            public void onProgress(long downLoaded,long totalLength,long speed){

            }

            @Override
            public void onComplete(long responseCode, long sessionCost, long bytesPerSecond) {
                boolean exists = FileUtil.exists(albumRootDir);
                boolean unzipResult = false;
                // The unzip is attempted only if the album root exists, and both outcomes delete
                // the zip.
                if(exists){
                    unzipResult = ZipUtils.unzip(zipPath, albumRootDir);
                }
                if (exists && unzipResult) {
                    FileUtil.deleteFile(zipPath);
                    if(FileUtil.exists(albumRootDir)){
                        // This stores the lastModified of the albummodel directory, which the
                        // cache check (OnlineDataLoader) compares against.
                        long lastTime = new File(albumModelDir).lastModified();
                        ModelAlbumManager.setModelLastTime(lastTime);
                    }
                    ModelAlbumManager.setCopyOnlineFlag(2);
                } else {
                    FileUtil.deleteFile(zipPath);
                    // On failure the album root from mkdirs is handed to FileUtil.deleteFiles, and
                    // the flag drops to 0, so loadModelAlbumList will not read partial content.
                    FileUtil.deleteFiles(FileUtil.mkdirs(ModelAlbumManager.albumRootDir),true);
                    ModelAlbumManager.setCopyOnlineFlag(0);
                }

            }

        });
    }

    public static List<ModelAlbumBean> loadModelAlbumList(){
        List<ModelAlbumBean> modelAlbumBeans = new ArrayList<>();
        try{
            if(FileUtil.exists(modelFigureOrderPath)){
                // Both the order plist and a flag of 2 are required. Otherwise, or if opening the
                // stream throws, an empty list is returned, never null.
                if(ModelAlbumManager.getCopyOnlineFlag() == 2){
                    InputStream inputStream = StreamUtils.openFileStream(modelFigureOrderPath);
                    parsePlistModelAlbums(inputStream,modelAlbumBeans);
                }
            }

        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return modelAlbumBeans;
    }

    public static void clearModelAlbumCache(){
        // Clearing the MODEL preferences returns the flag and the stored time to their defaults of
        // 0, so the album reads as not downloaded.
        PreferenceUtils.clear(MakeupApplication.getCurrentApplication(), MODEL_PREFS);
    }
}
