/*
 * Seeds the material database from the bundled plist asset at
 * senior_materials/makeup_material_smallpart.plist. loadSmallPartMaterials opens the asset only
 * while the ParserConfigUtil flag is unset, parsePlistStream reads the root dictionary and hands
 * each named array that is present to parseMaterialArray with a part number, and
 * parseMaterialArray turns every entry into a local, finished ThemeMakeupMaterial and saves the
 * batch through ThemeMakeupMaterialQuery. Each array is saved as soon as it is parsed, so a
 * failure partway keeps the arrays already saved.
 */
package com.renvozo.makeup.beauty.v3.loader;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.util.ParserConfigUtil;
import com.renvozo.makeup.util.plist.Array;
import com.renvozo.makeup.util.plist.Dict;
import com.renvozo.makeup.util.plist.PListObject;
import com.renvozo.makeup.util.plist.PListParser;
import com.renvozo.makeup.util.plist.PListXMLHandler;
import com.renvozo.makeup.util.plist.Real;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlistMaterialLoader {
    public static void loadSmallPartMaterials() {
        // The flag is set once parsePlistStream returns; since that method catches its own parse
        // errors, only an exception from opening the asset or from the flag call leaves it unset
        // for a later attempt.
        if (!ParserConfigUtil.isParserLocalPart()) {
            try {
                InputStream is = MakeupApplication.getCurrentApplication().getAssets().open("senior_materials/makeup_material_smallpart.plist");
                parsePlistStream(is);
                ParserConfigUtil.setParserLocalPart(true);
            } catch (Exception e) {
                Debug.c(e);
            }
        }
    }

    public static void parseMaterialArray(Array materialArray, int part) {
        List<ThemeMakeupMaterial> mList = new ArrayList<ThemeMakeupMaterial>();
        if (materialArray != null && materialArray.size() > 0) {
            // Insert order is seeded from the clock and pre-incremented, so with a clock of 1000
            // three entries get 1001, 1002 and 1003, keeping plist order; each array gets a fresh
            // seed.
            long mInsertOrder = System.currentTimeMillis();
            for (int j = 0; j < materialArray.size(); j++) {
                // 最普通素材的
                ThemeMakeupMaterial entity = new ThemeMakeupMaterial();
                entity.setNativePosition(part);
                // Every element must be a Dict; any other type throws ClassCastException, which
                // ends this array and all later ones at the catch in parsePlistStream, before this
                // array's batch is saved.
                Dict eyeDict = (Dict) materialArray.get(j);
                PListObject listObjectID = eyeDict.getConfigurationObject("ID");
                if (null != listObjectID) {
                    // The ID may be stored as a real or an integer; a real is truncated by
                    // longValue, and an integer goes through intValue and is widened.
                    long etId = listObjectID instanceof Real ? ((Real) listObjectID).getValue().longValue()
                            : (long) ((com.renvozo.makeup.util.plist.Integer) listObjectID).getValue().intValue();
                    entity.setMaterialId(etId);
                }

                // Icon, StaticsID and CoverColor are each optional; an absent key leaves that
                // field unset.
                com.renvozo.makeup.util.plist.String listObjectIcon = eyeDict.getConfiguration("Icon");
                if (null != listObjectIcon) {
                    String temp = listObjectIcon.getValue();
                    entity.setThumbnail(temp);
                }

                com.renvozo.makeup.util.plist.String listObjectStatisticsId = eyeDict.getConfiguration("StaticsID");
                if (null != listObjectStatisticsId) {
                    String statisticsId = listObjectStatisticsId.getValue();
                    entity.setStaticsId(statisticsId);
                }

                com.renvozo.makeup.util.plist.String listObjectCoverColor = eyeDict.getConfiguration("CoverColor");
                if (null != listObjectCoverColor) {
                    String coverColor = listObjectCoverColor.getValue();
                    entity.setColor(coverColor);
                }

                // Only the title for the current language is read; a language code other than 1 or
                // 2 falls back to Title_en, and a missing key leaves the title unset rather than
                // trying another language.
                switch (AppConfig.getInstance().getAppLanguage(true)) {
                    case 1://简体中文
                        com.renvozo.makeup.util.plist.String listObjectName = eyeDict.getConfiguration("Title_zh");
                        if (null != listObjectName) {
                            String title = listObjectName.getValue();
                            entity.setTitle(title);
                        }
                        break;
                    case 2://繁体中文
                        com.renvozo.makeup.util.plist.String listObjectName1 = eyeDict.getConfiguration("Title_tw");
                        if (null != listObjectName1) {
                            String title = listObjectName1.getValue();
                            entity.setTitle(title);
                        }
                        break;
                    default:
                        com.renvozo.makeup.util.plist.String listObjectName2 = eyeDict.getConfiguration("Title_en");
                        if (null != listObjectName2) {
                            String title = listObjectName2.getValue();
                            entity.setTitle(title);
                        }
                        break;
                }
                // Every parsed entry is marked visible, local, at update version 0 and with a
                // FINISHED download status.
                entity.setNeedShow(true);
                entity.setUpdateVersion(0);
                entity.setIsLocal(true);//本地素材
                entity.setInsertOrder(++mInsertOrder);
                entity.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
                mList.add(entity);
            }
            // The part and count are joined with no separator, so part 2 with 3 entries logs
            // "Parse part 23".
            MakeupLogger.log("Parse part " + part + mList.size());
            ThemeMakeupMaterialQuery.saveMaterials(mList);
        }
    }

    public static void parsePlistStream(InputStream is) {
        // A null stream does nothing and is not closed.
        if (is != null) {
            PListParser parser = new PListParser();
            parser.setHandler(new PListXMLHandler());
            try {
                parser.parse(is);
                // The root element is cast to a dictionary; any other root throws
                // ClassCastException into the catch and nothing is saved.
                Dict d = (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
                Array fundation_array = d.getConfigurationArray("Fundation");//底妆
                Array mouth_array = d.getConfigurationArray("Mouth");//口红
                Array blusher_array = d.getConfigurationArray("Blusher");//腮红
                Array blusher_color = d.getConfigurationArray("BlusherColor");//腮红颜色
                Array bronzers_array = d.getConfigurationArray("Bronzers");//修容

                Array eyeBrow_array = d.getConfigurationArray("EyeBrows");//眉毛
                Array eyeshadow_array = d.getConfigurationArray("Eye");//眼影
                Array eyepupil_array = d.getConfigurationArray("EyePupil");//美瞳
                Array decoration_array = d.getConfigurationArray("Accessories");//饰品

                Array doubleeye_array = d.getConfigurationArray("DoubleEyelid");//双眼皮
                Array eyeliner_array = d.getConfigurationArray("EyeLiner");//眼线
                Array eyelash_array = d.getConfigurationArray("EyeLash");//睫毛
                Array hair_array = d.getConfigurationArray("Hair");//染发
                Array eyelinecolor_array = d.getConfigurationArray("EyeLinerColors");//眼线颜色
                Array eyelashcolor_array = d.getConfigurationArray("EyeLashColors");//睫毛颜色
                Array eyeBrowColor_array = d.getConfigurationArray("EyeBrowColors");//眉毛颜色
                // Each present array is saved under a fixed part number: 1 to 12 for the parts,
                // the same numbers as PartEntity ids, and 601, 401, 1001 and 1101 for the blusher,
                // eyebrow, eyeliner and eyelash colour arrays. Arrays are processed in this order,
                // not the order they were read.
                if (fundation_array != null) {
                    parseMaterialArray(fundation_array, 1);
                }
                if (mouth_array != null) {
                    parseMaterialArray(mouth_array, 2);
                }
                if (blusher_array != null) {
                    parseMaterialArray(blusher_array, 3);
                }
                if (blusher_color != null) {
                    parseMaterialArray(blusher_color, 601);
                }
                if (bronzers_array != null) {
                    parseMaterialArray(bronzers_array, 6);
                }
                if (eyeBrow_array != null) {
                    parseMaterialArray(eyeBrow_array, 4);
                }
                if (eyeBrowColor_array != null) {
                    parseMaterialArray(eyeBrowColor_array, 401);
                }
                if (eyeshadow_array != null) {
                    parseMaterialArray(eyeshadow_array, 5);
                }
                if (eyepupil_array != null) {
                    parseMaterialArray(eyepupil_array, 7);
                }
                if (decoration_array != null) {
                    parseMaterialArray(decoration_array, 8);
                }
                if (doubleeye_array != null) {
                    parseMaterialArray(doubleeye_array, 9);
                }
                if (eyeliner_array != null) {
                    parseMaterialArray(eyeliner_array, 10);
                }
                if (eyelinecolor_array != null) {
                    parseMaterialArray(eyelinecolor_array, 1001);
                }
                if (eyelash_array != null) {
                    parseMaterialArray(eyelash_array, 11);
                }
                if (eyelashcolor_array != null) {
                    parseMaterialArray(eyelashcolor_array, 1101);
                }
                if (hair_array != null) {
                    parseMaterialArray(hair_array, 12);
                }
            } catch (Exception e) {
                Debug.c(e);
            } finally {
                // The stream is closed whether or not parsing succeeded, and a close failure is
                // caught here so it cannot escape to the caller.
                try {
                    is.close();
                } catch (IOException e) {
                    a_2.a(e);
                }
            }
        }
    }
}
